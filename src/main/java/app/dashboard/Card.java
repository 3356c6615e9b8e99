/*
 * Base for dashboard cards that page a list of items into a SectionAdapter supplied by the
 * subclass, and carry a title, icon, score and enabled state. setItems stores the list, recomputes
 * the score and resets the adapter to the first page. loadMore then grows or collapses the shown
 * range using offset. Enabling and hiding go through UnidosNowPreferences, keyed by getKey.
 * release drops references before calling the subclass's unregister.
 */
package app.dashboard;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconDrawable;

import de.obretix.unidos.R;

import app.list.SectionAdapter;
import app.prefs.UnidosNowPreferences;

import java.util.ArrayList;
import java.util.List;

public abstract class Card<T> {

    public abstract static class CardListener {
        public abstract void onCardUpdated(Card card);
    }

    public final String title;

    public final Drawable icon;
    public CardListener listener;
    public List<T> items = new ArrayList<>();
    public Context context;
    public int offset;
    public int score;


    public Card(Context context, Icon icon, int titleResId) {
        // Renders the icon-font glyph as a 24dp drawable in a fixed colour resource.
        this(context, new IconDrawable(context, icon).colorRes(R.color.bright_foreground_material_light_one).sizeDp(24), titleResId);
    }

    public Card(Context context, Drawable icon, int titleResId) {
        this.context = context;
        this.title = context.getString(titleResId);
        this.icon = icon;
    }

    private void reset() {
        offset = 0;
        getAdapter().setItems(new ArrayList<>());
        int items = this.items != null ? this.items.size() : 0;
        loadMore();
    }
    
    public final void release() {
        // After this, items is null; of the methods here, only hasMore and hasExtraItems check for
        // that.
        this.context = null;
        this.listener = null;
        this.items = null;

        unregister();
    }


    public Drawable getIcon() {
        return icon;
    }

    public int getScore() {
        return score;
    }

    public String getTitle() {
        return title;
    }

    public boolean hasMore() {
        return items != null && offset < items.size();
    }

    public boolean hasExtraItems() {
        return items != null && items.size() > 2;
    }

    public boolean isEnabled() {
        return !UnidosNowPreferences.isDoneForToday(getKey()) && !UnidosNowPreferences.isNeverShowAgain(getKey());
    }

    // First page shows two items, further pages up to 100; once all are shown it collapses back to two
    public boolean loadMore() {
        if (items.size() == 0) {
            return false;
        }

        if (!hasMore()) {
            getAdapter().removeRange(2, getAdapter().getItemCount() - 2);
            offset = 2;
        } else {
            // Example with 5 items: at offset 0 the first call adds items 0 and 1 (offset becomes
            // 2). The next call adds items 2 to 4 (offset 102). The one after that collapses the
            // list to two and sets offset back to 2.
            int count = items.size();
            int delta = offset == 0 ? 2 : 100;
            int to = count >= offset + delta ? offset + delta : count;
            getAdapter().addItems(items.subList(offset, to));
            offset += delta;
        }

        return hasMore();
    }

    public void setShown(boolean shown) {
        UnidosNowPreferences.setDoneForToday(getKey(), !shown);
    }

    public void setItems(List<T> items) {
        this.items = items;
        // The score is computed from the new list before reset. reset needs getAdapter to return a
        // non-null adapter.
        score = computeScore();
        reset();
    }

    public void setListener(CardListener listener) {
        this.listener = listener;
    }

    @Override
    public String toString() {
        return getTitle();
    }

    public abstract int computeScore();
    public abstract SectionAdapter getAdapter();
    public abstract String getKey();
    public abstract void refresh();
    public abstract void unregister();
}
