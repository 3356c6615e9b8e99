/*
 * Wraps a room-availability reply: a success flag, a message and the availability data. It is
 * read-only after Jackson fills it.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RoomAvailabilityRequest {

    /**
     * The JSON key "success" fills this flag, which isChanged returns.
     */
    @JsonProperty("success")
    private boolean changed;

    @JsonProperty("message")
    private String message;

    @JsonProperty ("availability")
    private RoomAvailabilityInfo roomInfo;

    public String getMessage() {
        return message;
    }

    public RoomAvailabilityInfo getRoomInfo() {
        return roomInfo;
    }

    public boolean isChanged() {
        return changed;
    }
}
