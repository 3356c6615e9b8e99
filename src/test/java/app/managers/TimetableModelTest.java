/*
 * Tests TimetableModel's syncing of a lecturer's own timetable and of seminar groups under
 * Robolectric against the campus server. sync adds a listener that turns the loaded entries into a
 * list of ids, runs the request and returns once that list is no longer empty. Between syncs the
 * test drops the model singleton, so that each sync is expected to run on a new model whose list
 * holds only that sync's entries. The Timetable service is wrapped to record the password
 * parameters it receives.
 */
package app.managers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import de.obretix.unidos.model.POJOS.TimeTableEntry;
import listeners.SeminarGroupsListener;
import server.CampusServer;
import server.TestCampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TimetableModelTest {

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
     * Returns after the first load that delivers any entries; the ids keep the order in which the
     * model passed the entries.
     */
    static List<String> sync(Runnable request) throws InterruptedException {
        List<String> ids = new ArrayList<>();
        TimetableModel.getInstance().addListener(new SeminarGroupsListener() {
            @Override
            public void onTimetableEntriesLoaded(List<TimeTableEntry> entries) {
                entries.forEach(entry -> ids.add(entry.getId()));
            }
        });
        request.run();
        TestCampus.await(() -> !ids.isEmpty());
        return ids;
    }

    @Test
    public void aLecturersOwnTimetableHoldsTheCoursesTheyTeachPlusTheChosenGroups() throws Exception {
        TestCampus.logIn("lecturer1", "secret2");
        assertTrue(UserInfoManager.getInstance().isLecturer());
        List<String> passwords = new ArrayList<>();
        CampusServer.Service timetable = server.services.get("Timetable");
        // The wrapper records every password parameter and then hands the call to the original
        // service, so the answers stay the same.
        server.services.put("Timetable", call -> {
            passwords.addAll(call.params("password"));
            return timetable.answer(call);
        });

        // With no group chosen, only the four courses the lecturer teaches; with I26a, the group's
        // two extra entries come in among them, six in all, in the exact order shown.
        assertEquals(List.of("ws-ma1-v", "ws-prog-v", "ws-ma1-p", "ws-bwl-v"),
                sync(() -> TimetableModel.getInstance().syncOwnTimetable(null, "ws")));
        TimetableModel.instance = null;
        assertEquals(List.of("ws-ma1-v", "ws-ma1-u", "ws-prog-v", "ws-prog-l", "ws-ma1-p", "ws-bwl-v"),
                sync(() -> TimetableModel.getInstance().syncOwnTimetable(Set.of("I26a"), "ws")));
        TimetableModel.instance = null;
        assertEquals(List.of("ss-ma2-v"), sync(() -> TimetableModel.getInstance().syncSeminargroups(Set.of("I26a"), "ss")));
        // The lecturer's own password must never reach the timetable service on any of the three
        // syncs.
        assertFalse(passwords.contains("secret2"));
    }
}
