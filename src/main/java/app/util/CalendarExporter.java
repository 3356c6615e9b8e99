/*
 * Exports timetable entries into a device calendar the user picks, and removes earlier exports.
 * exportEntries stores the entries, loads the calendars and opens a single-choice dialog. Its OK
 * or Cancel handler passes the chosen calendar, or null, to startExport, which runs
 * CalendarExportTask off the UI thread. Every event the sync inserts is recorded as an
 * AndroidCalendarEntry row holding its event id. Those rows are what later syncs and
 * CalendarClearTask use to find and delete events before clearing the table.
 */
package app.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import calendar2.CalendarEvent;
import calendar2.CalendarInfo;
import calendar2.CalendarManager;
import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.AndroidCalendarEntry;
import de.obretix.unidos.model.POJOS.TimeTableEntry;
import entries.PendingEntry;
import app.query.DeleteQuery;
import app.query.SelectQuery;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class CalendarExporter {

    public final Context context;
    /**
     * This one helper is handed to every task started from this object.
     */
    public CalendarManager calendarHelper;

    /**
     * Filled by exportEntries; showCalendarChooser reads its size, so it must be set before the
     * dialog is built.
     */
    public List<CalendarInfo> calendars;
    public List<TimeTableEntry> timeTableEntries = new ArrayList<>();
    public List<PendingEntry> pendingEntries = new ArrayList<>();

    /**
     * Kept so the click listener can dismiss the dialog it belongs to.
     */
    public AlertDialog chooserDialog;

    public CalendarExporter(Context context) {
        this.context = context;
        this.calendarHelper = new CalendarManager(context);
    }

    /**
     * Deletes every event recorded in the tracking table on a CalendarClearTask, whichever
     * calendar it was exported to.
     */
    public void clearEvents() {
        new CalendarClearTask(context, calendarHelper).execute();
    }

    public void onCalendarSelected(CalendarInfo calendar) {
        startExport(calendar);
    }

    public final void showCalendarChooser() {

        // The labels follow the order of calendars, so a checked position indexes straight back
        // into calendars.
        String[] calendarNames = new String[calendars.size()];
        for (int i = 0; i < calendars.size(); i++) {
            calendarNames[i] = calendars.get(i).getDisplayName();
        }

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                CalendarExporter.this.chooserDialog.dismiss();

                CalendarInfo calendar = null;
                // Cancel, and OK with no valid checked row, both leave calendar null, which
                // startExport reports with the invalid-calendar toast.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // getCheckedItemPosition gives -1 when no row is checked, and the range check
                    // below turns that into null.
                    int selected = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                    if (selected >= 0 && selected < CalendarExporter.this.calendars.size()) {
                        calendar = CalendarExporter.this.calendars.get(selected);
                    }
                }
                CalendarExporter.this.onCalendarSelected(calendar);
            }
        };

        // Row 0 is preselected, so pressing OK without touching the list exports to the first
        // calendar.
        chooserDialog = new AlertDialog.Builder(context)
                .setSingleChoiceItems(calendarNames, 0, null)
                .setTitle(R.string.prompt_calendar_chooser)
                .setPositiveButton(android.R.string.ok, dialogClickListener)
                .setNegativeButton(android.R.string.cancel, dialogClickListener)
                .create();

        chooserDialog.show();
    }

    /**
     * The checks run on the caller's thread; only the sync itself moves to the background.
     */
    public final void startExport(CalendarInfo calendar) {
        if (calendar == null) {
            Toast.makeText(context, R.string.error_calendar_invalid, Toast.LENGTH_SHORT).show();
        }
        else if (timeTableEntries.size() == 0) {
            Toast.makeText(context, R.string.calendar_nothing_to_export, Toast.LENGTH_SHORT).show();
        }
        else {
            new CalendarExportTask(
                    context,
                    calendarHelper,
                    calendar,
                    timeTableEntries
            ).execute();
        }
    }

    /**
     * Order matters: both fields are stored before the chooser is shown, because the dialog and
     * its listener read them.
     */
    public void exportEntries(List<TimeTableEntry> entries) {
        this.timeTableEntries = entries;
        this.calendars = CalendarManager.getCalendars(context);
        showCalendarChooser();
    }


    public static Integer syncTimetable(CalendarManager calendarHelper, final CalendarInfo calendar, List<TimeTableEntry> entries) {
        return syncTimetableEntries(calendarHelper, calendar, entries);
    }

    /**
     * Runs on the background thread and replaces the previous export: it deletes every tracked
     * event and the tracking rows, then adds one event per new entry. Example: 5 entries, 2 of
     * them equal to stored TimeTableEntry rows, leave 3. If one already exists it is counted, one
     * that inserts is counted, and one whose insert returns -1 is skipped, so the result is 2.
     */
    public static Integer syncTimetableEntries(CalendarManager calendarHelper, final CalendarInfo calendar, List<TimeTableEntry> entries) {

        // remove all previously exported events before adding the new ones
        List<AndroidCalendarEntry> androidCalendarEntries = new SelectQuery().from(AndroidCalendarEntry.class).execute();
        for (AndroidCalendarEntry androidCalendarEntry : androidCalendarEntries) {
            calendarHelper.deleteEvent(androidCalendarEntry.getEventId());
        }

        // Tracking rows are cleared only after the calendar deletions, so if deleteEvent throws
        // the rows stay for the next run.
        new DeleteQuery().from(AndroidCalendarEntry.class).execute();

        List<TimeTableEntry> presentTimeTableEntries = new SelectQuery().from(TimeTableEntry.class).execute();
        // A copy, so removeAll leaves the caller's list alone; entries equal by equals to a stored
        // TimeTableEntry are dropped.
        List<TimeTableEntry> timeTableEntries = new ArrayList<>(entries);
        timeTableEntries.removeAll(presentTimeTableEntries);
        String.valueOf(timeTableEntries.size());

        int num_created = 0;

        for (TimeTableEntry entry : timeTableEntries) {

            // Start and end times and the start date are turned into DateTime values for the
            // builder; the start date becomes midnight of that day in the default zone.
            LocalDateTime startTime = new LocalDateTime(entry.getStartTime());
            LocalDateTime endTime = new LocalDateTime(entry.getEndTime());
            LocalDate startDate = new LocalDate(entry.getStartDate());

            List<String> dateStrings = new ArrayList<>();

            for (String date : entry.getDates()) {
                dateStrings.add(date);
            }

            // Only the first room goes into the location query, so "A 1, B 2" gives A 1, while the
            // description keeps the full room string.
            String[] rooms = entry.getRoom().split(", ");
            String location = rooms.length > 0 ? "maps.campus.example?q=" + rooms[0] : "";

            CalendarEvent event = new CalendarEvent.EventBuilder()
                    .setCalendar(calendar)
                    .setTitle(entry.getName())
                    .setLocation(location)
                    .setDescription(entry.getType().getLocalizedText() + "\n" + entry.getLecturer() + "\n" + entry.getRoom())
                    .setStartTime(startTime.toDateTime())
                    .setEndTime(endTime.toDateTime())
                    .setStartDate(startDate.toDateTimeAtStartOfDay())
                    .setRecurrenceDates(dateStrings)
                    .build();

            // An event already present is neither inserted nor tracked, so a later clear or sync
            // will not delete it, yet it still adds to the count.
            if (!calendarHelper.eventExists(event)) {
                long eventId = calendarHelper.insertEvent(event);

                // An insert that returns -1 is left out of the count and gets no tracking row.
                if (eventId == -1) {
                    continue;
                }

                // This row is what lets the next sync or CalendarClearTask find and delete the
                // event.
                AndroidCalendarEntry androidCalendarEntry = new AndroidCalendarEntry(eventId);
                androidCalendarEntry.save(false);
            }

            num_created++;
        }

        return num_created;
    }

    /**
     * Holds the context weakly, so the task does not keep it alive while it runs; the helper,
     * calendar and entries for the sync are held strongly. A cleared reference skips the toast.
     */
    public static class CalendarExportTask extends AsyncTask<Void, Void, Integer> {

        public final WeakReference<Context> contextRef;
        private final CalendarManager calendarHelper;
        private final CalendarInfo calendar;
        private final List<TimeTableEntry> entries;

        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
         */
        public ProgressDialog progressDialog;

        public CalendarExportTask(Context context, CalendarManager calendarHelper, CalendarInfo calendar, List<TimeTableEntry> entries) {
            this.contextRef = new WeakReference<>(context);
            this.calendarHelper = calendarHelper;
            this.calendar = calendar;
            this.entries = entries;
        }

        @Override
        public Integer doInBackground(Void... voids) {
            // Runs off the UI thread; its count becomes the result passed to onPostExecute.
            return syncTimetable(calendarHelper, calendar, entries);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            Context context = contextRef.get();

            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            // The resource string is used as a format pattern, with the calendar name as its
            // argument.
            progressDialog.setMessage(String.format(context.getString(R.string.calendar_adding_events), calendar.getDisplayName()));
            progressDialog.show();
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);

            try {
                // Any exception from dismiss is swallowed, so the finish toast still gets its
                // chance to run.
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }

            Context context = contextRef.get();
            if (context == null) return;

            // The format arguments are the count from syncTimetable and the calendar name.
            Toast.makeText(context, String.format(context.getString(R.string.calendar_process_finished), result, calendar.getDisplayName()), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes all tracked events and tracking rows with the same steps that open
     * syncTimetableEntries, behind a progress dialog that cannot be cancelled.
     */
    public static class CalendarClearTask extends AsyncTask<Void, Void, Integer> {

        public final WeakReference<Context> contextRef;
        private final CalendarManager calendarHelper;

        public ProgressDialog progressDialog;

        public CalendarClearTask(Context context, CalendarManager calendarHelper) {
            this.contextRef = new WeakReference<>(context);
            this.calendarHelper = calendarHelper;
        }

        @Override
        public Integer doInBackground(Void... voids) {

            List<AndroidCalendarEntry> androidCalendarEntries = new SelectQuery().from(AndroidCalendarEntry.class).execute();

            for (AndroidCalendarEntry androidCalendarEntry : androidCalendarEntries) {
                calendarHelper.deleteEvent(androidCalendarEntry.getEventId());
            }

            new DeleteQuery().from(AndroidCalendarEntry.class).execute();

            // Reports how many tracking rows were read, not how many deleteEvent calls succeeded.
            return androidCalendarEntries.size();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            Context context = contextRef.get();

            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(context.getString(R.string.calendar_removing_events));
            progressDialog.show();
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);

            Context context = contextRef.get();

            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }

            // The dialog is dismissed before this check, so it is closed even when the context has
            // been cleared.
            if (context == null) return;
            Toast.makeText(context, String.format(context.getString(R.string.calendar_process_finished_delete), result), Toast.LENGTH_SHORT).show();
        }
    }
}
