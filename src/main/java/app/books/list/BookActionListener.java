package app.books.list;

import android.content.Context;

import de.obretix.unidos.model.POJOS.Book;

/**
 * Button click action listener abstract class with implemented constructor so any activity
 * which uses it can make use of the context
 */
public abstract class BookActionListener {

    public Context context;

    /**
     * Construct a new instance of the click and long click listeners with the specified context.
     *
     * @param context the view's interaction context
     */
    public BookActionListener(Context context) {
        // The context is held for the listener's whole lifetime so subclasses can use it in
        // onBookClick and onBookLongClick.
        this.context = context;
    }

    /**
     * Action that happens if the list item was clicked
     * @param b This book.
     */
    public abstract void onBookClick(Book b);

    /**
     * Action that happens if the list item was long clicked
     * @param b This book.
     */
    public abstract void onBookLongClick(Book b);
}
