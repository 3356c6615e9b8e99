/*
 * Extends Book with a checked flag for use in a shopping-cart list. It can be built empty or
 * copied from an existing Book, field by field, through Book's full constructor.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class ShoppingCartListItem extends Book {
    private static final long serialVersionUID = 1L;

    /**
     * JsonIgnore keeps this flag out of the JSON, so it is always false after deserialization and
     * on every new item.
     */
    @JsonIgnore
    private boolean isChecked = false;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public ShoppingCartListItem(){
        super();
    }

    /**
     * Passes every Book getter to super by position. The order of the arguments must match Book's
     * constructor exactly, because several neighbours share a type and a swap would still compile.
     */
    public ShoppingCartListItem(Book book){
        super(book.getType(),book.getmType(),book.getIssn(),book.getIsbn(),book.getTitle(),book.getTitleAddition(),
                book.getId(),book.getAuthor(),book.getAuthors(),book.getAuthorAddition(),book.getSignature(),
                book.getDescription(),book.getDescriptionSource(),book.isAvailable(),book.getAvailability(),
                book.getAvailabilityText(),book.getImageUrl(),book.hasImage(),book.getPublisher(),book.getPublishingPlace(),
                book.getShortSignature(),book.getAvailableCopies(),book.getCopies(),book.getEvaluation(),book.getSimilarBooksIdents(),
                book.getPosition(),book.isInCart(),book.getYear(),book.hasPosition());
    }

}
