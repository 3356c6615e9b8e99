/*
 * Robolectric tests of the book search, opened from the main menu on a phone or from the drawer on
 * a tablet, with queries delivered as ACTION_SEARCH intents. They check the result rows, the empty
 * state, the recent-query suggestion saved to the content provider, and the details intent that a
 * row click starts. Every activity a test opens is recorded in a static list and torn down after
 * the test, before the server stops.
 */
package app.book.detail;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.menu.MainMenu;
import app.menu.MenuSegmentItem;
import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.MainActivity;
import de.obretix.unidos.MainActivityTablet;
import de.obretix.unidos.R;
import de.obretix.unidos.book.BookDetailsActivity;
import de.obretix.unidos.model.POJOS.Book;
import de.obretix.unidos.providers.BookFinderSuggestionProvider;
import net.ellazo.NetworkHub;
import server.CampusServer;
import server.TestCampus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    static final String AUTHORITY = "de.obretix.unidos.providers.BookFinderSuggestionProvider";

    CampusServer server;
    /** Activities to close after the test, so that their receivers (the local ones live on) stop. */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestCampus.start();
        TestCampus.logIn("student1", "secret1");
        // Registers the suggestion provider under its authority, so the saved-query lookup later
        // in a test resolves.
        Robolectric.setupContentProvider(BookFinderSuggestionProvider.class, AUTHORITY);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            // Each opened activity is taken down so that its receivers stop before the next test,
            // and the static list is cleared for the next run.
            controller.pause().stop().destroy();
        }
        opened.clear();
        TestCampus.stop(server);
    }

    /** The book search as the library menu's item opens it on a phone. */
    static ActivityController<FragmentHolderActivity> openFromTheMenu() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(home);
        MainActivity main = home.get();
        // Of the items in segment 2 of the main menu, only the one titled "Book search" has its
        // action run.
        for (MenuSegmentItem item : MainMenu.getInstance().getSegments().get(2).getItems()) {
            if (item.getTitle().equals("Book search")) {
                item.action.perform(main, main.getSupportFragmentManager());
            }
        }
        // The menu action starts FragmentHolderActivity, and its intent, taken from the shadow,
        // builds the real search screen.
        ActivityController<FragmentHolderActivity> search = Robolectric.buildActivity(FragmentHolderActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        opened.add(search);
        return search;
    }

    static Intent search(String query) {
        return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
    }

    @Test
    public void searchListsTheBooksFoundAndOpensOne() throws Exception {
        ActivityController<FragmentHolderActivity> controller = openFromTheMenu();
        RecyclerView list = controller.get().findViewById(R.id.recycler);
        // The query keeps its surrounding spaces, and two books are still expected.
        controller.newIntent(search(" algorithm "));
        TestCampus.await(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        TextView firstTitle = list.getChildAt(0).findViewById(R.id.titleText);
        assertEquals("Introduction to Algorithms", firstTitle.getText().toString());

        try (Cursor saved = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://" + AUTHORITY + "/search_suggest_query"), null, null, new String[]{"alg"}, null)) {
            // The search was saved as a recent suggestion: asking the provider with the prefix alg
            // returns exactly one row.
            assertEquals(1, saved.getCount());
        }

        list.getChildAt(1).performClick();
        // The details activity starts asynchronously, so the test peeks until an intent is queued
        // and only then takes it.
        TestCampus.await(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent details = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The book travels as JSON in the "book" extra and is read back with the app's shared
        // ObjectMapper.
        Book book = NetworkHub.getInstance().getObjectMapper().readValue(details.getStringExtra("book"), Book.class);
        assertEquals("b1002", book.getId());
    }

    @Test
    public void emptyResultShowsTheEmptyState() throws Exception {
        ActivityController<FragmentHolderActivity> controller = openFromTheMenu();
        controller.newIntent(search("cookbook"));
        // A query with no match shows the no-entries view, titled Search failed with the subtitle
        // No results.
        TestCampus.await(() -> controller.get().findViewById(R.id.no_entries).isShown());
        assertEquals("Search failed", ((TextView) controller.get().findViewById(R.id.section_title_text)).getText().toString());
        assertEquals("No results", ((TextView) controller.get().findViewById(R.id.section_subtitle_text)).getText().toString());
    }

    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1280dp")
    public void onATabletTheDrawersBookSearchGetsTheSearchIntents() throws Exception {
        // The qualifiers give an 800 by 1280 dp screen with a smallest width of 600 dp, which
        // selects the tablet layout.
        ActivityController<MainActivityTablet> tablet = Robolectric.buildActivity(MainActivityTablet.class).setup();
        opened.add(tablet);
        MainActivityTablet activity = tablet.get();
        ListView drawer = activity.menuFragment.listView;
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object row = drawer.getAdapter().getItem(i);
            if (row instanceof MenuSegmentItem && ((MenuSegmentItem) row).getTitle().equals("Book search")) {
                // Clicking the drawer row by its index fires the list's item click handler, as a
                // user's tap would.
                drawer.performItemClick(drawer, i, drawer.getAdapter().getItemId(i));
            }
        }
        TestCampus.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof SearchFragment);
        // On a tablet the search intent goes to the main activity's onNewIntent, which must pass
        // it to the SearchFragment in flContent, and one book matches.
        activity.onNewIntent(search("skiena"));
        RecyclerView list = activity.findViewById(R.id.recycler);
        TestCampus.await(() -> list.getAdapter().getItemCount() == 1);
    }
}
