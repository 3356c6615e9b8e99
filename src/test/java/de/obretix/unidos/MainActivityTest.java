/*
 * Tests the phone main screen: its tab pager, its toolbar buttons and the tab it remembers, and
 * what the menu items open, including the login check. It also covers the loan, bookshelf and
 * message counters shown as item badges, and opening a book from a scanned barcode. The static tap
 * and item helpers work on the menu pages held by the pager's info fragment and on the MainMenu
 * singleton, and other tests use them too. Each test starts its own test server.
 */
package de.obretix.unidos;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.obretix.unidos.book.BookDetailsActivity;
import de.obretix.unidos.customviews.SlidingTabImageViewLayout;
import de.obretix.unidos.unidosnow.UnidosNowPager;
import server.CampusServer;
import server.FavoritesService;
import server.TestCampus;
import settings.GeneralSettingsFragment;

import android.app.Dialog;
import android.net.Uri;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.managers.LoginModel;
import app.managers.MessagingModel;
import app.menu.MainMenu;
import app.menu.MainMenuFragment;
import app.menu.MenuSegmentItem;
import de.obretix.unidos.unidosweb.UnidosWebFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    CampusServer server;

    @Before
    public void setUp() throws Exception {
        server = TestCampus.start();
    }

    @After
    public void tearDown() {
        TestCampus.stop(server);
    }

    @Test
    public void startsOnTheMenuWithFourIconTabsRemembersTheLastAndItsToolbarOpensSettingsNameInfoAndTheDay() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        UnidosNowPager pager = activity.findViewById(R.id.pager);
        ViewPager tabs = activity.findViewById(R.id.viewpager);
        SlidingTabImageViewLayout strip = activity.findViewById(R.id.slidingTab);

        // The outer pager starts on page 1; the day button below moves it to page 0.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(4, tabs.getAdapter().getCount());
        // The strip holds one image view per tab, four in all, each with an icon and a background.
        assertEquals(4, strip.getTabStrip().getChildCount());
        assertNotNull(((android.widget.ImageView) strip.getTabStrip().getChildAt(3)).getDrawable());
        assertNotNull(strip.getTabStrip().getChildAt(3).getBackground()); // the theme's touch feedback

        activity.findViewById(R.id.settingsButton).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The settings and name info buttons both open the fragment host, and the fragment_class
        // extra tells it what to show.
        assertEquals(GeneralSettingsFragment.class.getName(), settings.getStringExtra("fragment_class"));
        activity.findViewById(R.id.extrasButton).performClick();
        assertEquals(NameInfoFragment.class.getName(), shadowOf(activity).getNextStartedActivity().getStringExtra("fragment_class"));
        activity.findViewById(R.id.dayButton).performClick();
        TestCampus.await(() -> pager.getCurrentItem() == 0);

        strip.getTabStrip().getChildAt(2).performClick();
        assertEquals(2, tabs.getCurrentItem());
        // After a full destroy, a new instance opens on the last chosen tab, 2, so the choice
        // outlives the activity.
        controller.pause().stop().destroy();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, ((ViewPager) again.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /** Taps the item of that title in the section's menu page. */
    public static void tap(MainActivity activity, int section, String title) {
        // Walks the pages held by the info fragment's child fragment manager; each is cast to
        // MainMenuFragment, and only the one whose section is the same object as MainMenu's
        // segment at that index is searched.
        for (androidx.fragment.app.Fragment page : ((UnidosNowPager) activity.findViewById(R.id.pager)).getAdapter()
                .infoFragment.getChildFragmentManager().getFragments()) {
            MainMenuFragment menu = (MainMenuFragment) page;
            if (menu.section == MainMenu.getInstance().getSegments().get(section)) {
                List<MenuSegmentItem> items = menu.section.getItems();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getTitle().equals(title)) {
                        // The list's header views take its first positions, so with one header,
                        // the item at index 2 is clicked at position 3.
                        int position = menu.listView.getHeaderViewsCount() + i;
                        // Every item with the title is clicked; if none has it, nothing happens.
                        menu.listView.performItemClick(menu.listView, position, 0);
                    }
                }
            }
        }
    }

    /**
     * Returns the first item with that title in MainMenu's segment at index section, or null if
     * there is none; the badges are read from these items.
     */
    static MenuSegmentItem item(int section, String title) {
        for (MenuSegmentItem item : MainMenu.getInstance().getSegments().get(section).getItems()) {
            if (item.getTitle().equals(title)) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void menuItemsOpenTheirScreensLinksAndDialogsAndShowTheCounters() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        tap(activity, 0, "Timetable");
        // Without a login, the timetable item shows this toast and starts no activity.
        assertEquals("Please log in to use this feature", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        tap(activity, 0, "Exam results");
        // The exam results link is started from the application context, so it is found on the
        // application's shadow rather than the activity's.
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("exams.example", link.getData().getHost());

        tap(activity, 1, "Navigation");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The navigation item shows the campus plan address as a dialog message.
        assertEquals("https://campus-plan.example/", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Once the user is logged in on the server, the same item starts the fragment host with
        // UnidosWebFragment, its title passed in the fragment_extras bundle.
        TestCampus.logIn("student1", "secret1");
        tap(activity, 0, "Timetable");
        Intent timetable = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnidosWebFragment.class.getName(), timetable.getStringExtra("fragment_class"));
        assertEquals("Timetable", timetable.getBundleExtra("fragment_extras").getString("fragment_title"));

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Badges are strings: two loans and two bookshelf entries, and no messages until they are
        // fetched.
        TestCampus.await(() -> "2".equals(item(2, "Rented media").getBadge()) && "2".equals(item(2, "My bookshelf").getBadge())
                && "0".equals(item(3, "Messages").getBadge()));
        MessagingModel.getInstance().fetchMessages();
        // Fetching messages moves the Messages badge from 0 to 3.
        TestCampus.await(() -> "3".equals(item(3, "Messages").getBadge()));
        ((FavoritesService) server.services.get("Favorites")).favorites.get("student1").add("KOBV-BV044213500");
        LoginModel.getInstance().loginWithDefaults();
        TestCampus.await(() -> "3".equals(item(2, "My bookshelf").getBadge()));
    }

    @Test
    public void scannedBarcodeOpensThatBooksDetails() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A scan result with request code 0xc0de, carrying the number in SCAN_RESULT, is passed
        // straight to onActivityResult.
        main.onActivityResult(0xc0de, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "9780262033848"));
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("9780262033848", details.getStringExtra("bookident"));
        // The scanned number is passed on unchanged as bookident, with bookidenttype 4.
        assertEquals(4, details.getIntExtra("bookidenttype", 0));

        BookDetailsActivity book = Robolectric.buildActivity(BookDetailsActivity.class, details).setup().get();
        TextView title = book.findViewById(R.id.fragmentBookDetailTitle);
        // The details screen loads the title for that number from the server.
        TestCampus.await(() -> title.getText().toString().equals("Introduction to Algorithms"));
    }
}
