/*
 * Robolectric tests that run the book details screen against a TestCampus server. The user is
 * logged in as a student unless a test logs in someone else. Helpers open the activity for a book
 * id, read texts, find the rating tab, submit a rating and read the toast, count the listed
 * ratings and pick an options menu item. Because loading is asynchronous, tests wait with
 * TestCampus.await before asserting on the views and on the state the server stores. Each test
 * starts its own server in setUp and stops it in tearDown.
 */
package app.book.detail;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.util.PreferenceUtils;
import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.Rating;
import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.book.BookDetailsActivity;
import de.obretix.unidos.book.BookLocatorActivity;
import server.CampusServer;
import server.Library;
import server.UserCartService;
import server.TestCampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookDetailsTest {

    CampusServer server;

    @Before
    public void setUp() throws Exception {
        server = TestCampus.start();
        TestCampus.logIn("student1", "secret1");
    }

    @After
    public void tearDown() {
        TestCampus.stop(server);
    }

    static BookDetailsActivity open(String ident) {
        // The book is passed in the "bookident" extra with "bookidenttype" 4, and setup() runs the
        // lifecycle through resume, so the views exist when this returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailsActivity.class)
                .putExtra("bookident", ident).putExtra("bookidenttype", 4);
        return Robolectric.buildActivity(BookDetailsActivity.class, intent).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBookItsRatingsAndTogglesTheCart() throws Exception {
        BookDetailsActivity activity = open("b1001");
        View root = activity.findViewById(R.id.fragmentBookDetailRootLayout);
        // Nothing is checked until the rating summary reads "2 ratings", since the details and
        // ratings arrive asynchronously.
        TestCampus.await(() -> text(root, R.id.fragmentBookDetailRatingSummary).startsWith("2 ratings"));

        // The pager opens on index 1, not on the rating tab at index 0.
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals("Introduction to Algorithms", text(root, R.id.fragmentBookDetailTitle));
        assertEquals("Thomas H. Cormen", text(root, R.id.fragmentBookDetailAuthor));
        assertEquals("ISBN:", text(root, R.id.fragmentBookDetailISBNLabel));
        assertEquals("9780262033848", text(root, R.id.fragmentBookDetailISBN));
        assertEquals("ST 134 C811", text(root, R.id.fragmentBookDetailSignature));
        assertEquals("2009", text(root, R.id.fragmentBookDetailYear));
        assertEquals("Available", text(root, R.id.fragmentBookDetailAvailabilityText));
        // The two ratings are one five-star and one four-star, so the average is (5 + 4) / 2 =
        // 4.5, the five-star count shows (1) and the three-star count (0), and the four-star bar
        // has max 2 (all ratings) and progress 1.
        assertEquals("2 ratings (average 4.5)", text(root, R.id.fragmentBookDetailRatingSummary));
        assertEquals("(1)", text(root, R.id.fragmentBookDetailFiveStarCount));
        assertEquals("(0)", text(root, R.id.fragmentBookDetailThreeStarCount));
        ProgressBar fourStars = root.findViewById(R.id.fragmentBookDetailPercentBar4);
        assertEquals(2, fourStars.getMax());
        assertEquals(1, fourStars.getProgress());

        Button cart = root.findViewById(R.id.fragmentBookDetailCartButton);
        cart.performClick();
        TestCampus.await(() -> cart.getText().toString().equals("Remove from cart"));
        // Reads the carts the server's cart service keeps per user, to prove that the add reached
        // the server and did not only change the button text.
        Library library = ((UserCartService) server.services.get("UserCart")).library;
        assertTrue(library.carts.get("student1").contains("b1001"));
        cart.performClick();
        TestCampus.await(() -> cart.getText().toString().equals("Add to cart"));
    }

    @Test
    public void locateAndSimilarOpenTheLocatorAndTheSimilarBooksWhoseStarAddsToTheCart() throws Exception {
        ActivityController<BookDetailsActivity> details = Robolectric.buildActivity(BookDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookDetailsActivity.class).putExtra("bookident", "b1001")
                        .putExtra("bookidenttype", 1)).setup();
        BookDetailsActivity activity = details.get();
        Button similar = activity.findViewById(R.id.fragmentBookDetailSimilarButton);
        // The similar button is enabled only after loading, so the test waits on it before
        // clicking.
        TestCampus.await(similar::isEnabled);

        activity.findViewById(R.id.fragmentBookDetailLocateButton).performClick();
        Intent locate = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookLocatorActivity.class.getName(), locate.getComponent().getClassName());
        assertEquals("b1001", locate.getStringArrayExtra("catkeys")[0]);

        similar.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookListFragment.class.getName(), intent.getStringExtra("fragment_class"));
        // The details activity is paused and stopped before the list activity is built, as it
        // would be once the list covers it.
        details.pause().stop();
        FragmentHolderActivity list = Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup().get();
        assertEquals("Similar books", list.getSupportActionBar().getTitle().toString());
        RecyclerView rows = list.findViewById(R.id.recycler);
        TestCampus.await(() -> rows.getAdapter().getItemCount() == 2);
        // RecyclerView creates no child rows until it is measured and laid out, so the test gives
        // it a 720 by 1280 frame before reading row 1.
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 1280);
        assertEquals("Structure and Interpretation of Computer Programs",
                ((TextView) rows.getChildAt(1).findViewById(R.id.titleText)).getText().toString());

        rows.getChildAt(1).findViewById(R.id.cartButton).performClick();
        TestCampus.await(() -> "Book added to the cart".equals(ShadowToast.getTextOfLatestToast()));
    }

    static RatingFragment ratings(BookDetailsActivity activity) {
        // Returns the first attached RatingFragment, or null when there is none; callers rely on
        // the pager having created it already.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RatingFragment) return (RatingFragment) fragment;
        }
        return null;
    }

    static String submit(RatingFragment tab, float stars, String review) {
        tab.ratingBar.setRating(stars);
        tab.reviewInput.setText(review);
        tab.submitButton.performClick();
        // Returns the latest toast, which is the message this click raised or an older one if the
        // click raised none.
        return ShadowToast.getTextOfLatestToast();
    }

    static int shown(RatingFragment tab) {
        // Counts rating rows without the list's header views, and counts 0 before an adapter is
        // set.
        return tab.listView.getAdapter() == null ? 0 : tab.listView.getAdapter().getCount() - tab.listView.getHeaderViewsCount();
    }

    static void choose(BookDetailsActivity activity, RatingFragment tab, int item) {
        // A fresh MenuBuilder is filled by the fragment's onPrepareOptionsMenu, and the item is
        // then dispatched through the activity as a tap in the options panel would be.
        MenuBuilder menu = new MenuBuilder(activity);
        tab.onPrepareOptionsMenu(menu);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(item));
    }

    @Test
    public void ratingNeedsStarsATextAndALoginThenIsListedFilteredAndDeleted() throws Exception {
        BookDetailsActivity activity = open("b1002");
        activity.pager.setCurrentItem(0, false);
        RatingFragment tab = ratings(activity);
        TestCampus.await(() -> shown(tab) == 1);

        // Each invalid case gets its own message: zero stars, a five-letter text, and a text of
        // two spaces, which is reported as missing rather than as too short.
        assertEquals("Please choose a rating.", submit(tab, 0, "A clear and practical guide."));
        assertEquals("The rating text is too short.", submit(tab, 4, "short"));
        assertEquals("Please write a rating text.", submit(tab, 4, "  "));
        submit(tab, 4, "A clear and practical guide.");
        TestCampus.await(() -> shown(tab) == 2);

        choose(activity, tab, R.id.filter_four_stars);
        assertEquals(1, shown(tab));
        // Position 1 is read because the adapter also counts the header rows that shown()
        // subtracts.
        assertEquals("A clear and practical guide.", ((Rating) tab.listView.getAdapter().getItem(1)).getReview());
        choose(activity, tab, R.id.filter_five_stars);
        assertEquals(0, shown(tab));
        choose(activity, tab, R.id.all_ratings);
        assertEquals(2, shown(tab));

        // Deleting the user's own rating is confirmed by a toast, and the list then drops back to
        // the single rating it started with.
        choose(activity, tab, R.id.delete_rating);
        TestCampus.await(() -> "Your rating was deleted".equals(ShadowToast.getTextOfLatestToast()));
        TestCampus.await(() -> shown(tab) == 1);

        // With the stored login token emptied, the same valid rating is refused with a
        // not-logged-in toast.
        PreferenceUtils.putString(activity, "loginToken", "");
        assertEquals("You are not logged in", submit(tab, 4, "A clear and practical guide."));
    }

    @Test
    public void aFilterChosenWhileTheRatingsServiceFailsKeepsTheListEmpty() throws Exception {
        // Without this service on the server the rating requests fail.
        server.services.remove("MediaEvaluation");
        BookDetailsActivity activity = open("b1002");
        activity.pager.setCurrentItem(0, false);
        RatingFragment tab = ratings(activity);
        TestCampus.await(() -> tab.progressBar.getVisibility() == View.GONE);
        choose(activity, tab, R.id.filter_five_stars);
        // Filtering after the failed load must not invent rows, so the list stays empty.
        assertEquals(0, shown(tab));
    }

    @Test
    public void ratingTabShowsTheUsersOwnRating() throws Exception {
        // This user has already rated b1001 with five stars, so the tab prefills their stars and
        // text.
        TestCampus.logIn("lecturer1", "secret2");
        RatingFragment tab = ratings(open("b1001"));
        TestCampus.await(() -> tab.ratingBar.getRating() == 5);
        assertEquals("The standard reference.", tab.reviewInput.getText().toString());
    }

    @Test
    public void descriptionTabShowsTheTextOrItsPlaceholder() throws Exception {
        BookDetailsActivity activity = open("b1002");
        View placeholder = activity.findViewById(R.id.fragment_book_description_placeholder);
        TestCampus.await(() -> placeholder.getVisibility() == View.VISIBLE);

        activity = open("b1003");
        TextView description = activity.findViewById(R.id.fragment_book_description_description);
        TestCampus.await(() -> description.getText().toString().equals("Programs as a way of organising thought."));
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_book_description_placeholder).getVisibility());
    }

    @Test
    public void unknownBookShowsNotFound() throws Exception {
        BookDetailsActivity activity = open("nothing");
        View notFound = activity.findViewById(R.id.fragmentBookDetailBookNotFoundTextView);
        // An unknown id shows the not-found text and hides the whole content scroll view.
        TestCampus.await(() -> notFound.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_book_detail_content_scroll).getVisibility());
    }
}
