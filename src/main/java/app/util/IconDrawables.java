/*
 * Builds white, action-bar-sized Iconify drawables from font icons, using a given context or the
 * application context, or sets one directly as a menu item's icon; every path goes through
 * createIcon, so all share that color and size.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconDrawable;

import de.obretix.unidos.UnidosApp;

public class IconDrawables
{
    public static Drawable createIcon(Context context, Icon icon) {
        return new IconDrawable(context, icon).colorRes(android.R.color.white).actionBarSize();
    }

    public static Drawable createAppIcon(Icon icon) {
        return createIcon(UnidosApp.getAppContext(), icon);
    }

    public static void applyMenuIcon(Context context, MenuItem item, Icon icon) {
        item.setIcon(createIcon(context, icon));
    }
}
