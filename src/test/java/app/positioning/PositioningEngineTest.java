/*
 * Drives GpsLocationProvider, which combines GPS, Wi-Fi and BLE beacon results and reports one
 * PositioningResult per cycle to a listener. The first test uses Robolectric's shadowed system
 * services and checks that the reported source moves from GPS to Wi-Fi to beacons as input
 * arrives. The other tests inject results directly through the on…Location methods and step cycles
 * with run(). They check which source each cycle picks, and how MapConfig.bufferSize delays a
 * switch. MapConfig.bufferSize is a shared static field, so it is reset after each test.
 */
package app.positioning;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.indoor.GeoPoint;
import app.indoor.IndoorMap;
import app.indoor.PositioningResult;
import app.indoor.data.WlanPositioningResult;
import gps.GpsPositioningResult;
import location.GpsLocationProvider;
import server.CampusServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PositioningEngineTest {

    /**
     * Every result the engine reports, in order; the helpers below read the last one.
     */
    private final ArrayList<PositioningResult> reported = new ArrayList<>();
    /**
     * Written by onMapLoaded and polled by the wait loop in the first test; volatile makes that
     * write visible to the polling thread.
     */
    private volatile IndoorMap map;
    private final PositioningListener listener = new PositioningListener() {
        public void onLocation(PositioningResult result) { reported.add(result); }
        public void onMapLoaded(IndoorMap indoorMap) { map = indoorMap; }
        public void onError() { }
    };

    @After
    public void tearDown() {
        // bufferSize is static, so a value set by one test would otherwise carry into the next;
        // picksTheSourceByItsRules expects single-cycle switches at this value.
        MapConfig.bufferSize = 1;
    }

    /**
     * In picksTheSourceByItsRules, fix(0) plays the fix without altitude that does not count, and
     * fix(40) a fix that does.
     */
    private static GpsPositioningResult fix(double altitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setAltitude(altitude);
        return new GpsPositioningResult(location);
    }

    /**
     * Building 0 is the outdoors case in these tests; inLibrary marks a Wi-Fi result inside the
     * library.
     */
    private static WlanPositioningResult wlan(int building, boolean inLibrary) {
        return new WlanPositioningResult(new GeoPoint(0, 0), building, 1, 5, inLibrary);
    }

    /**
     * Runs one engine cycle on the calling thread and returns whatever it reported last.
     */
    private PositioningResult cycle(GpsLocationProvider engine) {
        engine.run();
        return reported.get(reported.size() - 1);
    }

    /**
     * Advancing the main looper's clock runs the callbacks posted for that span; the tests pass
     * 1000, the value given to the constructor.
     */
    private PositioningResult after(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return reported.get(reported.size() - 1);
    }

    @Test
    public void positionsFromGpsOutdoorsThenWifiThenBeaconsInTheLibrary() throws Exception {
        CampusServer server = new CampusServer();
        // The engine loads its map from the server named by this property, so the property must be
        // set before the engine is constructed.
        System.setProperty("unidos.server", server.url());
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        shadowOf(adapter).setEnabled(true);

        GpsLocationProvider engine = new GpsLocationProvider(listener, 1000, locationManager, bluetoothManager, wifiManager, context);
        // Polls for up to 500 × 10 ms = 5 s until onMapLoaded fires; the server is stopped only
        // after this loop, so the map load can finish first.
        for (int i = 0; i < 500 && map == null; i++)
            Thread.sleep(10);
        server.stop();
        engine.start();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.3201);
        fix.setLongitude(13.6310);
        fix.setAltitude(40);
        // A fix carrying altitude 40 counts as a GPS position, so the next report has source GPS
        // and this latitude.
        shadowOf(locationManager).simulateLocation(fix);
        PositioningResult outdoors = after(1000);
        assertEquals(PositioningResult.PositioningSource.GPS, outdoors.getPosition());
        assertEquals(52.3201, outdoors.getLocation().getLatitude(), 1e-9);

        // The test expects this single strong access point to place the device on floor 1 and
        // switch the source to WLAN.
        ScanResult libraryAp = new ScanResult();
        libraryAp.BSSID = "00:1a:2b:11:03:01";
        libraryAp.level = -50;
        libraryAp.frequency = 2412;
        shadowOf(wifiManager).setScanResults(Arrays.asList(libraryAp));
        // The broadcast is what makes the engine read the scan results set just above.
        context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        PositioningResult indoors = after(1000);
        assertEquals(PositioningResult.PositioningSource.WLAN, indoors.getPosition());
        assertEquals(1, indoors.getFloor());

        // This is the LE scan callback the engine registered on start; calling it delivers
        // advertisements without a real scan.
        BluetoothAdapter.LeScanCallback callback = shadowOf(adapter).getSingleLeScanCallback();
        // rssiAt(30) = round(-59 − 20·log10 30) = round(-88.54) = -89, and rssiAt(3) =
        // round(-68.54) = -69. Both adverts use txPower -59, the value rssiAt assumes. With one
        // beacon much nearer, the result is BEACON on floor 2.
        callback.onLeScan(adapter.getRemoteDevice("00:00:00:00:00:6F"), MapFixtures.rssiAt(30), MapFixtures.advert(111, -59));
        callback.onLeScan(adapter.getRemoteDevice("00:00:00:00:00:65"), MapFixtures.rssiAt(3), MapFixtures.advert(101, -59));
        PositioningResult library = after(1000);
        assertEquals(PositioningResult.PositioningSource.BEACON, library.getPosition());
        assertEquals(2, library.getFloor());
        engine.stop();
    }

    @Test
    public void picksTheSourceByItsRules() {
        // No system managers are passed; results are fed in through onGpsLocation, onWlanLocation
        // and onBeaconLocation instead.
        GpsLocationProvider engine = new GpsLocationProvider(listener, 1000, null, null, null, RuntimeEnvironment.getApplication());
        GpsPositioningResult gps = fix(0);
        engine.onGpsLocation(gps);
        // start() reports straight away; with only the altitude-0 fix known, that first report is
        // null.
        engine.start();
        // A fix without altitude does not count; one with altitude does.
        assertSame(null, reported.get(0));
        engine.onGpsLocation(gps = fix(40));
        // The altitude-40 fix is reported as soon as it is known, with no other source present.
        assertSame(gps, cycle(engine));
        // Inside a building Wi-Fi wins over GPS; beacons outside the library do not.
        WlanPositioningResult hall = wlan(10, false);
        engine.onWlanLocation(hall);
        PositioningResult beacon = new PositioningResult(new GeoPoint(0, 0), 10, 2, 3);
        engine.onBeaconLocation(beacon);
        // The beacon shares building 10 with the hall result, but the hall result is not in the
        // library, so Wi-Fi is kept.
        assertSame(hall, cycle(engine));
        // Wi-Fi outdoors (building 0): once reported, GPS takes over.
        WlanPositioningResult outdoors = wlan(0, false);
        engine.onWlanLocation(outdoors);
        assertSame(outdoors, cycle(engine));
        // After a single cycle on the outdoor Wi-Fi result, the next cycle goes back to the
        // altitude-40 GPS fix.
        assertSame(gps, cycle(engine));
        // With GPS and the beacon stale, Wi-Fi stays.
        gps.timestamp -= MapConfig.locationTimeoutMillis;
        beacon.timestamp -= MapConfig.beaconStaleMillis;
        assertSame(outdoors, cycle(engine));
    }

    @Test
    public void smoothsTheSourceOverTheBuffer() {
        // Set before the engine is built; tearDown restores 1.
        MapConfig.bufferSize = 3;
        GpsLocationProvider engine = new GpsLocationProvider(listener, 1000, null, null, null, RuntimeEnvironment.getApplication());
        WlanPositioningResult outdoors = wlan(0, false);
        engine.onWlanLocation(outdoors);
        engine.start();
        // GPS with Wi-Fi outdoors needs three cycles to take over; a beacon takes over at once.
        GpsPositioningResult gps = fix(40);
        engine.onGpsLocation(gps);
        // The first two cycles still report the outdoor Wi-Fi result; GPS appears on the third.
        assertSame(outdoors, cycle(engine));
        assertSame(outdoors, cycle(engine));
        assertSame(gps, cycle(engine));
        // With both Wi-Fi and GPS aged past their limits, the beacon is the only fresh source, and
        // it is reported on the very next cycle despite the buffer.
        outdoors.timestamp -= MapConfig.wlanStaleMillis;
        gps.timestamp -= MapConfig.locationTimeoutMillis;
        PositioningResult beacon = new PositioningResult(new GeoPoint(0, 0), 10, 2, 3);
        engine.onBeaconLocation(beacon);
        assertSame(beacon, cycle(engine));
    }
}
