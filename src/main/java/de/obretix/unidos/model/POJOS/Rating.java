package de.obretix.unidos.model.POJOS;

/** One user's rating of a book: stars, review text, name and seminar group. */
public class Rating {

    private float rating;
    private String review;
    private String name;
    private String group;

    public float getRating() {
        return rating;
    }

    public String getReview() {
        return review;
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }
}
