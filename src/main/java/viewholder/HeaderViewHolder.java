package viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row of a detail list; each kind of row binds its own kind of item. */
public abstract class HeaderViewHolder extends RecyclerView.ViewHolder {

    /** The data of one row. */
    public static class HeaderItem {
    }

    public HeaderViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(HeaderItem item);
}
