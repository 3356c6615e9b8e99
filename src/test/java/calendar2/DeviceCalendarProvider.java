/*
 * Serves CalendarContract's authority in tests from an in-memory SQLite database, so code that
 * reads and writes the device calendar through a ContentResolver reaches these tables. The first
 * path segment of each URI names the table, so the calendars and events URIs map to the tables
 * made in onCreate. install grants the calendar and account permissions, registers the provider
 * and inserts one calendar row. Tests can read db directly to see what the code wrote.
 */
package calendar2;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The device's calendar provider, as the host gives it: calendars and their events, in memory. */
public class DeviceCalendarProvider extends ContentProvider {

    /**
     * Public so tests can query it directly; it is set in onCreate, which runs when the provider
     * is set up.
     */
    public SQLiteDatabase db;

    /** Registers the provider with one calendar and grants the calendar permissions. */
    public static DeviceCalendarProvider install(String calendarName) {
        // Granted to the application, so the calendar permission checks in the code under test
        // pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.GET_ACCOUNTS);
        // Creates the provider, runs onCreate and registers it under the calendar authority, so
        // resolver calls with CalendarContract URIs reach it.
        DeviceCalendarProvider provider = Robolectric.setupContentProvider(DeviceCalendarProvider.class, CalendarContract.AUTHORITY);
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarName);
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "student1@university.example");
        // Goes through insert so SQLite assigns the id; in the fresh table this first calendar
        // gets _id 1.
        provider.insert(CalendarContract.Calendars.CONTENT_URI, calendar);
        return provider;
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each install starts with empty tables.
        db = SQLiteDatabase.create(null);
        // Column names are the CalendarContract column strings, e.g. calendar_displayName is
        // CALENDAR_DISPLAY_NAME, so ContentValues built with those constants fit.
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_name TEXT, calendar_displayName TEXT, ownerAccount TEXT)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, description TEXT, "
                + "eventLocation TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT, rdate TEXT, duration TEXT, hasAlarm INTEGER, deleted INTEGER DEFAULT 0)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // E.g. a URI ending in /events queries the events table with the caller's projection,
        // selection and order.
        return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the URI, e.g. the first event gives .../events/1.
        return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // The row is chosen by the id at the end of the URI, e.g. .../events/5 removes _id 5 from
        // events.
        return db.delete(uri.getPathSegments().get(0), "_id = ?", new String[]{uri.getLastPathSegment()});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
