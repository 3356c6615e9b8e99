/*
 * DBFlow model row that pairs an autoincrement id with a calendar event id.
 */
package de.obretix.unidos.model.POJOS;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class AndroidCalendarEntry extends BaseModel {
    /**
     * Package-private so the adapter in this package can read and write both fields directly. id
     * stays 0 until the row is saved.
     */
    int id;
    long eventId;

    public AndroidCalendarEntry(long eventId) {
        this.eventId = eventId;
    }

    public long getEventId() {
        return eventId;
    }

    public int getId() {
        return id;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public AndroidCalendarEntry() {
    }
}
