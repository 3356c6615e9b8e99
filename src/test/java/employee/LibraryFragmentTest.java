/*
 * Tests the library staff screen against the local test campus server. The fragment loads three
 * staff entries into a RecyclerView, binds each name, phone number and photo, and tapping a row
 * opens an options dialog whose "Call" item starts a dial intent. The photo arrives after the
 * text, so the test waits for it separately.
 */
package employee;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.managers.LibraryInfoModel;
import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.R;
import server.CampusServer;
import server.TestCampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentTest {

    CampusServer server;

    @Before
    public void setUp() throws Exception {
        server = TestCampus.start();
        // Clears the model singleton so its data is loaded from this test's server and not from an
        // earlier test.
        LibraryInfoModel.instance = null;
    }

    @After
    public void tearDown() {
        TestCampus.stop(server);
    }

    @Test
    public void listsTheStaffAndDialsTheNumberWithoutDashes() throws Exception {
        Bundle args = new Bundle();
        args.putString("fragment_title", "Library staff");
        FragmentHolderActivity activity = Robolectric.buildActivity(FragmentHolderActivity.class, FragmentHolderActivity
                .createSupportFragmentIntentWithExtras(RuntimeEnvironment.getApplication(), LibraryFragment.class, args)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        // TestCampus.await polls until the entries from the server have reached the adapter.
        TestCampus.await(() -> list.getAdapter().getItemCount() == 3);
        // Robolectric does not lay the list out by itself, so measuring and laying it out makes
        // the RecyclerView create the row views read below.
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);

        View first = list.getChildAt(0);
        assertEquals("Anna Weber", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("Phone: 030-1234-501", ((TextView) first.findViewById(R.id.telephone)).getText().toString());
        ImageView photo = first.findViewById(R.id.photo);
        // the staff photo (64 px) replaces the placeholder (48 px) once it has arrived
        TestCampus.await(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 64);
        // The third entry's call button is disabled.
        assertFalse(list.getChildAt(2).findViewById(R.id.callButton).isEnabled());

        first.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView options = dialog.getListView();
        // The dialog offers two options; item 0, "Call", is clicked through the ListView.
        assertEquals(2, options.getAdapter().getCount());
        assertEquals("Call", options.getAdapter().getItem(0));
        options.performItemClick(options, 0, 0);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dashes are stripped, so "030-1234-501" becomes the dial number 0301234501.
        assertEquals(Uri.parse("tel:0301234501"), dial.getData());
    }
}
