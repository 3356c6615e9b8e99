/*
 * Tests the tablet layout of the main screen, picked through the sw600dp resource qualifiers,
 * where a side menu fragment swaps the screen of the tapped item into the content frame. The first
 * test covers drawer navigation and the header's log-out and log-in popup, including the name
 * update on a second instance. It also checks that a search intent is handed on as a book-search
 * broadcast. The second test checks that a destroyed menu stops reacting to counter broadcasts.
 * Each test has its own test server.
 */
package de.obretix.unidos;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import app.canteen.CanteenTabsFragment;
import app.managers.LoginModel;
import app.prefs.UnidosNowListFragment;
import jobs.ui.JobOffersFragment;
import server.CampusServer;
import server.TestCampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w800dp-h1280dp")
public class MainActivityTabletTest {

    CampusServer server;

    @Before
    public void setUp() throws Exception {
        server = TestCampus.start();
    }

    @After
    public void tearDown() {
        TestCampus.stop(server);
    }

    /**
     * Clicks every MenuSegmentItem row of the side menu whose title equals title; rows of other
     * types are skipped, and if none matches, nothing is clicked and no error is raised.
     */
    static void tap(MainActivityTablet activity, String title) {
        ListView list = activity.menuFragment.listView;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof app.menu.MenuSegmentItem && ((app.menu.MenuSegmentItem) row).getTitle().equals(title)) {
                list.performItemClick(list, i, list.getAdapter().getItemId(i));
            }
        }
    }

    @Test
    public void drawerItemsOpenInTheContentTheHeaderNamesTheUserAndSearchesGoToTheBookSearch() throws Exception {
        // The user is logged in on the server before the activity is built, so the header can name
        // her.
        TestCampus.logIn("student1", "secret1");
        MainActivityTablet activity = Robolectric.buildActivity(MainActivityTablet.class).setup().get();

        // Before any tap, the content frame holds the UnidosNowListFragment.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof UnidosNowListFragment);
        tap(activity, "Canteen");
        TestCampus.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof CanteenTabsFragment);
        tap(activity, "Job market");
        TestCampus.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof JobOffersFragment);
        // The floating action button brings the content back to the UnidosNowListFragment.
        activity.findViewById(R.id.fab).performClick();
        TestCampus.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof UnidosNowListFragment);

        // A second instance is built for the header checks, after the navigation above.
        MainActivityTablet later = Robolectric.buildActivity(MainActivityTablet.class).setup().get();
        TextView name = later.menuFragment.headerView.findViewById(R.id.headerName);
        assertEquals("Erika Mustermann", name.getText().toString());
        later.menuFragment.headerView.findViewById(R.id.headerMenuButton).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Log out", popup.getMenu().getItem(0).getTitle().toString());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        // The header text changes on this same view, without the activity being rebuilt.
        assertEquals("Not logged in", name.getText().toString());
        assertFalse(LoginModel.getInstance().isLoginValid());
        // Log in again from the header: back on this screen, the header names the user.
        later.menuFragment.headerView.findViewById(R.id.headerMenuButton).performClick();
        popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Log in / register", popup.getMenu().getItem(0).getTitle().toString());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        // The popup's login item starts the login screen, which is built from that started intent
        // and filled in through StartTest.logIn.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(later).getNextStartedActivity()).setup().get();
        StartTest.logIn(login, "student1", "secret1");
        TestCampus.await(login::isFinishing);
        assertEquals("Erika Mustermann", name.getText().toString());

        List<String> queries = new ArrayList<>();
        // Collects the query of every book-search broadcast heard, so the test can see the search
        // reach the book search.
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                queries.add(intent.getStringExtra(SearchManager.QUERY));
            }
        }, new IntentFilter("de.obretix.unidos.BOOK__SEARCH"));
        // Hands the search intent to the running activity as a newly delivered intent.
        activity.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "java"));
        TestCampus.await(() -> queries.contains("java"));
    }

    @Test
    public void aDestroyedMenuNoLongerHearsTheCounters() {
        ActivityController<MainActivityTablet> controller = Robolectric.buildActivity(MainActivityTablet.class).setup();
        // A one-element array, because the anonymous observer cannot assign to a local variable
        // but can change an array element.
        int[] changes = {0};
        controller.get().menuFragment.adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        controller.pause().stop().destroy();
        // sendBroadcastSync delivers before it returns, so the count can be checked on the next
        // line; a count of 0 shows no change reached the adapter's observers.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(
                new Intent("de.obretix.unidos.BOOK_LOAN_UPDATED_COUNTER").putExtra("de.obretix.unidos.KEY_COUNTER", 2));
        assertEquals(0, changes[0]);
    }
}
