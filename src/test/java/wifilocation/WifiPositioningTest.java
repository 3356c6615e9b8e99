/*
 * Runs WifiScanner on Robolectric against the fixture campus map and checks its WLAN estimates:
 * building, floor, position and library flag. setUp wires a listener that appends each estimate to
 * results, and scan fakes one scan through the shadow WifiManager, broadcasts that results are
 * available, runs the main looper and returns the newest estimate. The scanner keeps state from
 * scan to scan within a test, so the order of scans in a test matters, as the stairs test shows.
 */
package wifilocation;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.indoor.GeoPoint;
import app.indoor.IndoorMap;
import app.indoor.PositioningResult;
import app.indoor.data.WlanPositioningResult;
import app.positioning.LocationSourceListener;
import app.positioning.MapFixtures;
import gps.GpsPositioningResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiPositioningTest {

    private IndoorMap map;
    private WifiManager wifiManager;
    private WifiScanner scanner;
    /**
     * One entry per delivered estimate, in order; JUnit makes a new instance for each test, so
     * tests never share it.
     */
    private final ArrayList<WlanPositioningResult> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        map = MapFixtures.map();
        Context context = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        scanner = new WifiScanner(new LocationSourceListener() {
            public void onGpsLocation(GpsPositioningResult result) { }
            public void onBeaconLocation(PositioningResult result) { }
            public void onWlanLocation(WlanPositioningResult result) { results.add(result); }
        }, 2000, wifiManager, context);
        // The same fixture map then gives assertAtNode its expected node positions.
        scanner.setDataProvider(map);
        scanner.enable();
    }

    /** Scans the given BSSIDs with the given levels and returns the estimate. */
    private WlanPositioningResult scan(Object... bssidAndLevel) {
        ArrayList<ScanResult> list = new ArrayList<>();
        // Arguments alternate BSSID and level; an odd count throws ArrayIndexOutOfBoundsException
        // on the last BSSID, and a level must be an Integer or the cast fails.
        for (int i = 0; i < bssidAndLevel.length; i += 2) {
            ScanResult r = new ScanResult();
            r.BSSID = (String) bssidAndLevel[i];
            r.level = (Integer) bssidAndLevel[i + 1];
            // Every fake network sits on 2412 MHz, channel 1 of the 2.4 GHz band.
            r.frequency = 2412;
            list.add(r);
        }
        shadowOf(wifiManager).setScanResults(list);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // The broadcast is only queued; running the main looper delivers it to the scanner first,
        // else the list would hold no new estimate.
        shadowOf(Looper.getMainLooper()).idle();
        // Throws IndexOutOfBoundsException if no estimate has been delivered yet.
        return results.get(results.size() - 1);
    }

    private void assertAtNode(int building, int floor, int node, PositioningResult result) {
        GeoPoint expected = map.findNodeLocation(building, floor, node);
        assertEquals(building, result.getBuildingId());
        assertEquals(floor, result.getFloor());
        assertEquals(expected.getX(), result.getLocation().getX(), 0.01);
        assertEquals(expected.getY(), result.getLocation().getY(), 0.01);
    }

    @Test
    public void scanGivesBuildingFloorAndPosition() {
        // Library side of floor 1 in building 10 (LIB-1-A, LIB-1-B), the Mensa farther off; one
        // unknown network and one below the RSSI threshold.
        WlanPositioningResult result = scan("00:1a:2b:11:03:01", -50, "00:1a:2b:11:04:01", -62,
                "00:1a:2b:11:02:01", -70, "00:1a:2b:12:01:01", -75, "66:55:44:33:22:11", -40, "00:1a:2b:05:01:01", -90);
        assertAtNode(10, 1, 1103, result);
        assertTrue(result.getInLibrary());
    }

    @Test
    public void estimatorRules() {
        // Two Mensa access points nearest: in the Mensa, snapped to its west side.
        WlanPositioningResult mensa = scan("00:1a:2b:11:01:01", -50, "00:1a:2b:11:02:01", -60, "00:1a:2b:11:03:01", -70);
        assertAtNode(10, 1, 1101, mensa);
        assertFalse(mensa.getInLibrary());
        // The building with the most weight wins, then its floor.
        scan("00:1a:2b:05:01:01", -55, "00:1a:2b:05:12:01", -70, "00:1a:2b:11:03:01", -72);
        // Building 5 is heard twice, at -55 and -70, against one building 10 network at -72.
        assertAtNode(5, 0, 501, results.get(results.size() - 1));
        // Nearest access point outdoors: building 0.
        assertEquals(0, scan("00:1a:2b:00:01:01", -50, "00:1a:2b:11:03:01", -75).getBuildingId());
        // Y grows northward, so a node lies below its north bound and above its south bound.
        GeoPoint library = map.findNodeLocation(10, 1, 1103);
        // The two null bounds are left open and the band runs from one above to one below the
        // node's own y, so the node itself must come back.
        GeoPoint bounded = map.findNearestNodeInBounds(10, 1, library, null, null, library.getY() + 1, library.getY() - 1);
        assertEquals(library.getY(), bounded.getY(), 0.01);
    }

    @Test
    public void goingUpstairsKeepsTheFloorUntilTwoScansAgree() {
        scan("00:1a:2b:11:03:01", -50, "00:1a:2b:11:04:01", -62);
        // Only floor 2 is heard: the first such scan still counts as floor 1.
        WlanPositioningResult stairs = scan("00:1a:2b:12:01:01", -50, "00:1a:2b:12:03:01", -55);
        // Relies on the floor 1 fix from the first scan of this test.
        assertEquals(1, stairs.getFloor());
        assertEquals(2, scan("00:1a:2b:12:01:01", -50, "00:1a:2b:12:03:01", -55).getFloor());
    }
}
