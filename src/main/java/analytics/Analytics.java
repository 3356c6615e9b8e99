package analytics;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.data.MessageRepository;
import de.obretix.unidos.UnidosApp;

/**
 * Hands the app's counters to the menu: each count goes out as a local broadcast whose action is
 * the counter key that a menu item carries as its subtitle, with the count in the int extra
 * "de.obretix.unidos.KEY_COUNTER" (the menu adapters' ActionCounterReceiver shows it as the badge).
 */
public class Analytics {

    /** The number of books in the library cart (FavouritesModel), for the bookshelf item. */
    public static void recordCount(int count) {
        sendCount("de.obretix.unidos.BOOK_FAVOURITES_UPDATED_COUNTER", count);
    }

    /** A message was read: the number of unread messages, for the messages item. */
    public static void onMessageRead() {
        sendCount("de.obretix.unidos.MESSAGE_COUNTER", MessageRepository.getInstance().getUnreadMessages().size());
    }

    /** Messages were marked read: the number of unread messages, for the messages item. */
    public static void logMessagesRead() {
        onMessageRead();
    }

    static void sendCount(String counterKey, int count) {
        Intent intent = new Intent(counterKey);
        intent.putExtra("de.obretix.unidos.KEY_COUNTER", count);
        LocalBroadcastManager.getInstance(UnidosApp.getAppContext()).sendBroadcast(intent);
    }
}
