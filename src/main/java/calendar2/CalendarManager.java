/*
 * Reads the device calendar list and inserts, finds and deletes events through the Android
 * calendar content provider. getCalendars turns each calendar row into a CalendarInfo. eventExists
 * and insertEvent build start and end millis the same way: they take the day from startDate and
 * the time of day from startTime and endTime, then parse the text in the default zone. insertEvent
 * returns the new row id, which deleteEvent takes.
 */
package calendar2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import androidx.core.content.ContextCompat;

public class CalendarManager {
    public Context context;
    public ContextHolder contextHolder;

    public CalendarManager(Context context) {
        this.context = context;
        contextHolder = new ContextHolder(context);
    }

    /**
     * getCalendars reads the cursor by index, so this order fixes 0 as id, 1 as account name, 2 as
     * display name and 3 as owner account.
     */
    public static final String[] calendarProjection = new String[] {
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.OWNER_ACCOUNT
    };

    /**
     * Returns null when either calendar permission is missing (a check result other than 0,
     * PERMISSION_GRANTED), an empty list when the query yields no cursor, and otherwise one
     * CalendarInfo per row.
     */
    public static List<CalendarInfo> getCalendars(Context context){
        ContentResolver localContentResolver = context.getContentResolver();
        Uri localUri = CalendarContract.Calendars.CONTENT_URI;

        // Checks all relevant permissions
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != 0)
            return null;

        if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != 0)
            return null;

        Cursor calendarQuery = localContentResolver.query(localUri, calendarProjection, null, null, null);

        List<CalendarInfo> calendars = new ArrayList<>();

        if(calendarQuery == null) return calendars;

        while(calendarQuery.moveToNext()){
            long id = calendarQuery.getLong(0);
            String displayName = calendarQuery.getString(2);
            String accountName = calendarQuery.getString(1);
            String ownerAccount = calendarQuery.getString(3);

            calendars.add(new CalendarInfo(accountName, displayName, id, ownerAccount));
        }

        calendarQuery.close();

        return calendars;
    }

    /**
     * eventExists only counts the matching rows, so these columns are never read back.
     */
    private static final String[] eventProjection = new String[] {
            CalendarContract.Events._ID,
            CalendarContract.Events.TITLE,
            CalendarContract.Events.DESCRIPTION,
            CalendarContract.Events.EVENT_LOCATION,
            CalendarContract.Events.DTSTART,
            CalendarContract.Events.DTEND
    };

    /**
     * No permission check is made here; a SecurityException or any other failure, including a null
     * cursor reaching getCount, is caught and the method returns false.
     */
    @SuppressLint("MissingPermission")
    public boolean eventExists(CalendarEvent event) {
        Cursor cursor = null;
        try {

            final ContentResolver contentResolver = context.getContentResolver();

            // The end uses startDate's day with endTime's time of day, so 09:30:00 to 11:00:00
            // gives two millis values 5,400,000 apart.
            String startDateTime = event.getStartDate().toString("yyyy-MM-dd") + " " + event.getStartTime().toString("HH:mm:ss");
            String endDateTime = event.getStartDate().toString("yyyy-MM-dd") + " " + event.getEndTime().toString("HH:mm:ss");

            // The pattern carries no zone, so parsing places both times in Joda's default zone.
            DateTimeFormatter pattern = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
            DateTime startDTZoned = org.joda.time.DateTime.parse(startDateTime, pattern);
            DateTime endDTZoned = org.joda.time.DateTime.parse(endDateTime, pattern);

            // Order must follow the six placeholders in whereString; the "0" matches DELETED, so
            // rows marked as deleted do not count.
            String[] searchArguments = new String[]{
                    event.getCalendar().getCalendarId() + "",
                    event.getTitle(),
                    startDTZoned.getMillis() + "",
                    endDTZoned.getMillis() + "",
                    "0",
                    event.getDescription()
            };

            String whereString = "((" + CalendarContract.Events.CALENDAR_ID + " = ?) AND (" +
                    CalendarContract.Events.TITLE + " = ?) AND (" +
                    CalendarContract.Events.DTSTART + " = ?) AND (" +
                    CalendarContract.Events.DTEND + " = ?) AND (" +
                    CalendarContract.Events.DELETED + " = ?) AND (" +
                    CalendarContract.Events.DESCRIPTION + " = ?))";

            cursor = contentResolver.query(CalendarContract.Events.CONTENT_URI, eventProjection, whereString, searchArguments, null);
            // Any matching row, duplicates included, makes the result true.
            int count = cursor.getCount();

            return count > 0;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing a null cursor throws, and this empty catch swallows that.
                cursor.close();
            } catch (Exception e) {
            }
        }
        return false;
    }

    public long insertEvent(CalendarEvent event){
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();

        // Same day-and-time assembly as eventExists, so both methods produce the same start and
        // end millis for one event.
        String startDateTime = event.getStartDate().toString("yyyy-MM-dd") + " " + event.getStartTime().toString("HH:mm:ss");
        String endDateTime = event.getStartDate().toString("yyyy-MM-dd") + " " + event.getEndTime().toString("HH:mm:ss");

        DateTimeFormatter pattern = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        DateTime startDTZoned = org.joda.time.DateTime.parse(startDateTime, pattern);
        DateTime endDTZoned = org.joda.time.DateTime.parse(endDateTime, pattern);

        // An event on several dates recurs: every date (RDATE, local times in the zone of these millis), its length as
        // DURATION in place of DTEND.
        List<String> dates = new ArrayList<>();
        for (String date : event.recurrenceDates != null ? event.recurrenceDates : new ArrayList<String>()) {
            // Each entry loses its dashes and gains T plus startTime as HHmmss, so a 09:30:00
            // start appends T093000.
            dates.add(date.replace("-", "") + event.getStartTime().toString("'T'HHmmss"));
        }
        values.put(CalendarContract.Events.DTSTART, startDTZoned.getMillis());
        // Only two or more dates create a recurrence; none or one stores a single occurrence that
        // ends at DTEND.
        if (dates.size() > 1) {
            values.put(CalendarContract.Events.RDATE, TimeZone.getDefault().getID() + ";" + TextUtils.join(",", dates));
            // Length in whole seconds: 09:30:00 to 11:00:00 is 5,400,000 ms, which gives P5400S.
            values.put(CalendarContract.Events.DURATION, "P" + (endDTZoned.getMillis() - startDTZoned.getMillis()) / 1000 + "S");
        } else {
            values.put(CalendarContract.Events.DTEND, endDTZoned.getMillis());
        }
        // The event zone is the default zone, the same zone the millis above come from.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Events.DESCRIPTION, event.getDescription());
        values.put(CalendarContract.Events.TITLE, event.getTitle());
        values.put(CalendarContract.Events.CALENDAR_ID, event.getCalendar().getCalendarId());
        values.put(CalendarContract.Events.EVENT_LOCATION, event.getLocation());
        values.put(CalendarContract.Events.HAS_ALARM, "0");

        Uri uri = contentResolver.insert(CalendarContract.Events.CONTENT_URI, values);

        new StringBuilder().append("Values ").append(values);

        // A null insert result is reported as -1.
        if(uri == null) return -1L;

        // The Uri returned by the provider ends in the new event's row id, which deleteEvent
        // accepts.
        return Long.parseLong(uri.getLastPathSegment());
    }

    /**
     * Returns how many rows the provider deleted for that id, or 0 when none matched.
     */
    public int deleteEvent(long eventId){
        ContentResolver contentResolver = context.getContentResolver();
        Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        return contentResolver.delete(deleteUri, null, null);
    }
}
