package grades;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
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
import java.util.function.BooleanSupplier;

import app.managers.ErrorModel;
import app.managers.LoginModel;
import app.util.PreferenceUtils;
import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.R;
import de.obretix.unidos.UnidosApp;
import de.obretix.unidos.model.POJOS.GradesData;
import de.obretix.unidos.preferences.TimetableProfessorPreferences;
import net.ellazo.NetworkHub;
import server.CampusServer;
import settings.TimetableSettingsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GradesFragmentTest {

    static CampusServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new CampusServer();
        System.setProperty("unidos.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        PreferenceUtils.preferences = null;
        PreferenceUtils.editor = null;
        NetworkHub.instance = null;
        LoginModel.instance = null;
        ErrorModel.instance = null;
    }

    /** FileProvider keeps the roots it read in a static cache: drop those of an earlier test's files. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void logsInShowsEachGradeWithTypeAndDateAndOpensItsFile() throws Exception {
        PreferenceUtils.putValue(UnidosApp.getAppContext(), "login_username", "student1");
        PreferenceUtils.putValue(UnidosApp.getAppContext(), "login_password", "secret1");
        FragmentHolderActivity activity = Robolectric.buildActivity(FragmentHolderActivity.class,
                FragmentHolderActivity.createSupportFragmentIntent(UnidosApp.getAppContext(), GradesFragment.class))
                .setup().get();
        GradesFragment fragment = (GradesFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        await(() -> LoginModel.getInstance().isLoginValid());

        GradesData grade = new GradesData();
        grade.setName("exam_results");
        grade.setFileType("PDF");
        grade.setLastUpdated(new Date(124, 1, 20, 14, 5));
        grade.setLink(server.url() + "/files/exam_results.pdf");
        fragment.adapter.setItems(List.of(grade));
        RecyclerView list = fragment.getRecyclerView();
        await(() -> list.getChildCount() == 1);
        assertEquals("PDF", ((TextView) list.getChildAt(0).findViewById(R.id.type)).getText().toString());
        assertEquals("14:05 20-02-2024", ((TextView) list.getChildAt(0).findViewById(R.id.date)).getText().toString());

        list.getChildAt(0).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        File file = new File(UnidosApp.getAppContext().getExternalCacheDir(), "exam_results.pdf");
        assertEquals(Uri.parse("content://de.obretix.unidos.provider/external_cache/exam_results.pdf"), open.getData());
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("Exam results"));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimetableProfessorPreferences.class.getName(), settings.getComponent().getClassName());
        TimetableProfessorPreferences preferences = Robolectric.buildActivity(TimetableProfessorPreferences.class, settings)
                .setup().get();
        assertTrue(((TimetableSettingsFragment) preferences.getFragmentManager()
                .findFragmentById(android.R.id.content)).fromGrades);
    }
}
