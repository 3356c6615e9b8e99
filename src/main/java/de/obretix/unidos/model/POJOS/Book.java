/*
 * Serializable catalogue record for a book, filled by Jackson from JSON. Keys that are snake_case
 * or named differently are mapped to fields through @JsonProperty. Besides plain accessors it
 * derives two values: getIsbnOrIssn falls back from ISBN to ISSN, and hasISBN tests for a usable
 * ISBN. A 29-argument constructor sets every field at once, and BookWithReturnDate uses it to copy
 * an existing Book. Nested objects are held by reference, and Java serialization of a Book needs
 * each of their runtime types to be serializable.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import app.common.LocalizedString;

public class Book implements Serializable {
    /**
     * Changing this value makes Books serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * type and mType are separate strings, each with its own pair of accessors.
     */
    private String type;
    private String mType;
    private String issn;
    private String isbn;
    private String title;
    @JsonProperty("title_addition")
    private String titleAddition;
    /**
     * The JSON key catkey fills this field, so getId returns that catalogue key.
     */
    @JsonProperty("catkey")
    private String id;
    private String author;
    /**
     * authors holds a list while author holds a single string. Each is set on its own, and nothing
     * keeps the two consistent.
     */
    private List<String> authors;
    @JsonProperty("author_addition")
    private List<String> authorAddition;
    /**
     * signature and shortSignature, the latter from short_signature, are kept as two independent
     * strings.
     */
    private String signature;
    @JsonProperty("book_description")
    private String description;
    @JsonProperty("book_description_source")
    private String descriptionSource;
    /**
     * available is a boolean and availability an int, and each is set on its own. The localized
     * text below comes from availability_description.
     */
    private boolean available;
    private int availability;
    @JsonProperty("availability_description")
    private LocalizedString availabilityText;
    @JsonProperty("image")
    private String imageUrl;
    /**
     * hasImage is set separately from imageUrl, so the flag and the URL are not checked against
     * each other.
     */
    private boolean hasImage;
    private List<String> publisher;
    @JsonProperty("publishing_place")
    private List<String> publishingPlace;
    @JsonProperty("short_signature")
    private String shortSignature;
    /**
     * Maps available_copies to a CopiesMeta object, which is separate from the copies list below.
     */
    @JsonProperty("available_copies")
    private CopiesMeta availableCopies;
    private List<Copy> copies;
    private Evaluation evaluation;
    /**
     * Holds identifiers of similar books, taken from the similar key, rather than Book objects.
     */
    @JsonProperty("similar")
    private List<String> similarBooksIdents;
    @JsonProperty("position")
    private BookPosition position;
    /**
     * Mapped from the hasItem key. Both setInCart and setIsInCart write this field.
     */
    @JsonProperty("hasItem")
    private boolean isInCart;
    private String year;
    /**
     * Flag from has_position, stored apart from whether position itself is null.
     */
    @JsonProperty("has_position")
    private boolean hasPosition;

    public Book() {
    }

    public String getAuthor() {
        return author;
    }

    public List<String> getAuthorAddition() {
        return authorAddition;
    }

    public List<String> getAuthors() {
        return authors;
    }

    public int getAvailability() {
        return availability;
    }

    public LocalizedString getAvailabilityText() {
        return availabilityText;
    }

    public CopiesMeta getAvailableCopies() {
        return availableCopies;
    }

    public List<Copy> getCopies() {
        return copies;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionSource() {
        return descriptionSource;
    }

    public Evaluation getEvaluation() {
        return evaluation;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIsbn() {
        return isbn;
    }

    /**
     * Returns the ISBN unless it is null or empty, otherwise the ISSN, which may itself be null.
     * For example, an empty isbn with a set issn yields the issn, and null for both yields null.
     */
    public String getIsbnOrIssn() {
        if (this.isbn == null) return this.issn;
        else if (this.isbn.equals("")) return this.issn;
        return this.isbn;
    }

    public String getIssn() {
        return issn;
    }

    public BookPosition getPosition() {
        return position;
    }

    public List<String> getPublisher() {
        return publisher;
    }

    public List<String> getPublishingPlace() {
        return publishingPlace;
    }

    public String getShortSignature() {
        return shortSignature;
    }

    public String getSignature() {
        return signature;
    }

    public List<String> getSimilarBooksIdents() {
        return similarBooksIdents;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleAddition() {
        return titleAddition;
    }

    public String getType() {
        return type;
    }

    public String getYear() {
        return year;
    }

    public String getmType() {
        return mType;
    }

    /**
     * Uses the same null-or-empty test as getIsbnOrIssn, so it is true exactly when that method
     * returns the ISBN.
     */
    public boolean hasISBN() {
        return getIsbn() != null && !getIsbn().isEmpty();
    }

    /**
     * hasImage and isHasImage return the same field. The is-prefixed form follows bean naming for
     * boolean getters.
     */
    public boolean hasImage() {
        return hasImage;
    }

    public boolean hasPosition() {
        return hasPosition;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isHasImage() {
        return hasImage;
    }

    public boolean isInCart() {
        return isInCart;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthorAddition(List<String> authorAddition) {
        this.authorAddition = authorAddition;
    }

    public void setAuthors(List<String> authors) {
        this.authors = authors;
    }

    public void setAvailability(int availability) {
        this.availability = availability;
    }

    public void setAvailabilityText(LocalizedString availabilityText) {
        this.availabilityText = availabilityText;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setAvailableCopies(CopiesMeta availableCopies) {
        this.availableCopies = availableCopies;
    }

    public void setCopies(List<Copy> copies) {
        this.copies = copies;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionSource(String descriptionSource) {
        this.descriptionSource = descriptionSource;
    }

    public void setEvaluation(Evaluation evaluation) {
        this.evaluation = evaluation;
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }

    public void setHasPosition(boolean hasPosition) {
        this.hasPosition = hasPosition;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Both setters write isInCart, so callers can use either name.
     */
    public void setInCart(boolean inCart) {
        isInCart = inCart;
    }

    public void setIsInCart(boolean inCart) {
        isInCart = inCart;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public void setIssn(String issn) {
        this.issn = issn;
    }

    public void setPosition(BookPosition position) {
        this.position = position;
    }

    public void setPublisher(List<String> publisher) {
        this.publisher = publisher;
    }

    public void setPublishingPlace(List<String> publishingPlace) {
        this.publishingPlace = publishingPlace;
    }

    public void setShortSignature(String shortSignature) {
        this.shortSignature = shortSignature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSimilarBooksIdents(List<String> similarBooksIdents) {
        this.similarBooksIdents = similarBooksIdents;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleAddition(String titleAddition) {
        this.titleAddition = titleAddition;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    /**
     * Assigns each argument directly, so lists and nested objects are shared with the caller, not
     * copied. Arguments follow field declaration order. Many are strings or booleans of the same
     * type, so a swapped pair compiles without error.
     */
    public Book(String type, String mType, String issn, String isbn, String title, String titleAddition, String id, String author, List<String> authors, List<String> authorAddition, String signature, String description, String descriptionSource, boolean available, int availability, LocalizedString availabilityText, String imageUrl, boolean hasImage, List<String> publisher, List<String> publishingPlace, String shortSignature, CopiesMeta availableCopies, List<Copy> copies, Evaluation evaluation, List<String> similarBooksIdents, BookPosition position, boolean isInCart, String year, boolean hasPosition) {
        this.type = type;
        this.mType = mType;
        this.issn = issn;
        this.isbn = isbn;
        this.title = title;
        this.titleAddition = titleAddition;
        this.id = id;
        this.author = author;
        this.authors = authors;
        this.authorAddition = authorAddition;
        this.signature = signature;
        this.description = description;
        this.descriptionSource = descriptionSource;
        this.available = available;
        this.availability = availability;
        this.availabilityText = availabilityText;
        this.imageUrl = imageUrl;
        this.hasImage = hasImage;
        this.publisher = publisher;
        this.publishingPlace = publishingPlace;
        this.shortSignature = shortSignature;
        this.availableCopies = availableCopies;
        this.copies = copies;
        this.evaluation = evaluation;
        this.similarBooksIdents = similarBooksIdents;
        this.position = position;
        this.isInCart = isInCart;
        this.year = year;
        this.hasPosition = hasPosition;
    }
}
