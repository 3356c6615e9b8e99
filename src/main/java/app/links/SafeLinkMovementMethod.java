package app.links;

import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Moves through a text's links like LinkMovementMethod, but a tapped web link is first handed to
 * the filter: the link opens only when the filter says it can. Other clickable spans click as
 * usual.
 */
public class SafeLinkMovementMethod extends LinkMovementMethod {

    public interface LinkFilter {
        boolean canOpen(Uri uri);
    }

    public final LinkFilter filter;

    public SafeLinkMovementMethod(LinkFilter filter) {
        this.filter = filter;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Layout layout = widget.getLayout();
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
            if (links.length > 0 && !filter.canOpen(Uri.parse(links[0].getURL()))) {
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
