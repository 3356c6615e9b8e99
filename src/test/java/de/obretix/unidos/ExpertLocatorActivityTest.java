package de.obretix.unidos;

import android.content.Intent;
import android.widget.RelativeLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.managers.CanteenModel;
import server.CampusServer;
import server.TestCampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExpertLocatorActivityTest {

    CampusServer server;
    ActivityController<ExpertLocatorActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestCampus.start();
        CanteenModel.instance = null;
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().destroy();
        TestCampus.stop(server);
    }

    ExpertLocatorActivity locate(String name) {
        Intent intent = new Intent(UnidosApp.getAppContext(), ExpertLocatorActivity.class).putExtra("employeeName", name);
        controller = Robolectric.buildActivity(ExpertLocatorActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void showsTheStaffMemberOnTheFloorWhereTheServerSaysSheIs() throws Exception {
        ExpertLocatorActivity activity = locate("Anna Weber");
        TestCampus.await(() -> activity.mapStack.actionButton != null);

        // level 1 is the middle of the three floors; the marker sits at 40 % / 25 % of the map
        assertEquals("Anna Weber", activity.mapStack.actionButton.getText().toString());
        assertSame(activity.mapStack.layers.get(1), activity.mapStack.actionButton.getParent());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.mapStack.actionButton.getLayoutParams();
        assertTrue(activity.mapStack.getDefaultImageViewWidth() > 0);
        assertEquals(activity.mapStack.getDefaultImageViewWidth() * 40 / 100, params.leftMargin);
        assertEquals(activity.mapStack.getDefaultImageViewHeight() * 25 / 100, params.topMargin);
    }

    @Test
    public void anUnknownNameIsReportedAndNoNameIsRefused() throws Exception {
        locate("Nobody");
        TestCampus.await(() -> "Nobody of this name can be found now.".equals(ShadowToast.getTextOfLatestToast()));
        controller.pause().destroy();
        controller = null;

        Exception refused = assertThrows(RuntimeException.class,
                () -> Robolectric.buildActivity(ExpertLocatorActivity.class).setup());
        while (refused.getCause() != null) refused = (Exception) refused.getCause();
        assertTrue(refused instanceof IllegalArgumentException);
    }
}
