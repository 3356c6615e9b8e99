/*
 * Describes a route from one Book to another as a list of checkpoints. The field names from and to
 * bind directly, while the checkpoint list comes from the JSON key "path".
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Route {
    private Book from;
    private Book to;
    /**
     * Bound from the JSON key "path".
     */
    @JsonProperty("path")
    private List<CheckPoint> checkPoints;



    public List<CheckPoint> getCheckPoints() {
        return checkPoints;
    }

    public Book getFrom() {
        return from;
    }

    public Book getTo() {
        return to;
    }

    public void setCheckPoints(List<CheckPoint> checkPoints) {
        this.checkPoints = checkPoints;
    }

    public void setFrom(Book from) {
        this.from = from;
    }

    public void setTo(Book to) {
        this.to = to;
    }

    @Override
    public String toString() {
        // Calls getTitle on both from and to, so both must be non-null. A null checkPoints list
        // prints as "null".
        return "[ROUTE] From: "+this.from.getTitle() +", To: "+this.to.getTitle() + ", CPs: "+this.checkPoints;
    }

    public Route() {
    }

    public Route(Book from, Book to, List<CheckPoint> checkPoints) {
        this.from = from;
        this.to = to;
        this.checkPoints = checkPoints;
    }
}
