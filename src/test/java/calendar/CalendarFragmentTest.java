package calendar;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.managers.ErrorModel;
import app.managers.EventModel;
import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.R;
import de.obretix.unidos.UnidosApp;
import net.ellazo.NetworkHub;
import server.CampusServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CalendarFragmentTest {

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

    @Test
    public void showsTheEventsOfTheServerByStartDate() throws Exception {
        NetworkHub.instance = null;
        EventModel.instance = null;
        ErrorModel.instance = null;
        Bundle args = new Bundle();
        args.putString("fragment_title", "Events");
        FragmentHolderActivity activity = Robolectric.buildActivity(FragmentHolderActivity.class,
                FragmentHolderActivity.createSupportFragmentIntentWithExtras(UnidosApp.getAppContext(),
                        CalendarFragment.class, args)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        for (int i = 0; i < 1000 && list.getChildCount() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        assertEquals(List.of("Job fair", "Christmas concert", "Open day"), titles);
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.description)).getText().toString().contains("Employers"));
    }
}
