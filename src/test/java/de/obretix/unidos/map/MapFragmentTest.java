/*
 * Tests the campus map screen against a TestCampus server. MapFragment inside
 * FragmentHolderActivity loads the map page, answers its UnidosInterface bridge by evaluating
 * Maps.API calls, asks for the location permission and streams device fixes to the page while
 * resumed. Other tests check how a search query and outside map links reach the screen, through
 * MapActivity or MapInitActivity. Each test leaves its last activity in controller, which teardown
 * pauses and destroys.
 */
package de.obretix.unidos.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.MainActivity;
import de.obretix.unidos.R;
import de.obretix.unidos.UnidosApp;
import server.CampusServer;
import server.TestCampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {

    CampusServer server;
    ActivityController<? extends Activity> controller;
    ShadowWebView page;

    @Before
    public void setUp() throws Exception {
        server = TestCampus.start();
    }

    @After
    public void tearDown() {
        // Relies on every test having set controller, either directly or through open.
        controller.pause().destroy();
        TestCampus.stop(server);
    }

    /** Starts the holder with the map as the app does, and lets the (recorded) page finish loading. */
    MapFragment open(Intent intent) {
        ActivityController<FragmentHolderActivity> holder = Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup();
        controller = holder;
        MapFragment map = (MapFragment) holder.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        WebView view = map.getView().findViewById(R.id.webview);
        page = shadowOf(view);
        // The page never loads for real, so finishing it by hand releases the calls the client
        // holds until then.
        page.getWebViewClient().onPageFinished(view, page.getLastLoadedUrl());
        return map;
    }

    String script(long millis) {
        // Idles the main looper for the given time so that delayed evaluations run, then returns
        // the last script.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return page.getLastEvaluatedJavascript();
    }

    static Location fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAltitude(40);
        // The accuracy of 8 shows up as 8.0 in the position call below.
        fix.setAccuracy(8);
        return fix;
    }

    @Test
    public void feedsTheDevicePositionToTheMapPageUntilPaused() throws Exception {
        MapFragment map = open(FragmentHolderActivity.createSupportFragmentIntent(UnidosApp.getAppContext(), MapFragment.class));
        assertEquals("https://campus-plan.example", page.getLastLoadedUrl());

        // The page would call these bridge methods itself; the test calls them directly in its
        // place.
        MapFragment.MapJavascriptInterface bridge = (MapFragment.MapJavascriptInterface) page.getJavascriptInterface("UnidosInterface");
        bridge.requestHasPermission();
        assertEquals("Maps.API.setHasPermission(false);", script(200));
        bridge.requestPosition();
        // Asking for the position without permission tells the page to wait for the user and
        // requests fine location.
        assertEquals("Maps.API.setIsWaitingForUser(true);", script(200));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);

        // the user grants it in the system dialog, which pauses the screen meanwhile
        shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The screen is paused while the system dialog shows, so the result arrives while paused
        // and resume follows it.
        controller.pause();
        map.onRequestPermissionsResult(124, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();

        LocationManager locations = (LocationManager) UnidosApp.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(fix(52.3201, 13.631));
        // The fix is passed as latitude, longitude and accuracy, followed by two zeros.
        assertEquals("Maps.API.setPosition(52.3201,13.631,8.0,0,0);", script(1500));

        controller.pause();
        shadowOf(locations).simulateLocation(fix(52.3301, 13.641));
        // While paused, the fragment stops listening, so the second fix never reaches the page.
        assertEquals("Maps.API.setPosition(52.3201,13.631,8.0,0,0);", script(1500));
    }

    @Test
    public void aQueryFromTheTimetableOpensTheMapSearchingIt() throws Exception {
        FragmentHolderActivity host = Robolectric.buildActivity(FragmentHolderActivity.class,
                FragmentHolderActivity.createSupportFragmentIntent(UnidosApp.getAppContext(), MapFragment.class)).setup().get();
        // openWithQuery starts a new holder activity; its intent is taken below to build the
        // screen.
        MapFragment.openWithQuery(host, "HS 1");

        open(shadowOf(host).getNextStartedActivity());
        // The query is appended as a q parameter, with the space percent-encoded.
        assertEquals("https://campus-plan.example?q=HS%201", page.getLastLoadedUrl());
    }

    @Test
    public void aCampusMapLinkOpensInTheMapScreen() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://campus-plan.example/?building=10"));
        // MapActivity loads the link's URL as it is.
        controller = Robolectric.buildActivity(MapActivity.class, link).setup();
        WebView view = controller.get().findViewById(R.id.webview);
        assertEquals("https://campus-plan.example/?building=10", shadowOf(view).getLastLoadedUrl());
        assertTrue(shadowOf(controller.get()).clickMenuItem(R.id.action_settings));
    }

    @Test
    public void aCampusMapLinkFromOutsideOpensTheMapAboveTheMainScreen() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://campus-plan.example/?room=10.0.01"));
        controller = Robolectric.buildActivity(MapInitActivity.class, link).setup();

        // MapInitActivity finishes at once, after starting both the map screen and the main
        // screen.
        assertTrue(controller.get().isFinishing());
        ShadowApplication app = shadowOf(controller.get().getApplication());
        Intent map = app.getNextStartedActivity();
        Intent main = app.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        open(map);
        assertEquals("https://campus-plan.example/?room=10.0.01", page.getLastLoadedUrl());
    }
}
