/*
 * Binds an IconItem's drawable and text into a row's image and text views, which it looks up once
 * when the holder is created.
 */
package viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.obretix.unidos.R;

/** A row with an icon and a text (layout list_item_drawable). */
public class IconItemViewHolder extends HeaderViewHolder {

    public static class IconItem extends HeaderItem {
        public final Drawable icon;
        public final String text;

        public IconItem(Drawable icon, String text) {
            this.icon = icon;
            this.text = text;
        }
    }

    public final ImageView iconView;
    public final TextView textView;

    public IconItemViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.icon);
        textView = itemView.findViewById(R.id.text);
    }

    @Override
    public void bind(HeaderItem item) {
        // Both casts are unchecked, so binding any other kind of HeaderItem throws
        // ClassCastException, and the adapter must pair this holder with IconItem rows.
        iconView.setImageDrawable(((IconItem) item).icon);
        textView.setText(((IconItem) item).text);
    }
}
