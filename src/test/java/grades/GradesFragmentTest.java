package grades;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.core.content.FileProvider;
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
import java.util.Date;
import java.util.List;
import java.util.Map;

import app.managers.LoginModel;
import app.util.PreferenceUtils;
import de.obretix.unidos.R;
import de.obretix.unidos.UnidosApp;
import de.obretix.unidos.grades.GradesActivity;
import de.obretix.unidos.model.POJOS.GradesData;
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
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        TestCampus.stop(server);
    }

    @Test
    public void logsInShowsEachGradeWithTypeAndDateAndOpensItsFile() throws Exception {
        PreferenceUtils.putValue(UnidosApp.getAppContext(), "login_username", "student1");
        PreferenceUtils.putValue(UnidosApp.getAppContext(), "login_password", "secret1");
        GradesActivity activity = Robolectric.buildActivity(GradesActivity.class).setup().get();
        GradesFragment fragment = (GradesFragment) activity.contentFragment;
        TestCampus.await(() -> LoginModel.getInstance().isLoginValid());
        assertEquals("Grades", activity.getSupportActionBar().getTitle().toString());

        GradesData grade = new GradesData();
        grade.setName("exam_results");
        grade.setFileType("PDF");
        grade.setLastUpdated(new Date(124, 1, 20, 14, 5));
        grade.setLink(server.url() + "/files/exam_results.pdf");
        fragment.adapter.setItems(List.of(grade));
        RecyclerView list = fragment.getRecyclerView();
        TestCampus.await(() -> list.getChildCount() == 1);
        assertEquals("PDF", ((TextView) list.getChildAt(0).findViewById(R.id.type)).getText().toString());
        assertEquals("14:05 20-02-2024", ((TextView) list.getChildAt(0).findViewById(R.id.date)).getText().toString());

        list.getChildAt(0).performClick();
        TestCampus.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals(Uri.parse("content://de.obretix.unidos.provider/external_cache/exam_results.pdf"), open.getData());
        File file = new File(UnidosApp.getAppContext().getExternalCacheDir(), "exam_results.pdf");
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("Exam results"));

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        TimetableProfessorPreferences preferences = Robolectric.buildActivity(TimetableProfessorPreferences.class, settings)
                .setup().get();
        assertTrue(((TimetableSettingsFragment) preferences.getFragmentManager()
                .findFragmentById(android.R.id.content)).fromGrades);
    }
}
