/*
 * Tests the book-loan dashboard card under Robolectric against the campus server, with student1
 * logged in. setUp binds the card's adapter to a RecyclerView in a real activity and lays it out
 * at a fixed size so that the rows exist as children, and a listener records each card the card
 * reports as updated. extend opens a row's popup menu and fires its extend-loan item, and the
 * outcome is read from the latest toast. tearDown unregisters the card before it stops the server.
 */
package app.dashboard;

import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import de.obretix.unidos.R;
import server.CampusServer;
import server.TestCampus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookLoanCardTest {

    CampusServer server;
    BookLoanCard card;
    RecyclerView list;
    /**
     * Gets one entry for each onCardUpdated call, so a single extension must leave exactly the
     * card itself in it.
     */
    final List<Card> updated = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestCampus.start();
        TestCampus.logIn("student1", "secret1");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        card = new BookLoanCard(activity);
        card.setListener(new Card.CardListener() {
            @Override public void onCardUpdated(Card c) { updated.add(c); }
        });
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(card.getAdapter());
        activity.setContentView(list);
        layout();
    }

    @After
    public void tearDown() {
        card.unregister();
        TestCampus.stop(server);
    }

    /**
     * A RecyclerView creates its child rows only when it is measured and laid out, so this runs in
     * setUp and again after the data changes, to bind the rows anew.
     */
    void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
    }

    /**
     * The row is a child index, which equals the adapter position only while every row fits on the
     * 1280-pixel screen.
     */
    String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Clicking menuButton shows a PopupMenu; calling its click listener with the extend item does
     * what a tap on that item would do.
     */
    void extend(int row) {
        list.getChildAt(row).findViewById(R.id.menuButton).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menuExtendLoan));
    }

    /**
     * Uses the medium date format of the default locale at the start of the day in the system
     * zone, so the result matches the due-date text the rows show.
     */
    static String date(LocalDate day) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant()));
    }

    @Test
    public void showsTheLoansAndExtendsOne() throws Exception {
        // student1 has two loans; the first one is due in two days.
        assertEquals(2, list.getChildCount());
        assertEquals("The Algorithm Design Manual", text(0, R.id.titleText));
        assertEquals(date(LocalDate.now().plusDays(2)), text(0, R.id.valueText1));
        // two days left (red) count 20, eighteen days left nothing
        assertEquals(20, card.getScore());

        // After the extension the due date is 28 days from today, the menu button is hidden, the
        // listener fired once and the score drops to 0.
        extend(0);
        TestCampus.await(() -> "The loan was extended by 4 weeks".equals(ShadowToast.getTextOfLatestToast()));
        layout();
        assertEquals(date(LocalDate.now().plusDays(28)), text(0, R.id.valueText1));
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.menuButton).getVisibility());
        assertEquals(List.of(card), updated);
        assertEquals(0, card.getScore());

        // renewed twice already
        extend(1);
        // The second loan is refused, so the test waits for the failure toast.
        TestCampus.await(() -> ShadowToast.getTextOfLatestToast().startsWith("The loan could not be extended"));
    }

    @Test
    public void aRenewalThatEndsInAnErrorIsReported() throws Exception {
        // the session has expired: the server answers with an error
        server.sessions.clear();
        extend(0);
        // String.valueOf turns a null text into "null", so polling before any toast has appeared
        // keeps waiting instead of throwing.
        TestCampus.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("The loan could not be extended"));
    }
}
