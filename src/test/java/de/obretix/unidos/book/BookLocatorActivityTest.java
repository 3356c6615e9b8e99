/*
 * Exercises the book locator screen against a TestCampus server. An intent names a lookup type and
 * catalogue keys, the screen loads shelf positions, and the MapStack marks a book with an action
 * button on one of its layers. Long-pressing the top layer picks a start and yields a route, whose
 * button steps through the shelved books in order. Each test gets a new server and a cleared model
 * singleton, and opens the activity laid out at a fixed size.
 */
package de.obretix.unidos.book;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.managers.BookLocatorModel;
import de.obretix.unidos.customviews.MapStack;
import de.obretix.unidos.model.POJOS.Book;
import de.obretix.unidos.model.POJOS.BookPosition;
import server.CampusServer;
import server.TestCampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookLocatorActivityTest {

    CampusServer server;

    @Before
    public void setUp() throws Exception {
        server = TestCampus.start();
        // The model is held in a static field, so clearing it keeps data loaded by an earlier test
        // from carrying into this one.
        BookLocatorModel.instance = null;
    }

    @After
    public void tearDown() {
        TestCampus.stop(server);
    }

    static MapStack open(Intent intent) {
        BookLocatorActivity activity = Robolectric.buildActivity(BookLocatorActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out the window at 400 by 600 pixels gives the map layers a size
        // before any touch or marker placement.
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 400, 600);
        return activity.mapStack;
    }

    static Intent locate(String type, String... catkeys) {
        return new Intent(RuntimeEnvironment.getApplication(), BookLocatorActivity.class)
                .putExtra("type", type).putExtra("catkeys", catkeys);
    }

    @Test
    public void marksTheShelfOfOneBook() throws Exception {
        MapStack map = open(locate("singlebookpos", "b1001"));
        // Positions arrive from the server asynchronously, so the button appears only after the
        // load returns.
        TestCampus.await(() -> map.actionButton != null);
        assertEquals("Introduction to Algorithms", map.actionButton.getText().toString());
        // level 1 counts from the top layer, the last one added
        assertEquals(map.layers.get(1), map.actionButton.getParent());
    }

    @Test
    public void walksFromALongPressedStartThroughTheBooks() throws Exception {
        MapStack map = open(locate("locatebooks", "b1003", "b1001", "j2001", "b1002"));
        View top = map.layers.get(2);
        long now = SystemClock.uptimeMillis();
        // A down event with no matching up, held for the 900 ms below, is taken as a long press at
        // (10, 10) on the top layer.
        top.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(900);
        TestCampus.await(() -> map.actionButton != null);

        List<String> visited = new ArrayList<>();
        // Each click moves the button to the next book, so its text is read before clicking; three
        // clicks cover the three books that have a shelf.
        for (int i = 0; i < 3; i++) {
            Button next = map.actionButton;
            visited.add(next.getText().toString());
            next.performClick();
        }
        // from level 0 the nearest is on level 0, then level 1, then level 2; the journal has no shelf
        assertEquals(List.of("The Algorithm Design Manual", "Introduction to Algorithms",
                "Structure and Interpretation of Computer Programs"), visited);
        assertEquals("Route completed: you have all the books", ShadowToast.getTextOfLatestToast());
        // Once the route ends, the button is detached from every layer.
        assertNull(map.actionButton.getParent());
    }

    @Test
    public void aBookPassedDirectlyIsMarkedAndALongPressLoadsNoRoute() throws Exception {
        Book book = new Book();
        book.setTitle("Introduction to Algorithms");
        book.setPosition(new BookPosition());
        // The book travels in the intent, so no server lookup is needed and the button is there
        // right after setup.
        MapStack map = open(new Intent(RuntimeEnvironment.getApplication(), BookLocatorActivity.class)
                .putExtra("type", "singlebookpos").putExtra("book", book));
        assertEquals("Introduction to Algorithms", map.actionButton.getText().toString());

        long now = SystemClock.uptimeMillis();
        map.layers.get(map.topIndex).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(900);
        // Runs any work the long press posted; no dialog means no route load was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFailedPositionLoadClosesItsDialogAndSaysWhy() throws Exception {
        // The server is down before the screen opens, so the position request fails.
        server.stop();
        open(locate("singlebookpos", "b1001"));
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog must be dismissed on failure, and a toast must give the reason.
        TestCampus.await(() -> !loading.isShowing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
