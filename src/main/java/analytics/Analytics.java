package analytics;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.core.type.TypeReference;

import app.data.MessageRepository;
import app.managers.LoginModel;
import de.obretix.unidos.UnidosApp;
import de.obretix.unidos.model.POJOS.ResponseHolder;
import de.obretix.unidos.model.POJOS.SimpleCount;
import de.obretix.unidos.model.POJOS.WilbertFavoritesResponse;
import net.ellazo.JacksonRequest;
import net.ellazo.NetworkHub;
import net.ellazo.ServiceUrls;

/**
 * Hands the app's counters to the menu: each count goes out as a local broadcast whose action is
 * the counter key that a menu item carries as its subtitle, with the count in the int extra
 * "de.obretix.unidos.KEY_COUNTER" (the menu adapters' ActionCounterReceiver shows it as the badge).
 */
public class Analytics {

    public static final String MESSAGE_COUNTER = "de.obretix.unidos.MESSAGE_COUNTER";
    public static final String LOAN_COUNTER = "de.obretix.unidos.BOOK_LOAN_UPDATED_COUNTER";
    public static final String FAVOURITES_COUNTER = "de.obretix.unidos.BOOK_FAVOURITES_UPDATED_COUNTER";

    /** Fetches the count of this key (unread messages, loans and favourites with a login) and sends it. */
    public static void track(String key) {
        String token = LoginModel.getInstance().getAuthToken();
        if (MESSAGE_COUNTER.equals(key)) {
            onMessageRead();
        } else if (LOAN_COUNTER.equals(key) && !token.isEmpty()) {
            NetworkHub.getInstance().getRequestQueue().add(new JacksonRequest<>(ServiceUrls.libraryMediaCountUrl(token),
                    new TypeReference<ResponseHolder<SimpleCount>>() {}, null,
                    response -> sendCount(LOAN_COUNTER, response.getResponse().getCount()), null));
        } else if (FAVOURITES_COUNTER.equals(key) && !token.isEmpty()) {
            NetworkHub.getInstance().getRequestQueue().add(new JacksonRequest<>(ServiceUrls.favoritesUrl(token),
                    new TypeReference<ResponseHolder<WilbertFavoritesResponse>>() {}, null,
                    response -> sendCount(FAVOURITES_COUNTER, response.getResponse().getWilbertIds().size()), null));
        }
    }

    /** The number of books in the library cart (FavouritesModel), for the bookshelf item. */
    public static void recordCount(int count) {
        sendCount(FAVOURITES_COUNTER, count);
    }

    /** A message was read: the unread count of the stored messages. */
    public static void onMessageRead() {
        sendCount(MESSAGE_COUNTER, MessageRepository.getInstance().getUnreadMessages().size());
    }

    public static void logMessagesRead() {
        onMessageRead();
    }

    public static void sendCount(String key, int count) {
        Intent intent = new Intent(key);
        intent.putExtra("de.obretix.unidos.KEY_COUNTER", count);
        LocalBroadcastManager.getInstance(UnidosApp.getAppContext()).sendBroadcast(intent);
    }
}
