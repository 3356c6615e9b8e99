/*
 * Checks a room booking from start to end under Robolectric. A logged-in user selects two adjacent
 * free slots of a room in the availability table and confirms the request in a dialog. The test
 * then checks the success message, the booking recorded by the server's RoomAvailability service
 * and the booked slots turning unavailable. setUp gives each test a fresh server, drops the cached
 * AvailabilityModel and logs in before any screen opens.
 */
package roomavailability;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

import app.managers.AvailabilityModel;
import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.R;
import server.CampusServer;
import server.RoomAvailabilityService;
import server.TestCampus;
import widgets.SlotView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoomAvailabilityFragmentTest {

    CampusServer server;

    @Before
    public void setUp() throws Exception {
        server = TestCampus.start();
        // AvailabilityModel is not among the models that TestCampus.start clears, so it is reset
        // here to keep an earlier test's data out of the table.
        AvailabilityModel.instance = null;
        // Logging in before the screen opens means the first load and the booking both run as this
        // user.
        TestCampus.logIn("student1", "secret1");
    }

    @After
    public void tearDown() {
        TestCampus.stop(server);
    }

    @Test
    public void booksTwoFreeHoursOfARoomWhichThenShowBusy() throws Exception {
        Bundle args = new Bundle();
        FragmentHolderActivity activity = Robolectric.buildActivity(FragmentHolderActivity.class, FragmentHolderActivity
                .createSupportFragmentIntentWithExtras(RuntimeEnvironment.getApplication(), RoomAvailabilityFragment.class, args)).setup().get();
        RoomAvailabilityFragment fragment = (RoomAvailabilityFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The table must have three children and a chosen date before any slot is clicked.
        TestCampus.await(() -> fragment.table.slotsTable.getChildCount() == 3);
        TestCampus.await(() -> fragment.selectedDate != null);

        // Group room L 1.02 is free from 08:00 to 10:00 every day
        ViewGroup room = (ViewGroup) fragment.table.slotsTable.getChildAt(1);
        // The first two slots of the row are selected one after the other, and the action mode
        // title is expected to join them into one range.
        room.getChildAt(0).performClick();
        room.getChildAt(1).performClick();
        assertEquals("08:00 - 10:00", fragment.actionMode.getTitle().toString());

        fragment.actionMode.getMenu().performIdentifierAction(R.id.action_request, 0);
        // The confirmation lists the name, the room, today's date and the time range, one on each
        // line.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Erika Mustermann\nGroup room L 1.02\n" + LocalDate.now() + "\n08:00 - 10:00",
                shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A new latest dialog means the booking answer has arrived and replaced the confirmation.
        TestCampus.await(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        assertEquals("Group room L 1.02 is booked for Erika Mustermann on " + LocalDate.now() + " from 08:00 to 10:00.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The server side is read directly; its bookings map is keyed by room code joined to the
        // date string, for example L102 followed by today's ISO date.
        assertTrue(((RoomAvailabilityService) server.services.get("RoomAvailability")).bookings.get("L102" + LocalDate.now()).contains(1));
        // The third slot staying available shows that only the two selected hours were booked.
        ViewGroup updated = (ViewGroup) fragment.table.slotsTable.getChildAt(1);
        assertFalse(((SlotView) updated.getChildAt(0)).available);
        assertFalse(((SlotView) updated.getChildAt(1)).available);
        assertTrue(((SlotView) updated.getChildAt(2)).available);
    }
}
