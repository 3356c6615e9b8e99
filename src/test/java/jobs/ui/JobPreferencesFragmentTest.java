/*
 * Checks the job filter screen under Robolectric against a CampusServer that TestCampus starts for
 * each test. One test reaches the screen through the settings item of the job offers screen, then
 * checks that the choices are filled and that a saved work type stays selected. The other test
 * stops the server to see the loading dialog close after a failed load. Both tests poll with
 * TestCampus.await, which advances the main looper in ten-millisecond steps.
 */
package jobs.ui;

import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Before;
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
import server.CampusServer;
import server.TestCampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JobPreferencesFragmentTest {

    CampusServer server;

    @Before
    public void setUp() throws Exception {
        server = TestCampus.start();
        // JobMarketModel is not among the singletons that TestCampus.start clears, so it is reset
        // here to keep a model built in an earlier test from being reused.
        JobMarketModel.instance = null;
    }

    @After
    public void tearDown() {
        TestCampus.stop(server);
    }

    @Test
    public void theSettingsItemOpensChoicesFromTheOffersThatKeepSavedValues() throws Exception {
        // The saved work type is stored before the offers screen opens, so the filter screen has
        // to read it back from preferences; the Remote summary checked below depends on it.
        PreferenceUtils.putStringSet(UnidosApp.getAppContext(), "workType", Set.of("Remote"));
        FragmentHolderActivity offers = Robolectric.buildActivity(FragmentHolderActivity.class,
                FragmentHolderActivity.createSupportFragmentIntent(UnidosApp.getAppContext(), JobOffersFragment.class))
                .setup().get();
        Toolbar toolbar = offers.findViewById(R.id.toolbar);
        // A menu item that is disabled does not run when performIdentifierAction is called, so the
        // test waits until the settings item is enabled.
        TestCampus.await(() -> toolbar.getMenu().findItem(R.id.settings).isEnabled());
        toolbar.getMenu().performIdentifierAction(R.id.settings, 0);
        // Robolectric only records started activities, so the intent from the offers activity is
        // built into a second activity by hand.
        FragmentHolderActivity activity = Robolectric.buildActivity(FragmentHolderActivity.class,
                shadowOf(offers).getNextStartedActivity()).setup().get();
        assertEquals("Job filters", activity.getSupportActionBar().getTitle().toString());
        JobPreferencesFragment fragment = (JobPreferencesFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        TestCampus.await(() -> fragment.workTypePref != null);

        assertFalse(fragment.progressDialog.isShowing());
        // The comparison is ordered, so the values must come out in exactly this order.
        assertEquals(List.of("Full-time", "Internship", "Part-time", "Remote"),
                Arrays.asList(fragment.workTypePref.getEntryValues()));
        assertEquals(List.of("Graduates", "Students"), Arrays.asList(fragment.jobForPref.getEntries()));
        assertEquals("Remote", fragment.workTypePref.getSummary());
        // jobFor has nothing saved yet, so its summary shows the text for an empty selection.
        assertEquals("None", fragment.jobForPref.getSummary());

        Set<String> chosen = Set.of("Students");
        // callChangeListener runs the fragment's listener as a user's choice would, and it must
        // return true to accept the choice; setValues then stores the set, which must reach
        // PreferenceUtils under the jobFor key.
        assertTrue(fragment.jobForPref.callChangeListener(chosen));
        fragment.jobForPref.setValues(chosen);
        assertEquals("Students", fragment.jobForPref.getSummary());
        assertEquals(chosen, PreferenceUtils.getStringSet(UnidosApp.getAppContext(), "jobFor"));
    }

    @Test
    public void aLoadThatFailsClosesTheLoadingDialog() throws Exception {
        // Stopping the server before the screen opens makes its load fail; the await fails the
        // test if the dialog still shows after about ten seconds.
        server.stop();
        FragmentHolderActivity activity = Robolectric.buildActivity(FragmentHolderActivity.class,
                FragmentHolderActivity.createSupportFragmentIntent(UnidosApp.getAppContext(), JobPreferencesFragment.class))
                .setup().get();
        JobPreferencesFragment fragment = (JobPreferencesFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        TestCampus.await(() -> !fragment.progressDialog.isShowing());
    }
}
