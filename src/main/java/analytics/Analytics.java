package analytics;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.obretix.unidos.UnidosApp;

/**
 * Hands the app's counters to the menu: each count goes out as a local broadcast whose action is
 * the counter key that a menu item carries as its subtitle, with the count in the int extra
 * "de.obretix.unidos.KEY_COUNTER" (the menu adapters' ActionCounterReceiver shows it as the badge).
 */
public class Analytics {

    /** The number of books in the library cart (FavouritesModel), for the bookshelf item. */
    public static void recordCount(int count) {
        Intent intent = new Intent("de.obretix.unidos.BOOK_FAVOURITES_UPDATED_COUNTER");
        intent.putExtra("de.obretix.unidos.KEY_COUNTER", count);
        LocalBroadcastManager.getInstance(UnidosApp.getAppContext()).sendBroadcast(intent);
    }
}
