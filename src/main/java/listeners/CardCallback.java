/*
 * Three entry points fan out to no-op hooks with the same arguments. onCardAdded calls
 * onFavouriteAdded and then onCartUpdated, onCardsRemoved calls onFavouritesDeleted and then
 * onBooksRemoved, and onCountUpdated calls onCountChanged. Overriding an entry point skips its
 * hooks.
 */
package listeners;

import java.util.List;

/** Hears the changes of the library cart that FavouritesModel makes. */
public interface CardCallback {

    default void onCardAdded(boolean changed, String catkey) {
        onFavouriteAdded(changed, catkey);
        onCartUpdated(changed, catkey);
    }

    default void onCardsRemoved(boolean changed, List<String> catkeys) {
        onFavouritesDeleted(changed, catkeys);
        onBooksRemoved(changed, catkeys);
    }

    default void onCountUpdated(int count) {
        onCountChanged(count);
    }

    default void onFavouriteAdded(boolean changed, String catkey) {}

    default void onCartUpdated(boolean changed, String catkey) {}

    default void onFavouritesDeleted(boolean changed, List<String> catkeys) {}

    default void onBooksRemoved(boolean changed, List<String> catkeys) {}

    default void onCountChanged(int count) {}

    default void onFavouritesReceived(boolean changed, String[] catkeys) {}

    default void onLockChanged(boolean locked) {}

    /**
     * This onRequestFailed takes only a code, unlike the one in ChannelListener.
     */
    default void onRequestFailed(int code) {}
}
