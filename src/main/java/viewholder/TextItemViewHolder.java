/*
 * Binds a TextItem's title and subtitle into a row's two text views, found once when the holder is
 * created.
 */
package viewholder;

import android.view.View;
import android.widget.TextView;

import de.obretix.unidos.R;

/** A row with a title and a subtitle (layout list_item_header). */
public class TextItemViewHolder extends HeaderViewHolder {

    public static class TextItem extends HeaderItem {
        public final String title;
        public final String subtitle;

        public TextItem(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }
    }

    public final TextView titleView;
    public final TextView subtitleView;

    public TextItemViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
        subtitleView = itemView.findViewById(R.id.subtitle);
    }

    @Override
    public void bind(HeaderItem item) {
        // The casts are unchecked: an item of any other HeaderItem kind throws ClassCastException,
        // so the adapter must give this holder TextItem rows only.
        titleView.setText(((TextItem) item).title);
        subtitleView.setText(((TextItem) item).subtitle);
    }
}
