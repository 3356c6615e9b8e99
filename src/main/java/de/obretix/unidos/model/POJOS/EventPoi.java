/*
 * Describes a point of interest that belongs to an event, read from JSON into public fields: room,
 * building, group, responsible person, description, title and coordinates.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

public class EventPoi {

    @JsonProperty("id")
    public String id;

    @JsonProperty("event_id")
    public String eventId;

    @JsonProperty("responsible")
    public String responsible;

    @JsonProperty("room")
    public String room;

    /**
     * A primitive int, so a missing building key leaves it at 0.
     */
    @JsonProperty("building")
    public int building;

    @JsonProperty("group")
    public String group;

    @JsonProperty("description")
    public String description;

    /**
     * Boxed Double, so a missing lat or lng stays null instead of becoming 0.0.
     */
    @JsonProperty("lat")
    public Double lat;

    @JsonProperty("lng")
    public Double lng;

    @JsonProperty("title")
    public String title;
}
