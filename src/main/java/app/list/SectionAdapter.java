/*
 * RecyclerView adapter over one flat list. In sectioned mode, String entries are headers, each
 * followed by its items. setSections flattens Section objects into that list, and setItems
 * installs a plain list. Header rows (view type 1) are created and bound here, while other rows
 * are delegated to the subclass and then given card-corner and divider styling. removeItem
 * remembers the last removed item, plus its header if the section emptied, so that restoreItem can
 * put them back.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import de.obretix.unidos.R;

import java.util.ArrayList;
import java.util.List;

public abstract class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Set on attach from the RecyclerView's vertical scroll bar flag; when true, bound cards lose
     * their elevation.
     */
    public boolean isScrollDisabled = false;
    public boolean isSectioned = false;
    /**
     * The undo state holds only the latest removal, and each removeItem overwrites it.
     */
    public Object pendingItem;
    public String pendingHeader;
    public Integer pendingIndex;
    public LayoutInflater inflater;
    public OnItemClickListener listener;
    public List<Object> items = new ArrayList<>();
    public final List<Object> unmodifiableItems = new ArrayList<>();
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public HeaderViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.header);
        }
    }

    public SectionAdapter(Context ctx) {
        context = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * Notifies only the appended range: 3 existing items plus 2 new ones gives
     * notifyItemRangeInserted(3, 2).
     */
    public void addItems(List<?> itemsToAdd) {
        int oldIndex = items.size();
        items.addAll(itemsToAdd);
        notifyItemRangeInserted(oldIndex, items.size() - oldIndex);
    }

    public boolean isItemSelectable(RecyclerView.ViewHolder holder) {
        return !(holder instanceof HeaderViewHolder);
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public List<?> getItems() {
        return items;
    }

    public int indexOfItem(Object o) {
        return items.indexOf(o);
    }

    /**
     * Counts String headers before pos and subtracts one, so the first section's own header is not
     * counted. For example, [H, a, b, H, c] at pos 4 has two headers, giving 1. pos 0 gives -1,
     * and unsectioned mode always gives 0.
     */
    public int countHeadersBefore(int pos) {
        if (!isSectioned)
            return 0;
        int count = -1;
        for (int i = 0, l = Math.min(pos, items.size()); i < l; i++) {
            if (items.get(i) instanceof String)
                count++;
        }
        return count;
    }

    /**
     * Called after a removal, with the index where the removed item was. It returns true when the
     * list has one entry, or when the previous entry is a header and there is nothing after it or
     * the next entry is also a header, meaning that header is now empty. For example, removing b
     * from [H1, a, H2, b] leaves index 3 equal to the size with H2 before it, giving true. An
     * index of 0 throws because index - 1 is read.
     */
    public final Boolean isSectionBoundary(int index) {
        Boolean indexAfterSize = items.size() == index;
        Boolean onlyItemInList = items.size() == 1;
        Boolean previousItemIsHeader = items.get(index - 1) instanceof String;
        Boolean afterItemIsNotHeader = !indexAfterSize && items.get(index) instanceof String;
        return onlyItemInList ||
                previousItemIsHeader && indexAfterSize ||
                previousItemIsHeader && afterItemIsNotHeader;
    }

    /**
     * Clears the range in place through the subList view, then notifies the same range.
     */
    public void removeRange(int startIndex, int count) {
        items.subList(startIndex, startIndex + count).clear();
        notifyItemRangeRemoved(startIndex, count);
    }

    public void removeItem(int index) {
        Object item = items.get(index);
        items.remove(index);
        notifyItemRemoved(index);

        pendingItem = item;
        pendingIndex = index;
        pendingHeader = null;

        // Checked on the list after the item is gone; the empty section's header then sits at
        // index - 1 and is removed with its own notification.
        if (isSectioned && isSectionBoundary(index)) {
            pendingHeader = (String) items.get(index - 1);
            items.remove(index - 1);
            notifyItemRemoved(index - 1);
        }
    }

    /**
     * Uses the given list itself, not a copy. A String entry still gets header view type 1 in this
     * mode even though isSectioned is false.
     */
    public void setItems(List<?> data) {
        isSectioned = false;
        items = (List<Object>) data;
        notifyDataSetChanged();
    }

    /**
     * Keeps the sections in the given order without sorting: A[x, y] and B[z] become [A, x, y, B,
     * z].
     */
    public void setSections(List<Section> sections) {
        isSectioned = true;
        items = new ArrayList<>();
        for(Section section : sections) {
            items.add(section.title);
            items.addAll(section.items);
        }
        notifyDataSetChanged();
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type);
    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads);


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Reinserts the header at pendingIndex - 1 and the item at pendingIndex, which restores the
     * original positions only if the list has not changed since the removal. pendingItem is
     * returned but not cleared; pendingIndex becomes null, so a second call returns null.
     */
    public Object restoreItem() {
        if (pendingItem != null && pendingIndex != null) {
            if (pendingHeader != null) {
                items.add(pendingIndex - 1, pendingHeader);
                items.add(pendingIndex, pendingItem);
                notifyItemRangeInserted(pendingIndex - 1, 2);
            }
            else {
                items.add(pendingIndex, pendingItem);
                notifyItemInserted(pendingIndex);
            }
            pendingHeader = null;
            pendingIndex = null;
            return pendingItem;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, since setItems can assign null.
        return items != null ? items.size() : 0;
    }

    /**
     * Any String is a header (1); everything else is 2, so createItemViewHolder always receives
     * type 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof String)
            return 1;
        else
            return 2;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Scrolling is treated as disabled when the vertical scroll bar is off.
        isScrollDisabled = !recyclerView.isVerticalScrollBarEnabled();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding without payloads passes an empty list.
        onBindViewHolder(holder, position, new ArrayList<Object>());
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (holder.getItemViewType() == 1){
            String header = (String) items.get(position);
            ((HeaderViewHolder) holder).titleView.setText(header);
        }
        else {
            bindItemViewHolder(holder, position, payloads);

            CardView card = holder.itemView.findViewById(R.id.card);
            // In sectioned mode, only the first and last rows of a section keep the card's radius,
            // and middle rows get 0. For example, in [H, a, b, c], a and c keep the radius and b
            // gets 0. In unsectioned mode every row gets 0. The original radius is cached in the
            // card's tag on the first bind, so a recycled card can restore it after being set to
            // 0.
            boolean topCorners = position == 0 || getItemViewType(position - 1) == 1;
            boolean bottomCorners = position == items.size() - 1 || getItemViewType(position + 1) == 1;
            if (card != null && card.getTag(R.id.card) == null)
                card.setTag(R.id.card, card.getRadius());
            if (card != null)
                card.setRadius(!isSectioned || !topCorners && !bottomCorners ? 0f : (Float) card.getTag(R.id.card));
            if (card != null && isScrollDisabled)
                card.setCardElevation(0f);

            View divider = holder.itemView.findViewById(R.id.divider);
            if (divider == null)
                return;
            // Shows a divider above every item except the first row of the list and the first row
            // after a header.
            if (position != 0 && !(items.get(position - 1) instanceof String)) {
                divider.bringToFront();
                divider.setVisibility(View.VISIBLE);
            }
            else
                divider.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View headerView = inflater.inflate(R.layout.item_text_header, parent, false);
            return new HeaderViewHolder(headerView);
        }
        else {
            RecyclerView.ViewHolder holder = createItemViewHolder(parent, viewType);
            // A holder that handles its own clicks (grades, employees, books) keeps them.
            if (holder instanceof View.OnClickListener)
                return holder;

            // The position is read at click time, so it reflects later inserts and removals.
            // getAdapterPosition can be -1 while a change is pending.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(holder.itemView, holder.getAdapterPosition());
                    }
                }
            });
            return holder;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
