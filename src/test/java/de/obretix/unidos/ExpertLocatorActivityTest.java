/*
 * Robolectric tests for the screen that places a staff member on a floor map. The library staff
 * list hands that screen a member's responsibility and photo, and the map then marks where the
 * campus server puts her; unknown or absent names are also handled. Each test runs against its own
 * freshly started test server. Any locator activity a test builds is kept in controller, so
 * tearDown can pause and destroy it before the server stops.
 */
package de.obretix.unidos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.managers.CanteenModel;
import app.managers.LibraryInfoModel;
import server.CampusServer;
import server.TestCampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExpertLocatorActivityTest {

    CampusServer server;
    ActivityController<ExpertLocatorActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestCampus.start();
        // The static canteen and library-info model instances are cleared before each test, so
        // none survives from an earlier test and its stopped server.
        CanteenModel.instance = null;
        LibraryInfoModel.instance = null;
    }

    @After
    public void tearDown() {
        // Null when a test built no locator through controller, or when it already destroyed its
        // own and cleared the field.
        if (controller != null) controller.pause().destroy();
        TestCampus.stop(server);
    }

    ExpertLocatorActivity locate(String name) {
        // The name travels as the employeeName extra; keeping the controller in the field lets
        // tearDown destroy the activity.
        Intent intent = new Intent(UnidosApp.getAppContext(), ExpertLocatorActivity.class).putExtra("employeeName", name);
        controller = Robolectric.buildActivity(ExpertLocatorActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Set by firstStaffMember, so a test can read which activity the staff screen started next.
     */
    FragmentHolderActivity staff;

    /** Opens the library staff from the main menu; returns the first member's row, photo loaded. */
    View firstStaffMember() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Running the main looper's queued work after switching tabs lets the menu page for
        // section 2 exist before tap searches for it.
        shadowOf(Looper.getMainLooper()).idle();
        MainActivityTest.tap(main, 2, "Library staff");
        staff = Robolectric.buildActivity(FragmentHolderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = staff.findViewById(R.id.recycler);
        // The staff list fills asynchronously from the server; three members are expected.
        TestCampus.await(() -> list.getAdapter().getItemCount() == 3);
        // RecyclerView creates its row views only during layout, so without this measure and
        // layout getChildAt(0) would be null; 720 by 2000 pixels gives the rows room.
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        ImageView photo = list.getChildAt(0).findViewById(R.id.photo);
        // Waits until the downloaded photo, 64 pixels wide, is in the row's image view.
        TestCampus.await(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 64);
        return list.getChildAt(0);
    }

    @Test
    public void aLargePhotoGoesToTheOfficeScreenAsASmallCopy() throws Exception {
        View member = firstStaffMember();
        ((ImageView) member.findViewById(R.id.photo)).setImageBitmap(Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888));
        member.performClick();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 of the member's option dialog is Show office, as the next test checks.
        options.performItemClick(options, 1, 1);
        Bitmap sent = shadowOf(staff).getNextStartedActivity().getParcelableExtra("employeeImage");
        assertEquals(128, sent.getWidth());
    }

    @Test
    public void showOfficeInTheLibraryStaffShowsTheMemberOnTheFloorWhereTheServerSaysSheIs() throws Exception {
        View member = firstStaffMember();
        member.performClick();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Show office", options.getAdapter().getItem(1));
        options.performItemClick(options, 1, 1);

        Intent intent = shadowOf(staff).getNextStartedActivity();
        assertEquals("Head of the library", intent.getStringExtra("employeeResponsibility"));
        // The 64 pixel photo arrives at its own width, so a photo narrower than 128 pixels is not
        // enlarged.
        assertEquals(64, ((Bitmap) intent.getParcelableExtra("employeeImage")).getWidth());
        controller = Robolectric.buildActivity(ExpertLocatorActivity.class, intent).setup();
        ExpertLocatorActivity activity = controller.get();
        // The marker button exists only once the server's answer has arrived, so its being
        // non-null marks that the location was loaded.
        TestCampus.await(() -> activity.mapStack.actionButton != null);

        // level 1 is the middle of the three floors; the marker sits at 40 % / 25 % of the map
        assertEquals("Anna Weber", activity.mapStack.actionButton.getText().toString());
        assertSame(activity.mapStack.layers.get(1), activity.mapStack.actionButton.getParent());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.mapStack.actionButton.getLayoutParams();
        // Without a positive width, the margin checks below could pass as 0 equals 0.
        assertTrue(activity.mapStack.getDefaultImageViewWidth() > 0);
        // For a map view 1000 pixels wide, for example, the marker's left margin would be 400.
        assertEquals(activity.mapStack.getDefaultImageViewWidth() * 40 / 100, params.leftMargin);
        assertEquals(activity.mapStack.getDefaultImageViewHeight() * 25 / 100, params.topMargin);
    }

    @Test
    public void anUnknownNameIsReportedAndNoNameIsRefused() throws Exception {
        locate("Nobody");
        TestCampus.await(() -> "Nobody of this name can be found now.".equals(ShadowToast.getTextOfLatestToast()));
        // Destroyed here and the field cleared, so tearDown does not destroy this activity a
        // second time.
        controller.pause().destroy();
        controller = null;

        Exception refused = assertThrows(RuntimeException.class,
                () -> Robolectric.buildActivity(ExpertLocatorActivity.class).setup());
        while (refused.getCause() != null) refused = (Exception) refused.getCause();
        assertTrue(refused instanceof IllegalArgumentException);
    }
}
