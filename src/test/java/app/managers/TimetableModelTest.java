package app.managers;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.util.PreferenceUtils;
import de.obretix.unidos.UnidosApp;
import de.obretix.unidos.model.POJOS.TimeTableEntry;
import listeners.SeminarGroupsListener;
import net.ellazo.NetworkHub;
import server.CampusServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimetableModelTest {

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

    static List<String> sync(Runnable request) throws InterruptedException {
        List<String> ids = new ArrayList<>();
        TimetableModel.getInstance().addListener(new SeminarGroupsListener() {
            @Override
            public void onTimetableEntriesLoaded(List<TimeTableEntry> entries) {
                entries.forEach(entry -> ids.add(entry.getId()));
            }
        });
        request.run();
        for (int i = 0; i < 1000 && ids.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ids;
    }

    @Test
    public void aLecturersOwnTimetableHoldsTheCoursesTheyTeachPlusTheChosenGroups() throws Exception {
        NetworkHub.instance = null;
        LoginModel.instance = null;
        TimetableModel.instance = null;
        PreferenceUtils.putValue(UnidosApp.getAppContext(), "login_username", "lecturer1");
        PreferenceUtils.putValue(UnidosApp.getAppContext(), "login_password", "secret2");
        LoginModel.getInstance().loginWithDefaults();
        for (int i = 0; i < 1000 && !LoginModel.getInstance().isLoginValid(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(UserInfoManager.getInstance().isLecturer());

        assertEquals(List.of("ws-ma1-v", "ws-prog-v", "ws-ma1-p", "ws-bwl-v"),
                sync(() -> TimetableModel.getInstance().syncOwnTimetable(null, "ws")));
        TimetableModel.instance = null;
        assertEquals(List.of("ws-ma1-v", "ws-ma1-u", "ws-prog-v", "ws-prog-l", "ws-ma1-p", "ws-bwl-v"),
                sync(() -> TimetableModel.getInstance().syncOwnTimetable(Set.of("I26a"), "ws")));
        TimetableModel.instance = null;
        assertEquals(List.of("ss-ma2-v"), sync(() -> TimetableModel.getInstance().syncSeminargroups(Set.of("I26a"), "ss")));
    }
}
