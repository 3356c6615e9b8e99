/*
 * Robolectric tests that turn Bluetooth LE advertisements into a building, a floor and a map
 * position, with MapFixtures supplying the map, the adverts and a signal strength for any wanted
 * distance. The first test goes through a real BeaconLeScanner and the shadow adapter's callback,
 * while the others feed sightings straight into BeaconScanManager and poll its snapshot. Each run
 * starts with the PositionTracker and BeaconSightingStore singletons cleared, and every expected
 * location is a map node. The last test checks the parsing of one advertisement.
 */
package app.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.beacon.packet.Packet;
import app.beacon.parse.BeaconParser;
import app.beacon.parse.BeaconType;
import app.beacon.scan.ScanResult;
import app.beacon.sighting.BeaconSighting;
import app.indoor.GeoPoint;
import app.indoor.IndoorMap;
import app.indoor.PositioningResult;
import app.indoor.data.WlanPositioningResult;
import app.positioning.LocationSourceListener;
import app.positioning.MapFixtures;
import gps.GpsPositioningResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BeaconPositioningTest {

    private IndoorMap map;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() throws Exception {
        // Both singletons are cleared so that sightings and provider state from an earlier test
        // cannot leak into this one, and the fixture map is handed to BeaconScanManager before any
        // sighting arrives.
        PositionTracker.instance = null;
        BeaconSightingStore.sharedInstance = null;
        map = MapFixtures.map();
        BeaconScanManager.setIndoorMap(map);
        adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    private void sight(BluetoothAdapter.LeScanCallback callback, int minor, double metres) {
        // Derives a distinct address from the minor, high byte then low byte, so 0x1234 gives
        // ...:12:34, the same address that parsesAdvertisements uses.
        String mac = String.format("00:00:00:00:%02X:%02X", minor >> 8, minor & 0xFF);
        // rssiAt turns the wanted distance into a signal strength, and each advert carries the
        // minor with a transmit power of -59.
        callback.onLeScan(adapter.getRemoteDevice(mac), MapFixtures.rssiAt(metres), MapFixtures.advert(minor, -59));
    }

    private static void assertAt(GeoPoint expected, GeoPoint actual) {
        assertEquals(expected.getX(), actual.getX(), 0.01);
        assertEquals(expected.getY(), actual.getY(), 0.01);
    }

    @Test
    public void advertisementsGiveAPositionOnTheirFloor() {
        final ArrayList<PositioningResult> results = new ArrayList<>();
        shadowOf(adapter).setEnabled(true);
        BeaconLeScanner scanner = new BeaconLeScanner(new LocationSourceListener() {
            public void onGpsLocation(GpsPositioningResult result) { }
            public void onBeaconLocation(PositioningResult result) { results.add(result); }
            public void onWlanLocation(WlanPositioningResult result) { }
        }, 250, (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE));
        scanner.enable();
        BluetoothAdapter.LeScanCallback callback = shadowOf(adapter).getSingleLeScanCallback();
        // Standing at x 12, y 12 of the library floor (2): beacons 101..104 at (10,10), (40,10), (25,22), (25,10).
        sight(callback, 101, 2.83);
        // Each distance is the straight line from (12,12): 2.83 is √8 to (10,10), 28.07 is √788 to
        // (40,10), 16.40 is √269 to (25,22) and 13.15 is √173 to (25,10).
        sight(callback, 102, 28.07);
        sight(callback, 103, 16.40);
        sight(callback, 104, 13.15);
        // Beacon 111, which the next test places on floor 1, and beacon 112 are both sighted 40 m
        // away, yet the expected floor stays 2.
        sight(callback, 111, 40);
        sight(callback, 112, 40);
        // Advances the main looper by 250 ms, the value passed to the scanner, before the last
        // reported result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        PositioningResult result = results.get(results.size() - 1);
        assertEquals(10, result.getBuildingId());
        assertEquals(2, result.getFloor());
        assertAt(map.findNodeLocation(10, 2, 1201), result.getLocation());
        assertEquals(PositionTracker.ProviderState.RUNNING, PositionTracker.getInstance().state);
    }

    private PositioningResult track(double[]... minorAndMetres) {
        // The singletons are cleared on every call, so each track sees only its own sightings, and
        // the callback forwards straight to BeaconScanManager without a scanner or a looper.
        PositionTracker.instance = null;
        BeaconSightingStore.sharedInstance = null;
        for (double[] b : minorAndMetres) {
            sight(new BluetoothAdapter.LeScanCallback() {
                public void onLeScan(android.bluetooth.BluetoothDevice device, int rssi, byte[] record) {
                    BeaconScanManager.onLeScanResult(device, rssi, record);
                }
            }, (int) b[0], b[1]);
        }
        return BeaconScanManager.pollSnapshot();
    }

    @Test
    public void fewBeaconsSnapToTheirNodes() {
        // One beacon: its direct node.
        PositioningResult one = track(new double[]{111, 2});
        assertEquals(1, one.getFloor());
        assertAt(map.findNodeLocation(10, 1, 1103), one.getLocation());
        // Two beacons with a shared nearby node: that node.
        PositioningResult two = track(new double[]{103, 3}, new double[]{104, 3});
        assertEquals(2, two.getFloor());
        assertAt(map.findNodeLocation(10, 2, 1202), two.getLocation());
        // Too weak or unknown: nothing.
        assertNull(track(new double[]{111, 300}));
        assertNull(track(new double[]{999, 2}));
    }

    @Test
    public void aFixBeyondTheMapKeepsItsXAndTakesTheLastY() {
        // Standing at x 30, y 28 of floor 2, north of the map: y falls back to the start point's 12.7.
        PositioningResult result = track(new double[]{101, 26.91}, new double[]{102, 20.59},
                new double[]{103, 7.81}, new double[]{104, 18.68});
        // From (30,28) the distances are √724 = 26.91 to (10,10), √424 = 20.59 to (40,10), √61 =
        // 7.81 to (25,22) and √349 = 18.68 to (25,10), and the expected point is node 1202.
        assertAt(map.findNodeLocation(10, 2, 1202), result.getLocation());
    }

    @Test
    public void parsesAdvertisements() {
        byte[] advert = MapFixtures.advert(0x1234, -59);
        ScanResult result = new ScanResult(adapter.getRemoteDevice("00:00:00:00:12:34"), -60, advert, 5L);
        assertEquals(BeaconType.IBEACON, BeaconParser.classify(result));
        BeaconSighting sighting = new BeaconSighting(result);
        assertEquals(0x1234, sighting.getIdentifier());
        assertEquals(-59, sighting.getTxPower());
        assertEquals("ABCD", BeaconUtils.parseIBeacon(sighting.getPacket()).name);
        assertEquals(3, BeaconUtils.parseFrameType(sighting.getPacket()));

        // The padding ends the records; a record running past the end is dropped.
        assertEquals(4, new Packet(advert).records.size());
        // Twenty bytes keep only the first record whole, so the count drops from 4 to 1.
        assertEquals(1, new Packet(Arrays.copyOf(advert, 20)).records.size());
        // Changing only the byte at index 5 is enough for classify to reject the advert, and
        // ScanResult accepts a null device here.
        advert[5] = 0x4D;
        assertEquals(BeaconType.UNKNOWN, BeaconParser.classify(new ScanResult(null, -60, advert, 5L)));
    }
}
