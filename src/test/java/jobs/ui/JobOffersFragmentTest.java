/*
 * Tests the job market's offer list against the local test campus server. Offers are filtered by
 * stored preferences: workType, and jobFor in the second test. The toolbar search can show offers
 * the filters hide, and the list is filtered again when the hosting activity resumes. Tests cover
 * the list shown in FragmentHolderActivity and in JobMarketActivity, opening an offer's detail
 * screen, the empty state, and keeping a single list fragment when the activity is recreated.
 */
package jobs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.managers.JobMarketModel;
import app.util.PreferenceUtils;
import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.R;
import de.obretix.unidos.UnidosApp;
import de.obretix.unidos.jobmarket.JobMarketActivity;
import server.CampusServer;
import server.TestCampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JobOffersFragmentTest {

    CampusServer server;

    @Before
    public void setUp() throws Exception {
        server = TestCampus.start();
        // Clears the model singleton so each test loads offers from its own server.
        JobMarketModel.instance = null;
    }

    @After
    public void tearDown() {
        TestCampus.stop(server);
    }

    /**
     * Reads only attached child views, so the result lists the rows currently laid out and not
     * every adapter item.
     */
    static List<String> rowTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.offer_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void showsTheFilteredOffersOpensOneAndSearchesThem() throws Exception {
        // With only "Part-time" allowed, two offers remain.
        PreferenceUtils.putStringSet(UnidosApp.getAppContext(), "workType", Set.of("Part-time"));
        Bundle args = new Bundle();
        args.putString("fragment_title", "Job market");
        FragmentHolderActivity activity = Robolectric.buildActivity(FragmentHolderActivity.class,
                FragmentHolderActivity.createSupportFragmentIntentWithExtras(UnidosApp.getAppContext(),
                        JobOffersFragment.class, args)).setup().get();
        JobOffersFragment fragment = (JobOffersFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        RecyclerView list = fragment.getRecyclerView();
        TestCampus.await(() -> list.getChildCount() > 0);

        assertEquals(List.of("Student assistant in the library", "Tutor for mathematics"), rowTitles(list));

        // Tapping a row starts a new FragmentHolderActivity for the offer's detail. Its title is
        // the offer's title, and it shows the link and description.
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        FragmentHolderActivity detailActivity = Robolectric.buildActivity(FragmentHolderActivity.class, detail).setup().get();
        assertEquals("Student assistant in the library", detailActivity.getSupportActionBar().getTitle().toString());
        assertEquals("https://library.university.example/jobs",
                ((TextView) detailActivity.findViewById(R.id.offer_link)).getText().toString());
        assertTrue(((TextView) detailActivity.findViewById(R.id.offer_description)).getText().toString()
                .contains("Lending and returns"));
        ImageView image = detailActivity.findViewById(R.id.imageView);
        // The detail image loads asynchronously, so the test waits for a drawable.
        TestCampus.await(() -> image.getDrawable() != null);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        // The search results are not taken from the filtered list: they include offers the
        // Part-time filter hid.
        search.setQuery("campus it", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Software developer", "Internship in network administration"), rowTitles(list));
    }

    @Test
    public void whenTheFiltersHideEveryOfferItSaysSoAndASetFilterChangesTheList() throws Exception {
        // "Remote" matches none of the offers, so everything loads but nothing is shown.
        PreferenceUtils.putStringSet(UnidosApp.getAppContext(), "workType", Set.of("Remote"));
        ActivityController<JobMarketActivity> controller = Robolectric.buildActivity(JobMarketActivity.class).setup();
        JobOffersFragment fragment = (JobOffersFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.flJobContent);
        // The wait is on the loaded offers and not on rows, because no row will appear.
        TestCampus.await(() -> fragment.offers.size() > 0);

        assertEquals("No offer matches your filters.", fragment.subtitleView.getText().toString());
        Toolbar actionBar = controller.get().findViewById(R.id.action_bar);
        // The filter settings stay reachable while the list is empty.
        assertTrue(actionBar.getMenu().findItem(R.id.settings).isEnabled());
        // A search that finds an offer shows it in place of the empty state.
        ((SearchView) actionBar.getMenu().findItem(R.id.search).getActionView()).setQuery("tutor", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fragment.getRecyclerView().getVisibility());
        assertEquals(List.of("Tutor for mathematics"), rowTitles(fragment.getRecyclerView()));

        PreferenceUtils.putStringSet(UnidosApp.getAppContext(), "workType", Set.of("Internship", "Full-time"));
        // Pausing and resuming makes the fragment read the changed preferences and filter again.
        controller.pause().resume();
        RecyclerView list = fragment.getRecyclerView();
        TestCampus.await(() -> rowTitles(list).equals(List.of("Software developer", "Internship in network administration")));

        // Adding a jobFor filter narrows the previous result further, so both filters apply
        // together.
        PreferenceUtils.putStringSet(UnidosApp.getAppContext(), "jobFor", Set.of("Students"));
        controller.pause().resume();
        TestCampus.await(() -> rowTitles(list).equals(List.of("Internship in network administration")));
    }

    @Test
    public void aRecreatedJobMarketKeepsOneListOfOffers() throws Exception {
        ActivityController<JobMarketActivity> controller = Robolectric.buildActivity(JobMarketActivity.class).setup();
        // Recreating the activity must not add a second offers fragment next to the one the
        // fragment manager restores.
        controller.recreate();

        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof JobOffersFragment).count());
    }
}
