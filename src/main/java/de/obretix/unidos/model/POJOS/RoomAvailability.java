/*
 * Pairs a room name with its hour-by-hour availability, both read from JSON.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RoomAvailability {
    /**
     * The JSON key "name" fills the field called room.
     */
    @JsonProperty("name")
    private String room;

    /**
     * The JSON key "availability" binds to the nested HourwiseAvailabilities object.
     */
    @JsonProperty("availability")
    private HourwiseAvailabilities hourwiseAvailabilities;

    public HourwiseAvailabilities getHourwiseAvailabilities() {
        return hourwiseAvailabilities;
    }

    public String getRoom() {
        return room;
    }

    public void setHourwiseAvailabilities(HourwiseAvailabilities hourwiseAvailabilities) {
        this.hourwiseAvailabilities = hourwiseAvailabilities;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public RoomAvailability() {
    }

    /**
     * Takes the room name first, then the availability.
     */
    public RoomAvailability(String room, HourwiseAvailabilities hourwiseAvailabilities) {

        this.room = room;
        this.hourwiseAvailabilities = hourwiseAvailabilities;
    }
}
