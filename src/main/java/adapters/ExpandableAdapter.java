/*
 * Backs a RecyclerView whose first row is a fixed header and whose other rows are Card objects
 * kept in descending score order. Because of the header, a card at list index i sits at adapter
 * position i + 1, so every notify call adds 1 and getItem subtracts 1. addItem and reorderItem
 * place cards by score, and item holders bind each card's title, icon and child adapter. The click
 * listener reaches the header only when its holder is built, so setClickListener has to run before
 * that.
 */
package adapters;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dashboard.Card;
import app.util.ResourceHelper;

import de.obretix.unidos.R;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.widget.IconButton;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExpandableAdapter extends RecyclerView.Adapter {

    public final Context context;
    public final ArrayList<Card> items = new ArrayList<>();
    public View.OnClickListener clickListener;

    public ExpandableAdapter(Context ctx) {
        context = ctx;
    }

    public void addItem(Card card) {

        // Cards with priority zero are not added
        int priority = card.getScore();

        // Defaults to the end of the list, which is used when no existing card scores lower.
        int index = items.size();
        // indexOf relies on Card equality, so a card equal to one already listed is ignored;
        // negative scores are still added.
        if(priority != 0 && items.indexOf(card) == -1) {
            for (int i = 0; i < items.size(); i++) {
                // The strict comparison puts a new card after any cards with the same score: with
                // scores 5, 3, 3, a new 3 goes to index 3 and a new 4 to index 1.
                if (priority > items.get(i).getScore()) {
                    index = i;
                    break;
                }
            }


            items.add(index, card);
            notifyItemInserted(index + 1);
        }
    }
    public void removeItem(Card card) {
        // The index is taken before removal so the right adapter position can be reported; a card
        // not in the list is ignored.
        int index = items.indexOf(card);
        if(index == -1) return;

        items.remove(card);
        notifyItemRemoved(index + 1);

    }

    /**
     * p is an adapter position and must be at least 1, because position 0 is the header and would
     * give index -1.
     */
    public final Card getItem(int p) {
        return items.get(p - 1);
    }

    /**
     * Returns the backing list itself, so changes made through it are not reported to the
     * RecyclerView.
     */
    public List<Card> getItems() {
        return items;
    }

    /**
     * Moves one card to where a full sort would put it, for use after its score changes; the card
     * must already be listed, or remove(-1) throws.
     */
    public void reorderItem(Card card) {
        List<Card> sorted_list = (List<Card>) items.clone();

        // Sorting a copy leaves items untouched, so both indexes can be read before the move. With
        // A=5, B=3, C=1 and B raised to 6, the copy is B, A, C, so from is 1, to is 0, and the
        // move is reported from position 2 to 1.
        Collections.sort(sorted_list, new PriorityComparator());

        int from = items.indexOf(card);
        int to = sorted_list.indexOf(card);

        // Removing and reinserting at the sorted index gives a fully ordered list only if every
        // other card was already in order.
        Card item = items.remove(from);
        items.add(to, item);

        notifyItemMoved(from + 1, to + 1);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Sorts by descending score because it compares the second card's score against the first.
     */
    public class PriorityComparator implements Comparator<Card> {
        public int compare(final Card d1, final Card d2) {
            final Integer score1 = d1.getScore();

            return ((Integer)d2.getScore()).compareTo(score1);
        }
    }

    @Override
    public int getItemCount() {
        // Add an additional element for header
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int type = getItemViewType(position);
        if(type == 0) return; // Nothing to do for header

        Card item = getItem(position);
        ItemViewHolder view_holder = (ItemViewHolder)holder;
        view_holder.bind(item);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.expandable_list_header, parent, false);

            return new HeaderViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.expandable_list_item, parent, false);

        return new ItemViewHolder(view);
    }

    /**
     * Inner rather than static, because it reads the adapter's context and clickListener.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public final IconButton button;
        public final ImageView icon;

        public HeaderViewHolder(View view) {
            super(view);
            this.button = view.findViewById(R.id.more_button);
            this.icon = view.findViewById(R.id.expandable_list_icon);

            // Make the button's background behave like a button
            try {
                TypedValue outValue = new TypedValue();
                // Resolves the theme's borderless selectable background; if the resource is
                // missing, the exception is swallowed and the button keeps its layout background.
                context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
                button.setBackgroundResource(outValue.resourceId);
            } catch(Resources.NotFoundException ex) {
            }

            if(clickListener != null) {
                button.setOnClickListener(clickListener);
            }

            // When the flag is true, the header icon is removed from the layout, not just made
            // invisible.
            if(ResourceHelper.readBooleanFlag(context)){
                this.icon.setVisibility(View.GONE);
            }

        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public Card item;
        public ImageView iconView;
        public TextView titleText;
        public TextView countText;
        public IconTextView arrowIcon;
        public RecyclerView childList;
        public ViewGroup expandContainer;


        public ItemViewHolder(View view) {
            super(view);

            titleText = view.findViewById(R.id.item_text);
            iconView = view.findViewById(R.id.item_icon);

            childList = view.findViewById(R.id.child_list);

            // The layout manager is set once per holder; bind only swaps the child adapter when
            // the holder is reused.
            childList.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));

            expandContainer = view.findViewById(R.id.expand_container);
            // Taps are handled by onClick below, which needs bind to have set item first.
            expandContainer.setOnClickListener(this);

            countText = view.findViewById(R.id.count_text);
            arrowIcon = view.findViewById(R.id.arrow_icon);
        }

        public void bind(Card item) {
            this.item = item;

            titleText.setText(item.getTitle());
            iconView.setImageDrawable(item.getIcon());

            // The expand control is shown only while the card reports more content.
            expandContainer.setVisibility(item.hasMore() ? View.VISIBLE : View.GONE);

            childList.setAdapter(item.getAdapter());
        }

        @Override
        public void onClick(View view) {

            // loadMore returns whether more items remain, so the card is expanded when none do. If
            // no extra items remain, the controls are hidden and the arrow and label stay unchanged.
            boolean expanded = !item.loadMore();

            if(!item.hasExtraItems()) {
                expandContainer.setVisibility(View.GONE);
                return;
            }

            expandContainer.setVisibility(View.VISIBLE);

            String arrow = "";
            if(expanded) {
                // In Iconify syntax, a key wrapped in braces is drawn as that icon by the
                // IconTextView. An expanded card gets the down arrow with the show-less label, and
                // a collapsed one gets the up arrow with show-more.
                arrow = String.format("{%s}", FontAwesomeIcons.fa_angle_down.key());
                countText.setText(R.string.show_less);
            } else {
                arrow = String.format("{%s}", FontAwesomeIcons.fa_angle_up.key());
                countText.setText(R.string.show_more);
            }

            arrowIcon.setText(arrow);

        }
    }
}
