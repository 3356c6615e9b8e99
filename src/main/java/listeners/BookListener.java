package listeners;

import java.util.List;

import de.obretix.unidos.model.POJOS.Book;

/** Hears the results of a book search (BookingModel). */
public interface BookListener {

    void onBooksFetched(String query, List<Book> books);
}
