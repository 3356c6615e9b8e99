/*
 * Runs the timetable screen end to end against the campus server. open() sets the seminar-group,
 * semester and date-range preferences, taps the main-menu entry, and builds the TimetableActivity
 * it starts. The tests read the fragment's adapter rows, where headers alternate with entry ids.
 * They check filtering, swipe-to-hide with undo, and the hidden-items dialog. They also cover
 * export to and clearing of a device calendar, and the detail screen reached by tapping an entry.
 * rows() and texts() turn the adapter and the view tree into string lists, so assertions compare
 * plain lists.
 */
package app.timetable2;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.managers.TimetableModel;
import app.query.SelectQuery;
import app.util.DateUtils2;
import app.util.PreferenceUtils;
import calendar2.DeviceCalendarProvider;
import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.MainActivity;
import de.obretix.unidos.MainActivityTest;
import de.obretix.unidos.R;
import de.obretix.unidos.map.MapFragment;
import de.obretix.unidos.model.POJOS.AndroidCalendarEntry;
import de.obretix.unidos.model.POJOS.TimeTableEntry;
import de.obretix.unidos.timetable.TimetableActivity;
import server.CampusServer;
import server.TestCampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static server.TestCampus.await;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class TimetableFragmentTest {

    CampusServer server;
    Context context;
    /**
     * context, activity and fragment are set by open(), which every test calls before using them.
     */
    TimetableActivity activity;
    TimetableFragment fragment;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server, stopped in tearDown.
        server = TestCampus.start();
    }

    @After
    public void tearDown() {
        TestCampus.stop(server);
    }

    /** Opens the timetable from the main menu on the week of the given day, for the given seminar groups. */
    void open(String day, String... groups) throws Exception {
        context = org.robolectric.RuntimeEnvironment.getApplication();
        // Set.of throws on duplicate elements, so callers must pass distinct group names.
        PreferenceUtils.putStringSet(context, "seminargroup", Set.of(groups));
        PreferenceUtils.putString(context, "semester", "ws");
        // A week range plus a selected millis value: the list shows the week containing day.
        PreferenceUtils.putString(context, "course_date", context.getString(R.string.setting_course_date_value_week));
        PreferenceUtils.putLong(context, "course_date_selected_range", DateUtils2.parseDate(day).getTime());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main activity only records the intent it starts, so the test checks its target and
        // then builds TimetableActivity from it.
        MainActivityTest.tap(main, 0, "Study timetable");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(TimetableActivity.class.getName(), started.getComponent().getClassName());
        activity = Robolectric.buildActivity(TimetableActivity.class, started).setup().get();
        fragment = (TimetableFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Entries load asynchronously; this waits until at least one row has been laid out.
        await(() -> fragment.recycler.getChildCount() > 0);
    }

    List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < fragment.timeTableAdapter.getItemCount(); i++) {
            Object item = fragment.timeTableAdapter.getItem(i);
            // Headers are Strings and entries are TimeTableEntry reduced to their id, so one list
            // holds both; any other item type would fail the cast.
            rows.add(item instanceof TimeTableEntry ? ((TimeTableEntry) item).getId() : (String) item);
        }
        return rows;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Depth-first: a TextView's own text comes before its children's, in child order. For null
        // or a plain View, both instanceof checks fail and the list is empty.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    @Test
    public void showsTheChosenGroupsWeekByWeekdayAndGoesToToday() throws Exception {
        open("2026-10-14", "I26a");

        // For group I26a, only Monday to Thursday appear, each header followed by that day's
        // entries.
        assertEquals(List.of("Monday", "ws-ma1-v", "Tuesday", "ws-ma1-u", "Wednesday", "ws-prog-v", "Thursday", "ws-prog-l"), rows());
        // Child 1 is the first entry row, under the Monday header.
        List<String> first = texts(fragment.recycler.getChildAt(1));
        assertTrue(first.toString(), first.containsAll(List.of("Mathematics 1", "I26a (Max Mustermann)", "14-A101", "08:00", "09:30", "Lecture", "weekly")));
        assertEquals("October, week 42", fragment.weekTitleView.getText().toString());
        // instantiateItem yields the page for the current week, whose view holds the seven
        // day-of-month labels.
        View week = fragment.pagerAdapter.instantiateItem(fragment.viewPager, fragment.viewPager.getCurrentItem()) instanceof WeekFragment
                ? ((WeekFragment) fragment.pagerAdapter.instantiateItem(fragment.viewPager, fragment.viewPager.getCurrentItem())).getView() : null;
        assertTrue(texts(week).containsAll(List.of("12", "13", "14", "15", "16", "17", "18")));

        PreferenceUtils.putString(context, "course_date", context.getString(R.string.setting_course_date_value_all));
        PreferenceUtils.putString(context, "course_type", context.getString(R.string.setting_course_entry_type_value_exams));
        // The broadcast makes the fragment reload with the new preferences. Idling the looper
        // finishes the reload, and with exams only, the header becomes a formatted date instead of
        // a weekday.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("de.obretix.unidos.FILTER_REMOVED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(DateUtils2.formatDate(DateUtils2.parseDate("2027-02-08")), "ws-ma1-p"), rows());
        PreferenceUtils.putString(context, "course_type", context.getString(R.string.setting_course_entry_type_value_all));
        // Today's range is set before pressing the button, which moves the pager to the selected
        // date's week.
        PreferenceUtils.putString(context, "course_date", context.getString(R.string.setting_course_date_value_today));

        activity.findViewById(R.id.button_go_to_today).performClick();
        // The pager moves asynchronously; indexOfWeek maps the helper's selected date to a page
        // index.
        await(() -> fragment.viewPager.getCurrentItem() == fragment.pagerAdapter.indexOfWeek(fragment.calendarHelper.getSelectedDateMillis()));
    }

    @Test
    public void aSwipedEntryIsHiddenUntilUndoneOrShownAgainFromTheHiddenList() throws Exception {
        open("2026-10-14", "I26a");
        // Idling after the swipe lets the snackbar appear before its undo is clicked.
        fragment.onSwiped(fragment.recycler, fragment.recycler.findViewHolderForAdapterPosition(1), ItemTouchHelper.RIGHT);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals("ws-ma1-v", rows().get(1));
        // After undo no TimeTableEntry is stored, so the stored rows are the hidden entries.
        assertTrue(new SelectQuery().from(TimeTableEntry.class).list().isEmpty());
        // Waits for the restored row to be laid out again before swiping it a second time.
        await(() -> fragment.recycler.findViewHolderForAdapterPosition(1) != null);

        fragment.onSwiped(fragment.recycler, fragment.recycler.findViewHolderForAdapterPosition(1), ItemTouchHelper.RIGHT);
        // Hiding Monday's only entry also drops the Monday header.
        assertEquals(List.of("Tuesday", "ws-ma1-u", "Wednesday", "ws-prog-v", "Thursday", "ws-prog-l"), rows());
        assertEquals("ws-ma1-v", new SelectQuery().from(TimeTableEntry.class).list().get(0).getId());
        // Hidden entries are left out of the sync set.
        assertEquals(4, fragment.calendarHelper.getEntriesForSync().size()); // of the five courses of I26a

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_timetable_hidden_items));
        // The dialog is shown only after the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog hidden = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = hidden.findViewById(R.id.list_time_table);
        assertTrue(texts(list.getChildAt(0)).contains("Mathematics 1"));
        // Deleting the item in the dialog and confirming unhides it: the row returns and nothing
        // hidden is stored any more.
        list.getChildAt(0).findViewById(R.id.button_delete_timetable_entry).performClick();
        hidden.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> rows().contains("ws-ma1-v"));
        assertTrue(new SelectQuery().from(TimeTableEntry.class).list().isEmpty());
    }

    @Test
    public void exportsTheEntriesButTheHiddenOnesToTheChosenCalendarAgainAndClearsThem() throws Exception {
        // Registers a device calendar named Personal; its database is queried directly below
        // through calendar.db.
        DeviceCalendarProvider calendar = DeviceCalendarProvider.install("Personal");
        open("2026-10-14", "I26a");
        // One entry is hidden first, so exports cover four of the five courses.
        fragment.onSwiped(fragment.recycler, fragment.recycler.findViewHolderForAdapterPosition(1), ItemTouchHelper.RIGHT);

        // Exporting twice and still finding four events shows that a second export replaces the
        // first rather than adding to it.
        for (int run = 0; run < 2; run++) {
            fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_timetable_calendar_load_all));
            android.app.AlertDialog chooser = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Personal", chooser.getListView().getAdapter().getItem(0));
            chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Export finishes in the background and ends with this toast; reset() clears it, so
            // the second run waits for a new toast.
            await(() -> "4 courses exported to Personal.".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
        }
        // try-with-resources closes the cursor after the checks.
        try (Cursor events = calendar.db.rawQuery("SELECT title, eventLocation, description, rdate, duration, dtend FROM events ORDER BY dtstart", null)) {
            assertEquals(4, events.getCount());
            events.moveToFirst();
            assertEquals("Mathematics 1", events.getString(0));
            assertEquals("maps.campus.example?q=14-B204", events.getString(1));
            assertEquals("Exercise\nAnna Schmidt\n14-B204", events.getString(2));
            // The exercise every other week: one event on all its dates, 90 minutes each.
            assertEquals(java.util.TimeZone.getDefault().getID() + ";20261013T100000,20261027T100000,20261110T100000,"
                    + "20261124T100000,20261208T100000,20261222T100000,20270105T100000,20270119T100000", events.getString(3));
            // P5400S is an RFC 5545 duration of 5400 s, which is 90 min; the recurring event
            // carries a duration and leaves dtend null.
            assertEquals("P5400S", events.getString(4));
            assertTrue(events.isNull(5));
        }
        // One AndroidCalendarEntry is stored per exported event.
        assertEquals(4, new SelectQuery().from(AndroidCalendarEntry.class).list().size());

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_timetable_calendar_clear));
        await(() -> "4 exported courses removed.".equals(ShadowToast.getTextOfLatestToast()));
        // Clear removes all four events from the device calendar.
        assertEquals(0, calendar.db.rawQuery("SELECT * FROM events", null).getCount());

        // With no calendars left, confirming the chooser has no target and only shows the toast
        // checked below.
        calendar.db.delete("calendars", null, null);
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_timetable_calendar_load_all));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No calendar chosen.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapShowsTheEntrysDetails() throws Exception {
        open("2026-10-14", "I26a");

        // Adapter position 5 is ws-prog-v, the entry under the Wednesday header.
        fragment.recycler.findViewHolderForAdapterPosition(5).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The detail screen is a FragmentHolderActivity that gets the lesson id in the
        // fragment_extras bundle.
        assertEquals("ws-prog-v", detail.getBundleExtra("fragment_extras").getString("timetable_lesson_id_key"));
        FragmentHolderActivity holder = Robolectric.buildActivity(FragmentHolderActivity.class, detail).setup().get();
        RecyclerView rows = holder.findViewById(R.id.recycler);
        List<String> shown = new ArrayList<>();
        // Only laid-out rows are read; the tall-screen qualifier on the class gives these rows
        // room.
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.addAll(texts(rows.getChildAt(i)));
        }
        assertTrue(shown.toString(), shown.containsAll(List.of("Programming", "Lecture", "Rooms", "10-H1", "10-H2",
                "Lecturers", "Anna Schmidt", "Max Mustermann", "Report a problem with the room")));
        // Row 5 opens the map for the first room, and row 12 passes the second room under
        // key_room.
        rows.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals("https://campus-plan.example?q=10-H1",
                shadowOf(holder).getNextStartedActivity().getBundleExtra("fragment_extras").getString(MapFragment.KEY_MAP_URL));
        rows.findViewHolderForAdapterPosition(12).itemView.performClick();
        assertEquals("10-H2", shadowOf(holder).getNextStartedActivity().getBundleExtra("fragment_extras").getString("key_room"));

        TimetableModel.getInstance().entries = new ArrayList<>();
        // With the model's entries emptied, the lesson id no longer resolves, and the test expects
        // the detail activity to finish at once.
        assertTrue(Robolectric.buildActivity(FragmentHolderActivity.class, detail).setup().get().isFinishing());
    }
}
