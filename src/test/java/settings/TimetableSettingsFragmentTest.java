/*
 * Tests the timetable settings screen under Robolectric, with the timetable model holding one
 * entry built by TimetableCalendarHelperTest.entry. The entry runs from seventy days ago to
 * seventy days ahead. The test checks that the semester and seminar group choices are filled and
 * that changes reach the stored preferences. It then picks a custom start date in the date picker.
 * Through TimetableCalendarHelper it checks that the date setting becomes a week and that the
 * shown range starts on that week's Sunday. change calls a preference's change listener directly,
 * as a user's choice would before the value is stored.
 */
package settings;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.preference.Preference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import app.managers.TimetableModel;
import app.util.DateUtils2;
import app.util.PreferenceUtils;
import calendar.TimetableCalendarHelper;
import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.R;
import de.obretix.unidos.UnidosApp;
import server.CampusServer;
import server.TestCampus;

import static calendar.TimetableCalendarHelperTest.entry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimetableSettingsFragmentTest {

    CampusServer server;
    final Context context = UnidosApp.getAppContext();

    @Before
    public void setUp() throws Exception {
        server = TestCampus.start();
    }

    @After
    public void tearDown() {
        TestCampus.stop(server);
    }

    static boolean change(Preference preference, Object value) {
        // Passes on the listener's answer: true lets the preference store the value, and false
        // leaves the stored value unchanged.
        return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    }

    @Test
    public void choicesComeFromTheServerAndAreWhatTheTimetableFilters() throws Exception {
        Calendar day = Calendar.getInstance();
        // day moves 70 days back for the entry's start and then 140 days forward for its end, so
        // today lies in the middle of the entry's range.
        day.add(Calendar.DATE, -70);
        String first = DateUtils2.isoFormat.format(day.getTime());
        day.add(Calendar.DATE, 140);
        // The model's entries are set directly, before the screen opens.
        TimetableModel.getInstance().entries = List.of(entry("mon", "lecture", first, DateUtils2.isoFormat.format(day.getTime())));
        Bundle args = new Bundle();
        args.putString("fragment_title", "Timetable settings");
        FragmentHolderActivity activity = Robolectric.buildActivity(FragmentHolderActivity.class,
                FragmentHolderActivity.createSupportFragmentIntentWithExtras(context,
                        TimetableSettingsFragment.class, args)).setup().get();
        TimetableSettingsFragment fragment = (TimetableSettingsFragment) activity.getFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // The semester entries are read only after the preference is enabled.
        TestCampus.await(() -> fragment.semesterPreference.isEnabled());

        List<CharSequence> semesters = Arrays.asList(fragment.semesterPreference.getEntryValues());
        // The values are compared as a set because only the three values matter here; the next
        // line separately requires the current semester in the second place.
        assertEquals(Set.of("auto", "ws", "ss"), Set.copyOf(semesters.stream().map(CharSequence::toString).toList()));
        assertEquals(DateUtils2.getSemester(), semesters.get(1).toString());
        assertEquals(List.of("I26a", "I26b", "W26"), Arrays.asList(fragment.seminarGroupPreference.getEntryValues()));
        // The assertion message notes that the own-timetable item is left out for a user who is
        // not a lecturer.
        assertNull("not a lecturer", fragment.findPreference("showOwnTimetable"));

        assertTrue(change(fragment.seminarGroupPreference, Set.of("W26")));
        assertEquals("W26", fragment.seminarGroupPreference.getSummary());
        assertTrue(change(fragment.courseTypePreference, context.getString(R.string.set_items_course_type_exercise)));
        // change only runs the listener, so the value is set by hand; the stored course_type is
        // checked against a string resource for the value, not against the label that was chosen.
        fragment.courseTypePreference.setValue(context.getString(R.string.set_items_course_type_exercise));
        assertEquals(context.getString(R.string.setting_course_entry_type_value_exams),
                PreferenceUtils.getString(context, "course_type", null));

        // A custom date returns false, so the preference keeps its old value while the fragment
        // opens a date picker.
        assertFalse(change(fragment.courseDatePreference, context.getString(R.string.set_items_date_custom)));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Before this line day is 70 days after today, so subtracting 49 leaves 21 days.
        day.add(Calendar.DATE, -49); // three weeks from today
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work posted by the positive button before the stored
        // setting is read.
        shadowOf(Looper.getMainLooper()).idle();
        TimetableCalendarHelper helper = new TimetableCalendarHelper(context);
        assertEquals(context.getString(R.string.setting_course_date_value_week), helper.getDateSetting());
        // Setting DAY_OF_WEEK moves day within its own week, so the expected start is the Sunday
        // of the chosen week as the default calendar counts weeks.
        day.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        assertEquals(DateUtils2.isoFormat.format(day.getTime()), DateUtils2.isoFormat.format(helper.getDisplayDateRange(null)[0]));
        // The date item's summary must equal the helper's week label.
        assertEquals(helper.getWeekLabel(), fragment.courseDatePreference.getSummary());
    }
}
