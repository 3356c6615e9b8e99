/*
 * List of BookToCollect entries handed out one at a time, in insertion order, by getNextBook.
 */
package de.obretix.unidos.model.POJOS;

import java.util.ArrayList;

public class BooksToCollect {
    private final ArrayList<BookToCollect> books;
    private int currentIndex;

    public void addBook(BookToCollect book) {
        books.add(book);
    }

    public BooksToCollect() {
        books = new ArrayList<>();
        currentIndex = 0;
    }

    public BookToCollect getNextBook() {
        // Returns the book at currentIndex, then advances. Past the end it returns null without
        // advancing, so a book added later is returned next. With two books, calls give b0, b1,
        // then null.
        if (currentIndex + 1 <= books.size()) return books.get(currentIndex++);
        return null;
    }
}
