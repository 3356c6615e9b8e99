/*
 * Holds one menu section: title, background color and header image resource IDs, a white icon of
 * action bar size made once from an icon font glyph, and an ordered list of items. MainMenu fills
 * the list through addItem, and MainMenuFragment reads the list to build its adapter.
 */
package app.menu;

import android.graphics.drawable.Drawable;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconDrawable;

import de.obretix.unidos.UnidosApp;
import analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public class MenuSection {
    public final int titleRes;
    public final int backgroundRes;
    public final int labelRes;
    public final Drawable icon;
    public final List<MenuSegmentItem> items = new ArrayList<>();

    public MenuSection(int titleRes, int backgroundRes, int labelRes, Icon iconDrawable) {
        this.titleRes = titleRes;
        this.backgroundRes = backgroundRes;
        this.labelRes = labelRes;
        // The icon drawable is created once, from the application context, when the section is
        // constructed.
        this.icon = new IconDrawable(UnidosApp.getAppContext(), iconDrawable).colorRes(android.R.color.white).actionBarSize();
    }

    public void addItem(MenuSegmentItem item) {
        this.items.add(item);
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getLabelRes() {
        return labelRes;
    }

    public List<MenuSegmentItem> getItems() {
        return items;
    }

    public int getTitleRes() {
        return titleRes;
    }

    /**
     * Passes each item's subtitle key to Analytics.track and skips items that have no subtitle.
     */
    public void requestBroadcasts() {
        new StringBuilder().append("Requesting broadcast ").append(titleRes);

        for(MenuSegmentItem item : items) {
            if(item.hasSubtitle()) {
                Analytics.track(item.getSubtitle());
            }
        }
    }
}
