/*
 * Holds ratings grouped by star count (one list each for 1 to 5 stars) plus an average read from
 * JSON. Two helpers merge the five lists: getAllRatings joins them into one new list and
 * getNumberOfRatings sums their sizes. The average is stored as given and is never computed from
 * the lists, so it can differ from them.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class Ratings {
    /**
     * Bound from the JSON key "average"; nothing checks it against the per-star lists.
     */
    @JsonProperty("average")
    private double averageRating;

    /**
     * The JSON keys "1" to "5" each bind to one star list. Each list starts empty, so a missing
     * key gives zero ratings instead of null.
     */
    @JsonProperty("1")
    private List<Rating> oneStarRatings = new ArrayList<Rating>();
    @JsonProperty("2")
    private List<Rating> twoStarRatings = new ArrayList<Rating>();
    @JsonProperty("3")
    private List<Rating> threeStarRatings = new ArrayList<Rating>();
    @JsonProperty("4")
    private List<Rating> fourStarRatings = new ArrayList<Rating>();
    @JsonProperty("5")
    private List<Rating> fiveStarRatings = new ArrayList<Rating>();


    public Ratings() {

    }

    /**
     * Builds a fresh list in order of one to five stars, so adding to or removing from it leaves
     * the fields unchanged, though the Rating objects are shared. For example, 2 one-star and 1
     * five-star ratings give a list of 3 with the one-star entries first. Every list must be
     * non-null here, including lists passed through setters or the constructor.
     */
    public List<Rating> getAllRatings(){
        List<Rating> ratingsList= new ArrayList<Rating>();
        ratingsList.addAll(oneStarRatings);
        ratingsList.addAll(twoStarRatings);
        ratingsList.addAll(threeStarRatings);
        ratingsList.addAll(fourStarRatings);
        ratingsList.addAll(fiveStarRatings);
        return ratingsList;
    }

    public double getAverageRating() {
        return averageRating;
    }

    public List<Rating> getFiveStarRatings() {
        return fiveStarRatings;
    }

    public List<Rating> getFourStarRatings() {
        return fourStarRatings;
    }

    /**
     * The sum of the five list sizes, for example 2 + 0 + 0 + 0 + 1 = 3. It matches
     * getAllRatings().size() without building the merged list.
     */
    public int getNumberOfRatings(){
        return oneStarRatings.size() + twoStarRatings.size() + threeStarRatings.size() + fourStarRatings.size() + fiveStarRatings.size();
    }


    public List<Rating> getOneStarRatings() {
        return oneStarRatings;
    }

    public List<Rating> getThreeStarRatings() {
        return threeStarRatings;
    }

    public List<Rating> getTwoStarRatings() {
        return twoStarRatings;
    }

    public void setAverageRating(double averageRating) {
        this.averageRating = averageRating;
    }

    public void setFiveStarRatings(List<Rating> fiveStarRatings) {
        this.fiveStarRatings = fiveStarRatings;
    }

    public void setFourStarRatings(List<Rating> fourStarRatings) {
        this.fourStarRatings = fourStarRatings;
    }

    public void setOneStarRatings(List<Rating> oneStarRatings) {
        this.oneStarRatings = oneStarRatings;
    }

    public void setThreeStarRatings(List<Rating> threeStarRatings) {
        this.threeStarRatings = threeStarRatings;
    }

    public void setTwoStarRatings(List<Rating> twoStarRatings) {
        this.twoStarRatings = twoStarRatings;
    }

    /**
     * Stores the given lists directly in place of the empty defaults, so later changes to those
     * lists show up here.
     */
    public Ratings(double averageRating, List<Rating> oneStarRatings, List<Rating> twoStarRatings, List<Rating> threeStarRatings, List<Rating> fourStarRatings, List<Rating> fiveStarRatings) {
        this.averageRating = averageRating;
        this.oneStarRatings = oneStarRatings;
        this.twoStarRatings = twoStarRatings;
        this.threeStarRatings = threeStarRatings;
        this.fourStarRatings = fourStarRatings;
        this.fiveStarRatings = fiveStarRatings;
    }
}
