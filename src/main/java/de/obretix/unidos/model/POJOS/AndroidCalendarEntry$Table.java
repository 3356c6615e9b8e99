package de.obretix.unidos.model.POJOS;

/**
 * Column and table names matching those in the adapter's creation query.
 */
public final class AndroidCalendarEntry$Table {
    public static final String ID = "id";
    public static final String EVENTID = "eventId";
    public static final String TABLE_NAME = "AndroidCalendarEntry";
}
