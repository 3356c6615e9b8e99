/*
 * The default onBookInfoLoaded forwards to onBooksLoaded, so an implementer may override either
 * one; the other defaults do nothing.
 */
package listeners;

import java.util.List;

import de.obretix.unidos.model.POJOS.Book;

/** Hears the books that BookInfoModel loads. */
public interface BookInfoListener {

    default void onBookInfoLoaded(List<Book> books) {
        onBooksLoaded(books);
    }

    default void onBooksLoaded(List<Book> books) {}

    default void onStatusCode(int code) {}
}
