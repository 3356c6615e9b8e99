/*
 * Holds a rating summary: how many ratings there are and their average.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * POJO fuer ein Rating
 */
public class Evaluation {
    /**
     * Read from rating_count; average is read under its own name as a float.
     */
    @JsonProperty("rating_count")
    private int ratingCount;
    private float average;

    public float getAverage() {
        return average;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public void setAverage(float average) {
        this.average = average;
    }

    public void setRatingCount(int ratingCount) {
        this.ratingCount = ratingCount;
    }
}
