package app.util;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;

import de.obretix.unidos.UnidosApp;

import java.util.Stack;

import org.xml.sax.XMLReader;

import timber.log.Timber;

/**
 * HTML-Tag Handler zum Behandeln von Listen
 */

public class HtmlListTagHandler implements Html.TagHandler
{
    /**
     * tagStack holds the open ul/ol tags, innermost on top. orderCounters holds the next number
     * for each open ol. Both assume balanced tags: an li outside any list makes peek throw
     * EmptyStackException.
     */
    public Stack<String> tagStack = new Stack<>();
    public Stack<Integer> orderCounters = new Stack<>();

    /**
     * Computed once when the class loads, from the application context's display metrics.
     */
    public static final int bulletGap = (int) ResourceHelper.dpToPx(UnidosApp.getAppContext(), 10);
    public static final int listIndentWidth = bulletGap * 2;
    public static final BulletSpan bulletSpan = new BulletSpan(bulletGap);

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader)
    {
        if(tag.equalsIgnoreCase("ul"))
        {
            if(opening)
            {
                tagStack.push(tag);
            }
            else
            {
                tagStack.pop();
            }
        }
        else if(tag.equalsIgnoreCase("ol"))
        {
            if(opening)
            {
                tagStack.push(tag);
                // Numbering restarts at 1 for every ol, nested ones included.
                orderCounters.push(1).toString();
            }
            else
            {
                tagStack.pop();
                orderCounters.pop().toString();
            }
        }
        else if(tag.equalsIgnoreCase("li"))
        {
            if (opening)
            {
                //Check if the li item is in a new line
                if(output.length() > 0)
                {
                    if(output.charAt(output.length() - 1) != '\n')
                    {
                        //This li item is not a new line
                        output.append("\n");
                    }
                }

                // Gets the elements surrounding us
                String type = tagStack.peek();
                if(type.equalsIgnoreCase("ol"))
                {
                    //Top item on the stack is an OL. Print a number
                    HtmlListTagHandler.insertMarkerSpan(output, new OrderedItemMarker());
                    // The number and its dot are written as plain text. The top counter is then
                    // replaced by its successor, e.g. 1 becomes 2.
                    output.append(orderCounters.peek().toString())
                            .append(". ");
                    orderCounters.push(orderCounters.pop() + 1);
                }
                else if(type.equalsIgnoreCase("ul"))
                {
                    //Inside a UL: mark the start of the item, the bullet is applied on closing
                    HtmlListTagHandler.insertMarkerSpan(output, new UnorderedItemMarker());
                }
            }
            else //Closed tag found for li item
            {
                // Gets the elements surrounding us
                String type = tagStack.peek();
                if(type.equalsIgnoreCase("ul"))
                {
                    //Append a new line character. This closes the bullet span properly.
                    if(output.length() > 0)
                    {
                        if(output.charAt(output.length() - 1) != '\n')
                        {
                            output.append("\n");
                        }
                    }
                    // Bullet offset by depth: depth 1 uses bulletGap, and depth 2 subtracts the
                    // shared bullet's leading margin. Each level beyond 2 subtracts another
                    // listIndentWidth.
                    int indention = bulletGap;
                    if(tagStack.size() > 1)
                    {
                        //We're in a nested list. Making the indent 'line' up with the parent list.
                        indention -= bulletSpan.getLeadingMargin(true);

                        if(tagStack.size() > 2)
                        {
                            //We're more than 2 lists deep in nested bullets. Make sure the left margins
                            //Look right.
                            indention -= (tagStack.size() - 2) * listIndentWidth;
                        }
                    }
                    Class<UnorderedItemMarker> kind = UnorderedItemMarker.class;

                    BulletSpan bullet = new BulletSpan(indention);

                    // The margin grows by listIndentWidth per level beyond the first: depth 1
                    // gives 0, and depth 3 gives 2 * listIndentWidth.
                    applyToLastSpan(output, kind,
                            new LeadingMarginSpan.Standard(listIndentWidth * (tagStack.size() - 1)), bullet);
                }
                else if(type.equalsIgnoreCase("ol"))
                {
                    //Close ol list item
                    if(output.length() > 0)
                    {
                        if(output.charAt(output.length() - 1) != '\n')
                        {
                            output.append("\n");
                        }
                    }
                    //Calculate the indention needed for this item
                    int indention = listIndentWidth;
                    // For depth n this is (n-1) * listIndentWidth, reduced below by (n-2) *
                    // listIndentWidth. Every nested ol therefore ends at one listIndentWidth:
                    // depth 3 gives 2w - w = w.
                    indention *= (tagStack.size()-1);


                    //If the stack is more than 2 elements deep, indent the numbers to line up
                    //with the parent list numbers
                    if(tagStack.size() > 2)
                    {
                        indention -= (tagStack.size()-2) * listIndentWidth;
                    }

                    applyToLastSpan(output, OrderedItemMarker.class,
                            new LeadingMarginSpan.Standard(indention));
                }

            }
        }
        else if(opening)
        {
            Timber.d("Found an unsupported tag " + tag);
        }
    }

    /**
     * Applies the given span of type kind starting at the previous found marker
     * @param output The output spannable to insert the given span to
     * @param kind The span kind to start from the last mark and assign the given actions.
     * @param replaces Each and every span to apply to the last marker position
     */
    public static void applyToLastSpan(Editable output, Class<?> kind, Object... replaces)
    {
        int len = output.length();
        Object obj = findLastSpan(output, kind);
        int where = output.getSpanStart(obj);

        // The marker is removed so that a later item's lookup cannot pick it up again.
        output.removeSpan(obj);

        // An empty item, whose marker sits at the current end, gets no span.
        if (where != len)
        {
            for (Object replace: replaces)
            {
                output.setSpan(replace, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return;
    }

    public static Object findLastSpan(Spanned text, Class<?> kind)
    {
        Object[] spans = text.getSpans(0, text.length(), kind);

        if (spans.length == 0)
            return null;

        return spans[spans.length -1];
    }

    public static void insertMarkerSpan(Editable output, Object marker)
    {
        int len = output.length();
        // SPAN_MARK_MARK keeps this zero-length marker at its offset while item text is appended
        // after it.
        output.setSpan(marker, len, len, Spannable.SPAN_MARK_MARK);
    }

    //Marker classes to specify spans
    public static class UnorderedItemMarker { }

    public static class OrderedItemMarker { }
}
