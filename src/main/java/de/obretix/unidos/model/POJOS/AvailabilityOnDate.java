/*
 * Groups a date with its list of RoomAvailability entries. The list reference is stored as passed,
 * not copied, so later changes made by the caller show through.
 */
package de.obretix.unidos.model.POJOS;

import java.util.Date;
import java.util.List;

public class AvailabilityOnDate{
    private Date date;
    private List<RoomAvailability> rooms;

    public AvailabilityOnDate() {
    }

    public Date getDate() {
        return date;
    }

    public List<RoomAvailability> getRooms() {
        return rooms;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setRooms(List<RoomAvailability> rooms) {
        this.rooms = rooms;
    }

    public AvailabilityOnDate(Date date, List<RoomAvailability> rooms) {
        this.date = date;
        this.rooms = rooms;
    }
}
