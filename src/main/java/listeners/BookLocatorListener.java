/*
 * Only onRoutesLoaded must be implemented. onTargetLocated passes its book, coordinates and level
 * unchanged to onBookPositionLoaded, which does nothing unless overridden.
 */
package listeners;

import java.util.List;

import de.obretix.unidos.model.POJOS.Book;
import de.obretix.unidos.model.POJOS.Route;

/** Hears the routes and book positions that BookLocatorModel loads. */
public interface BookLocatorListener {

    void onRoutesLoaded(List<Route> routes);

    default void onTargetLocated(Book book, double x, double y, int level) {
        onBookPositionLoaded(book, x, y, level);
    }

    default void onBookPositionLoaded(Book book, double x, double y, int level) {}
}
