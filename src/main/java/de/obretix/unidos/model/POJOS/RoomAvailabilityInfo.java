/*
 * Holds a room-availability answer as a list of dates, a list of hour labels and a list of
 * per-room time slots. It has getters only, so Jackson fills it through the annotated private
 * fields.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

import rooms.RoomTimeSlots;

public class RoomAvailabilityInfo {
    @JsonProperty("dates")
    private List<Date> dates;

    /**
     * Hours are kept as strings, so their format is whatever the JSON sends.
     */
    @JsonProperty("hours")
    private List<String> hours;

    @JsonProperty("rooms")
    private List<RoomTimeSlots> rooms;

    public List<Date> getDates() {
        return dates;
    }

    public List<String> getHours() {
        return hours;
    }

    public List<RoomTimeSlots> getRooms() {
        return rooms;
    }
}
