/*
 * Exercises the room occupancy flow under Robolectric. The occupancy web page gets the map
 * position that matches the connected Wi-Fi access point, and its add item starts the scan screen.
 * A scanned room code opens that room's feedback page, and the page's JavaScript bridge sends the
 * feedback, after which a thank-you toast shows and the screen closes. Each test must open its
 * activity through open, because tearDown pauses and destroys the controller kept there before
 * stopping the server. No page is really rendered: loaded fires the page-finished callback by
 * hand, and the tests read the loaded URL and the evaluated JavaScript from ShadowWebView.
 */
package room;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.SparseArray;
import android.webkit.WebView;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;

import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.R;
import de.obretix.unidos.UnidosApp;
import de.obretix.unidos.barcodescanner.BarcodeScanner;
import de.obretix.unidos.room_occupancy.RoomFeedback;
import server.CampusServer;
import server.TestCampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoomOccupancyTest {

    CampusServer server;
    ActivityController<FragmentHolderActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestCampus.start();
    }

    @After
    public void tearDown() {
        // An activity is paused only if the test has not finished it, as the feedback test does.
        if (!controller.get().isFinishing()) controller.pause();
        controller.destroy();
        TestCampus.stop(server);
    }

    /**
     * Stores the controller in the field that tearDown reads without a null check, so every test
     * has to call this method.
     */
    FragmentHolderActivity open(Intent intent) {
        controller = Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup();
        return controller.get();
    }

    /** The fragment's web page, loaded as far as Robolectric's WebView records it. */
    static ShadowWebView loaded(WebView view) {
        ShadowWebView page = shadowOf(view);
        // Robolectric's WebView loads nothing, so the fragment's WebViewClient is told by hand
        // that the last URL has finished; the JavaScript calls awaited later are expected only
        // after this.
        page.getWebViewClient().onPageFinished(view, page.getLastLoadedUrl());
        return page;
    }

    @Test
    public void occupancyPageGetsThePositionOfTheConnectedAccessPointAndItsMenuOpensTheScan() throws Exception {
        // The connected access point is set on the shadow WifiManager before the screen opens, so
        // the page's position comes from this BSSID.
        WifiInfo connected = ShadowWifiInfo.newInstance();
        shadowOf(connected).setBSSID("00:1a:2b:10:00:00");
        shadowOf((WifiManager) UnidosApp.getAppContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(connected);

        FragmentHolderActivity activity = open(FragmentHolderActivity.createSupportFragmentIntent(UnidosApp.getAppContext(),
                RoomOccupancyWebActivity.class));
        ShadowWebView page = loaded(activity.findViewById(R.id.webview));
        assertEquals("https://portal.example/unidos/app/RoomOccupancy/index.html", page.getLastLoadedUrl());
        // room 10.0.01 of building 10, ground floor
        TestCampus.await(() -> "Unidos.setPosition(52.319487503,13.632666281,10,0);".equals(page.getLastEvaluatedJavascript()));

        // The scan screen is another FragmentHolderActivity, so the test identifies it by its
        // fragment_class extra.
        shadowOf(activity).clickMenuItem(R.id.action_add);
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(RoomOccupancyFragment.class.getName(), scan.getStringExtra("fragment_class"));
    }

    @Test
    public void aScannedRoomCodeOpensTheRoomsFeedbackWhichThanksAndCloses() throws Exception {
        FragmentHolderActivity activity = open(FragmentHolderActivity.createSupportFragmentIntent(UnidosApp.getAppContext(),
                RoomOccupancyFragment.class));
        RoomOccupancyFragment occupancy = (RoomOccupancyFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        BarcodeScanner scanner = occupancy.scanner;
        // A back-facing camera is registered with ShadowCamera so the scanner finds a camera once
        // the permission is granted.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Opening the fragment asks for the camera permission, and Robolectric never answers such
        // a request, so the test grants the permission and calls the scanner's result callback
        // directly.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scanner.onRequestPermissionsResult(124, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // A camera source that is not null shows that the granted result led the scanner to set up
        // the camera.
        assertNotNull(scanner.cameraSource);
        // The feedback page is the view of the fragment's feedback child, which must be a WebView.
        ShadowWebView page = loaded((WebView) occupancy.feedback.getView());
        assertEquals("https://campus.example/app/RoomOccupancy/feedback.html", page.getLastLoadedUrl());

        // the camera is a device: the detector's frame result is fed in, as the vision library delivers it
        Barcode code = new Barcode();
        code.rawValue = "https://campus.example/app/RoomOccupancy/?raum=10.0.01";
        SparseArray<Barcode> codes = new SparseArray<>();
        codes.put(0, code);
        // Detector has no public way to reach its processor, so the field is found by its type and
        // read by reflection; if no field has that type, processor stays null and the test fails
        // at setAccessible.
        Field processor = null;
        for (Field field : Detector.class.getDeclaredFields()) {
            if (field.getType() == Detector.Processor.class) processor = field;
        }
        processor.setAccessible(true);
        ((Detector.Processor<Barcode>) processor.get(scanner.barcodeDetector))
                .receiveDetections(new Detector.Detections<>(codes, new Frame.Metadata(), true));
        // The raum query parameter of the scanned code, 10.0.01, reaches the page as a quoted
        // JavaScript string argument.
        TestCampus.await(() -> "Unidos.startFeedback(\"10.0.01\");".equals(page.getLastEvaluatedJavascript()));

        // the page sends the feedback through its bridge, on the bridge's own thread
        Thread bridge = new Thread(() -> ((RoomFeedback.FeedbackJsInterface) page.getJavascriptInterface("UnidosInterface"))
                .sendFeedback("{\"room\": \"10.0.01\", \"text\": \"The projector is broken\"}"));
        // join makes sure the bridge call has returned; the await then runs the main looper so
        // that work handed back from that thread can finish the activity.
        bridge.start();
        bridge.join();
        TestCampus.await(activity::isFinishing);
        // The toast is compared with the app's string resource, not with a literal, so it follows
        // the resource's wording.
        assertEquals(activity.getString(R.string.feedback_thank_you), ShadowToast.getTextOfLatestToast());
    }
}
