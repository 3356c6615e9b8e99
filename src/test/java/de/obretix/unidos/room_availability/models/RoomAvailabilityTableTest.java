/*
 * Tests the room availability table's slot selection. A JSON info with one day, four hours and two
 * rooms is bound to a real table, and taps on its slot views are simulated. Each range the table
 * reports goes into a list as "min..max room", so the tests can check the selection rules: one
 * contiguous run in one room, growing or shrinking only at its ends.
 */
package de.obretix.unidos.room_availability.models;

import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.obretix.unidos.model.POJOS.RoomAvailabilityInfo;
import net.ellazo.NetworkHub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RoomAvailabilityTableTest {

    RoomAvailabilityTable table;
    final List<String> reported = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Both rooms are free for the first three hours. Room A's last hour is 0, and the test
        // treats that slot as taken because a click on it reports nothing.
        RoomAvailabilityInfo info = NetworkHub.getInstance().getObjectMapper().readValue(
                "{\"dates\":[\"2025-03-03\"],\"hours\":[\"08:00\",\"09:00\",\"10:00\",\"11:00\"],\"rooms\":["
                        + "{\"id\":\"A\",\"name\":\"Room A\",\"availability\":[[1,1,1,0]]},"
                        + "{\"id\":\"B\",\"name\":\"Room B\",\"availability\":[[1,1,1,1]]}]}", RoomAvailabilityInfo.class);
        table = new RoomAvailabilityTable(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        // The listener must be set before any click so that every reported range lands in the
        // list. A null room, which is reported once nothing is selected, is written as "-".
        table.setListener((min, max, room) -> reported.add(min + ".." + max + " " + (room == null ? "-" : room.getId())));
        table.bindInfo(info);
        table.setSelectedDay(0);
    }

    /**
     * Rows of slotsTable are rooms and their children are hours, so click(0, 2) taps room A at the
     * third hour.
     */
    void click(int room, int hour) {
        ((ViewGroup) table.slotsTable.getChildAt(room)).getChildAt(hour).performClick();
    }

    @Test
    public void selectsOneContiguousRunInOneRoom() {
        // Starting a run on hour 1 reports 1..1. Hour 0 then joins at the lower end (0..1), and
        // hour 2 at the upper end (0..2).
        click(0, 1);
        click(0, 3);  // taken: no listener
        click(0, 0);
        click(0, 2);  // extends the run
        assertEquals(List.of("1..1 A", "0..1 A", "0..2 A"), reported);

        // Removing hour 1 would split the run in two, so the click is ignored and the last report
        // stays 0..2.
        click(0, 1);  // the middle of a run stays
        click(1, 3);  // another room's hour leaves the selection as it is
        assertEquals("0..2 A", reported.get(reported.size() - 1));
        assertEquals(table.info.getRooms().get(0), table.selectedRoom);

        // The ends are removed one at a time until the run is empty. An empty selection is
        // reported as -1..-1 with no room, and selectedSlots ends up empty.
        click(0, 0);
        click(0, 2);
        click(0, 1);
        assertEquals("-1..-1 -", reported.get(reported.size() - 1));
        assertTrue(table.selectedSlots.isEmpty());
    }
}
