/*
 * Opens CalendarFragment inside FragmentHolderActivity against the test campus server and checks
 * that the list shows the server's events ordered by start date, with their descriptions. The tall
 * screen set by the qualifier leaves room for RecyclerView to lay out at least three rows as
 * children, which is what the test counts and reads.
 */
package calendar;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.R;
import de.obretix.unidos.UnidosApp;
import server.CampusServer;
import server.TestCampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CalendarFragmentTest {

    CampusServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, stopped in tearDown so ports and state do not carry over.
        server = TestCampus.start();
    }

    @After
    public void tearDown() {
        TestCampus.stop(server);
    }

    @Test
    public void showsTheEventsOfTheServerByStartDate() throws Exception {
        Bundle args = new Bundle();
        // Read by the holder activity as the screen's title.
        args.putString("fragment_title", "Events");
        FragmentHolderActivity activity = Robolectric.buildActivity(FragmentHolderActivity.class,
                FragmentHolderActivity.createSupportFragmentIntentWithExtras(UnidosApp.getAppContext(),
                        CalendarFragment.class, args)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        // Events load from the server asynchronously, so the test waits until at least three rows
        // are laid out.
        TestCampus.await(() -> list.getChildCount() >= 3);

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // With the list unscrolled, child order equals adapter order, so the titles come out
            // in display order.
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        assertEquals(List.of("Job fair", "Christmas concert", "Open day"), titles);
        // Row 0 is Job fair, so its description must contain that event's text.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.description)).getText().toString().contains("Employers"));
    }
}
