/*
 * Book subtype whose copy constructor turns a plain Book into one that can carry a return date.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Extension of book POJO, that only differs by an additional return date.
 */
public class BookWithReturnDate extends Book {
    private static final long serialVersionUID = 1L;

    public BookWithReturnDate() {
    }

    /**
     * Jackson fills this from the JSON key status. The copy constructor leaves it null until
     * setReturnDate is called.
     */
    @JsonProperty("status")
    private ReturnDate returnDate;

    public ReturnDate getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(ReturnDate returnDate) {
        this.returnDate = returnDate;
    }

    /**
     * Reads every field through Book's getters and passes them in the order of Book's full
     * constructor, so lists and nested objects end up shared with the source book. A field added
     * to Book must be added here too, or it is lost in the copy.
     */
    public BookWithReturnDate(Book book) {
        super(book.getType(), book.getmType(), book.getIssn(), book.getIsbn(), book.getTitle(), book.getTitleAddition(), book.getId(), book.getAuthor(), book.getAuthors(), book.getAuthorAddition(), book.getSignature(), book.getDescription(), book.getDescriptionSource(), book.isAvailable(), book.getAvailability(), book.getAvailabilityText(), book.getImageUrl(), book.hasImage(), book.getPublisher(), book.getPublishingPlace(), book.getShortSignature(), book.getAvailableCopies(), book.getCopies(), book.getEvaluation(), book.getSimilarBooksIdents(), book.getPosition(), book.isInCart(), book.getYear(), book.hasPosition());
    }
}
