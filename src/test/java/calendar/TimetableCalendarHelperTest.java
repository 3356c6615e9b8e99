/*
 * Tests TimetableCalendarHelper: the date range shown for the week, today and all-dates settings,
 * how timetable entries are grouped into sections and filtered by type, and which seminar groups
 * count for the chosen semester. entry builds weekly entries on given days, and settings are
 * written through PreferenceUtils with the same resource strings the app uses. setUp clears the
 * cached preferences and the TimetableModel singleton, so each test starts from empty settings and
 * a fresh model. Sections are compared as "title=count" strings, checking order, titles and sizes
 * in one assertion.
 */
package calendar;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

import app.common.LocalizedString;
import app.list.Section;
import app.managers.TimetableModel;
import app.util.DateUtils2;
import app.util.PreferenceUtils;
import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.Semester;
import de.obretix.unidos.model.POJOS.Seminargroups;
import de.obretix.unidos.model.POJOS.TimeTableEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TimetableCalendarHelperTest {

    /**
     * The Robolectric application, which is new for each test; hence the cached statics are reset
     * in setUp.
     */
    final Context context = RuntimeEnvironment.getApplication();
    TimetableCalendarHelper helper;

    /** An entry of the given type group on the given dates (yyyy-MM-dd), the first one its start. */
    public static TimeTableEntry entry(String id, String typeGroup, String... dates) {
        TimeTableEntry entry = new TimeTableEntry();
        entry.setId(id);
        entry.setName(id);
        entry.setTypeGroup(typeGroup);
        // Copied into a HashMap so the LocalizedString gets a mutable map, unlike the one Map.of
        // returns.
        entry.setType(new LocalizedString(new java.util.HashMap<>(java.util.Map.of("en", typeGroup))));
        entry.setFrequency(new LocalizedString(new java.util.HashMap<>(java.util.Map.of("en", "weekly"))));
        // At least one date is needed, since dates[0] is both start and day; an empty array
        // throws.
        entry.setStartDate(DateUtils2.parseDate(dates[0]));
        entry.setDay(entry.getStartDate());
        // A one-hour slot, from 8 × 3,600,000 ms to 9 × 3,600,000 ms after the epoch.
        entry.setStartTime(new Date(8 * 3600_000L));
        entry.setEndTime(new Date(9 * 3600_000L));
        entry.setDates(new ArrayList<>(Arrays.asList(dates)));
        entry.setRoom("14-A101, 14-A102");
        entry.setLecturer("Max Mustermann");
        entry.setSet(id + "-set");
        return entry;
    }

    /**
     * The instant of the parsed day, the unit the range assertions compare in.
     */
    static long millis(String day) {
        return DateUtils2.parseDate(day).getTime();
    }

    @Before
    public void setUp() {
        PreferenceUtils.preferences = null;
        PreferenceUtils.editor = null;
        TimetableModel.instance = null;
        // Built after the reset, so it reads the cleared settings and model.
        helper = new TimetableCalendarHelper(context);
    }

    void setting(String key, int value) {
        // Stores the resource's text, e.g. the week value for course_date, just as the settings
        // screen would.
        PreferenceUtils.putString(context, key, context.getString(value));
    }

    static List<String> titles(List<Section> sections) {
        List<String> titles = new ArrayList<>();
        for (Section section : sections) {
            titles.add(section.title + "=" + section.items.size());
        }
        return titles;
    }

    @Test
    public void aChosenWeekRunsFromSundayToSaturday() {
        Calendar wednesday = Calendar.getInstance();
        // Three weeks ahead keeps the chosen week out of the current one, whose selection is
        // stored as the today key instead (see the next test).
        wednesday.add(Calendar.DATE, 21);
        wednesday.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        // A 10:00 time shows the range starts at midnight, not at the chosen instant.
        wednesday.set(Calendar.HOUR_OF_DAY, 10);
        helper.selectWeekOf(wednesday.getTimeInMillis());

        assertEquals(context.getString(R.string.setting_course_date_value_week), helper.getDateSetting());
        // The week range does not depend on the entries, so an empty list is enough.
        Date[] range = helper.getDisplayDateRange(new ArrayList<>());
        // Wednesday's midnight minus 3 days is Sunday 00:00; plus 4 days minus 1 ms is Saturday
        // 23:59:59.999.
        assertEquals(millis(DateUtils2.isoFormat.format(wednesday.getTime())) - 3 * 86400_000L, range[0].getTime());
        assertEquals(millis(DateUtils2.isoFormat.format(wednesday.getTime())) + 4 * 86400_000L - 1, range[1].getTime());
        assertEquals("Week " + wednesday.get(Calendar.WEEK_OF_YEAR), helper.getWeekLabel());
    }

    @Test
    public void choosingTheCurrentWeekStoresTheCurrentWeekKey() {
        helper.selectWeekOf(millis("2026-10-14"));
        helper.selectWeekOf(System.currentTimeMillis());

        assertEquals(context.getString(R.string.setting_course_date_value_today), helper.getDateSetting());
        // The today setting does not count as a selected current week for isCurrentWeekSelected.
        assertFalse(helper.isCurrentWeekSelected());
        // A stale stored range in 2020 is ignored under the today setting: the shown range still
        // contains now.
        PreferenceUtils.putLong(context, "course_date_selected_range", millis("2020-01-15"));
        Date[] range = helper.getDisplayDateRange(null);
        assertTrue(range[0].getTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= range[1].getTime());
    }

    @Test
    public void theWeekShowsItsCoursesByWeekdayAndTheTypeFilterDropsExamsOrCourses() {
        List<TimeTableEntry> entries = List.of(
                entry("tue", "exercise", "2026-10-13", "2026-10-27"),
                entry("mon", "lecture", "2026-10-12", "2026-10-19", "2026-10-26"),
                entry("exam", "exam", "2026-10-28"),
                entry("later", "lecture", "2026-11-02"));
        setting("course_date", R.string.setting_course_date_value_week);
        // 2026-10-28 is a Wednesday, so the week runs from Sunday 10-25 to Saturday 10-31.
        PreferenceUtils.putLong(context, "course_date_selected_range", millis("2026-10-28"));

        // In that week: mon on 10-26, tue on 10-27 and the exam on 10-28; later, on 11-02, falls
        // outside. Sections follow weekday order, not list order.
        assertEquals(List.of("Monday=1", "Tuesday=1", "Wednesday=1"), titles(helper.groupEntriesByDate(entries)));
        setting("course_type", R.string.setting_course_entry_type_value_courses);
        // The courses value drops the exam; the exams value keeps only it.
        assertEquals(List.of("Monday=1", "Tuesday=1"), titles(helper.groupEntriesByDate(entries)));
        setting("course_type", R.string.setting_course_entry_type_value_exams);
        assertEquals(List.of("Wednesday=1"), titles(helper.groupEntriesByDate(entries)));
    }

    @Test
    public void allDatesSpanTheEntriesAndExamsAreGroupedByTheirDate() {
        List<TimeTableEntry> entries = List.of(
                entry("b", "exam", "2027-02-10"),
                entry("a", "exam", "2027-02-08"),
                entry("mon", "lecture", "2026-10-12", "2027-01-25"));
        setting("course_date", R.string.setting_course_date_value_all);

        Date[] range = helper.getDisplayDateRange(entries);
        // The range starts at the earliest date of any entry, here mon's 2026-10-12.
        assertEquals(millis("2026-10-12"), range[0].getTime());
        // It ends at the latest date itself as parsed, b's 2027-02-10, not at the end of that day.
        assertEquals(millis("2027-02-10"), range[1].getTime());
        assertTrue(helper.isCurrentWeekSelected());
        // 2027-02-08 is a Monday and 2027-02-10 a Wednesday, so Monday holds mon and exam a,
        // Wednesday exam b; each entry counts once, not once per date.
        assertEquals(List.of("Monday=2", "Wednesday=1"), titles(helper.groupEntriesByDate(entries)));
        setting("course_type", R.string.setting_course_entry_type_value_exams);
        // With only exams, sections are the formatted dates in ascending order, although b comes
        // first in the list.
        assertEquals(List.of(DateUtils2.formatDate(DateUtils2.parseDate("2027-02-08")) + "=1",
                DateUtils2.formatDate(DateUtils2.parseDate("2027-02-10")) + "=1"), titles(helper.groupEntriesByDate(entries)));
    }

    @Test
    public void onlyTheChosenGroupsOfTheShownSemesterCount() {
        // Two semesters with their own groups; the chosen set mixes groups from both.
        TimetableModel.getInstance().seminargroups = new Seminargroups(
                new Semester("Winter", List.of("I26a", "I26b"), "ws", List.of()),
                new Semester("Summer", List.of("I25a"), "ss", List.of()));
        PreferenceUtils.putStringSet(context, "seminargroup", Set.of("I26b", "I25a"));

        PreferenceUtils.putString(context, "semester", "ss");
        assertEquals("Summer", helper.getSemesterName());
        // Only I25a belongs to the summer semester, so I26b is left out of the label.
        assertEquals("I25a", helper.getSeminargroupLabel());
        PreferenceUtils.putString(context, "semester", "ws");
        // For the winter semester only I26b counts; I25a is ignored.
        assertEquals(List.of("I26b"), helper.getSelectedSeminargroups());
        PreferenceUtils.putStringSet(context, "seminargroup", Set.of());
        // With no group chosen, the label is the empty-selection text.
        assertEquals(context.getString(R.string.current_selected_semigroups_empty), helper.getSeminargroupLabel());
        // With no chosen group, syncTimetable returns false.
        assertFalse(helper.syncTimetable());
    }
}
