package jobs.ui;

import android.os.Bundle;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import app.managers.JobMarketModel;
import app.util.PreferenceUtils;
import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.R;
import de.obretix.unidos.UnidosApp;
import net.ellazo.NetworkHub;
import server.CampusServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JobPreferencesFragmentTest {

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
        JobMarketModel.instance = null;
    }

    @Test
    public void choicesComeFromTheOffersAndKeepSavedValues() throws Exception {
        PreferenceUtils.putStringSet(UnidosApp.getAppContext(), "workType", Set.of("Remote"));
        Bundle args = new Bundle();
        args.putString("fragment_title", "Job filters");
        FragmentHolderActivity activity = Robolectric.buildActivity(FragmentHolderActivity.class,
                FragmentHolderActivity.createSupportFragmentIntentWithExtras(UnidosApp.getAppContext(),
                        JobPreferencesFragment.class, args)).setup().get();
        JobPreferencesFragment fragment = (JobPreferencesFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        for (int i = 0; i < 1000 && fragment.workTypePref == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertFalse(fragment.progressDialog.isShowing());
        assertEquals(List.of("Full-time", "Internship", "Part-time", "Remote"),
                Arrays.asList(fragment.workTypePref.getEntryValues()));
        assertEquals(List.of("Graduates", "Students"), Arrays.asList(fragment.jobForPref.getEntries()));
        assertEquals("Remote", fragment.workTypePref.getSummary());
        assertEquals("None", fragment.jobForPref.getSummary());

        Set<String> chosen = Set.of("Students");
        assertTrue(fragment.jobForPref.callChangeListener(chosen));
        fragment.jobForPref.setValues(chosen);
        assertEquals("Students", fragment.jobForPref.getSummary());
        assertEquals(chosen, PreferenceUtils.getStringSet(UnidosApp.getAppContext(), "jobFor"));
    }
}
