package app.books.list;

import android.content.Context;
import android.content.Intent;

import de.obretix.unidos.book.BookDetailsActivity;
import de.obretix.unidos.model.POJOS.Book;

import app.util.JsonHelper;

/**
 * Helper class to manage navigation to book details
 */

public class BookNavigator {

    /**
     * Open book details view for a given book.
     *
     * @param context context
     * @param book    book for which the book details view should be opened.
     */
    public static void openBookDetails(Context context, Book book) {
        // The book is passed as JSON under the "book" key; the details screen must read the same
        // key.
        Intent intent = new Intent(context, BookDetailsActivity.class);
        intent.putExtra("book", JsonHelper.toJson(book));
        context.startActivity(intent);
    }

    /**
     * Open book details view for book with the given book ident and ident type.
     *
     * @param context   context
     * @param bookIdent ident of the book for which the book details view is made
     * @param identType ident type of the book for which the book details view is made
     */
    public static void openBookDetailsByIdent(Context context, String bookIdent, int identType) {
        // Passes only the ident and its type under "bookident" and "bookidenttype", for the
        // details screen to look up the book.
        Intent intent = new Intent(context, BookDetailsActivity.class);
        intent.putExtra("bookident", bookIdent);
        intent.putExtra("bookidenttype", identType);
        context.startActivity(intent);
    }
}
