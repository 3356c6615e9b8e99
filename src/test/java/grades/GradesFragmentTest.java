/*
 * Tests the grades screen as reached from the main menu, against the local test campus server. A
 * helper logs in, runs the Grades entry of the first menu segment in MainActivity, and builds the
 * FragmentHolderActivity it starts. The first test checks the list of grade files, a download that
 * opens through FileProvider, and the settings link. The second checks the empty states: a
 * semester without files, a lecturer who has not chosen groups, and the list after groups are
 * chosen and a refresh broadcast is sent.
 */
package grades;

import android.content.Intent;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;

import app.managers.GradesModel;
import app.menu.MainMenu;
import app.menu.MenuSegmentItem;
import app.util.PreferenceUtils;
import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.MainActivity;
import de.obretix.unidos.R;
import de.obretix.unidos.UnidosApp;
import de.obretix.unidos.preferences.TimetableProfessorPreferences;
import server.CampusServer;
import server.TestCampus;
import settings.TimetableSettingsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GradesFragmentTest {

    CampusServer server;

    @Before
    public void setUp() throws Exception {
        server = TestCampus.start();
        // FileProvider keeps the roots it read in a static cache: drop those of an earlier test's files.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection must open it before it can be read.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        TestCampus.stop(server);
    }

    /** The grades as the study menu's item opens them on a phone, for the user logged in. */
    static FragmentHolderActivity openFromTheMenu(String user, String password) throws Exception {
        TestCampus.logIn(user, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the first segment is searched, and any item titled "Grades" there is performed.
        for (MenuSegmentItem item : MainMenu.getInstance().getSegments().get(0).getItems()) {
            if (item.getTitle().equals("Grades")) {
                item.action.perform(main, main.getSupportFragmentManager());
            }
        }
        return Robolectric.buildActivity(FragmentHolderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static String text(FragmentHolderActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void menuListsTheSemestersGradeFilesAndOneDownloadsWithTheLoginAndOpens() throws Exception {
        // The semester preference picks which semester's files the server lists; "ws" yields two
        // files.
        PreferenceUtils.putString(UnidosApp.getAppContext(), "semester", "ws");
        FragmentHolderActivity activity = openFromTheMenu("student1", "secret1");
        assertEquals("Grades", activity.getSupportActionBar().getTitle().toString());
        RecyclerView list = activity.findViewById(R.id.recycler);
        TestCampus.await(() -> list.getChildCount() == 2);
        TextView title = list.getChildAt(0).findViewById(R.id.text);
        assertEquals("Mathematics 1 exam", title.getText().toString());
        // The first row's title is shown in bold.
        assertEquals(Typeface.BOLD, title.getTypeface().getStyle());
        assertEquals("PDF", ((TextView) list.getChildAt(0).findViewById(R.id.type)).getText().toString());
        // The date is shown as hours and minutes, then day, month and year joined by dashes.
        assertEquals("14:05 04-12-2026", ((TextView) list.getChildAt(0).findViewById(R.id.date)).getText().toString());
        assertEquals("Programming exam", ((TextView) list.getChildAt(1).findViewById(R.id.text)).getText().toString());

        // Tapping a row downloads its file with the logged-in user's credentials, then opens it
        // from the application context, so the started intent is read from the application's
        // shadow.
        list.getChildAt(0).performClick();
        TestCampus.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("de.obretix.unidos.provider", open.getData().getAuthority());
        // The download is stored in the external cache directory under the title plus the type's
        // extension.
        File file = new File(UnidosApp.getAppContext().getExternalCacheDir(), "Mathematics 1 exam.pdf");
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("Exam results, Mathematics 1"));

        // The settings item opens the timetable preferences with fromGrades set, so that screen
        // knows it came from grades.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        TimetableProfessorPreferences preferences = Robolectric.buildActivity(TimetableProfessorPreferences.class, settings)
                .setup().get();
        assertTrue(((TimetableSettingsFragment) preferences.getFragmentManager()
                .findFragmentById(android.R.id.content)).fromGrades);
    }

    @Test
    public void anEmptySemesterOrARefusalShowsTheEmptyStateAndChosenGroupsTheirFiles() throws Exception {
        // The "ss" semester has no files, so the empty state shows a title and a subtitle in place
        // of the list.
        PreferenceUtils.putString(UnidosApp.getAppContext(), "semester", "ss");
        FragmentHolderActivity activity = openFromTheMenu("student1", "secret1");
        TestCampus.await(() -> activity.findViewById(R.id.no_entries).isShown());
        assertEquals("No grades", text(activity, R.id.section_title_text));
        assertEquals("No grade files have been published for this semester yet.", text(activity, R.id.section_subtitle_text));

        PreferenceUtils.putString(UnidosApp.getAppContext(), "semester", "ws");
        // A load that the first login started may still run, and the next one would be dropped as its duplicate.
        TestCampus.awaitRequestsDone(GradesModel.getInstance());
        // Logging in as a lecturer reloads the grades. Without chosen seminar groups, the empty
        // state asks for them.
        TestCampus.logIn("lecturer1", "secret2");
        TestCampus.await(() -> text(activity, R.id.section_subtitle_text).startsWith("Choose your seminar groups"));
        assertTrue(activity.findViewById(R.id.no_entries).isShown());

        // Choosing a group and sending the refresh broadcast makes the fragment load again, now
        // showing one file for that group.
        PreferenceUtils.putStringSet(UnidosApp.getAppContext(), "seminargroup", Set.of("W26"));
        LocalBroadcastManager.getInstance(UnidosApp.getAppContext()).sendBroadcast(new Intent("de.obretix.unidos.GRADES_REFRESH"));
        RecyclerView list = activity.findViewById(R.id.recycler);
        TestCampus.await(() -> list.isShown() && list.getChildCount() == 1);
        assertEquals("Business Administration exam", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
    }
}
