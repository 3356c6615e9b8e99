package app.positioning;

import android.location.Location;
import android.location.LocationManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.indoor.GeoPoint;
import app.indoor.IndoorMap;
import app.indoor.PositioningResult;
import app.indoor.data.WlanPositioningResult;
import gps.GpsPositioningResult;
import location.GpsLocationProvider;

import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class PositioningEngineTest {

    private final ArrayList<PositioningResult> reported = new ArrayList<>();
    private final PositioningListener listener = new PositioningListener() {
        public void onLocation(PositioningResult result) { reported.add(result); }
        public void onMapLoaded(IndoorMap indoorMap) { }
        public void onError() { }
    };

    @After
    public void tearDown() {
        MapConfig.bufferSize = 1;
    }

    private static GpsPositioningResult fix(double altitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setAltitude(altitude);
        return new GpsPositioningResult(location);
    }

    private static WlanPositioningResult wlan(int building, boolean inLibrary) {
        return new WlanPositioningResult(new GeoPoint(0, 0), building, 1, 5, inLibrary);
    }

    private PositioningResult cycle(GpsLocationProvider engine) {
        engine.run();
        return reported.get(reported.size() - 1);
    }

    @Test
    public void picksTheSourceByItsRules() {
        GpsLocationProvider engine = new GpsLocationProvider(listener, 1000, null, null, null, RuntimeEnvironment.getApplication());
        GpsPositioningResult gps = fix(0);
        engine.onGpsLocation(gps);
        engine.start();
        // A fix without altitude does not count; one with altitude does.
        assertSame(null, reported.get(0));
        engine.onGpsLocation(gps = fix(40));
        assertSame(gps, cycle(engine));
        // Inside a building Wi-Fi wins over GPS, and beacons win only in the library.
        WlanPositioningResult hall = wlan(10, false);
        engine.onWlanLocation(hall);
        PositioningResult beacon = new PositioningResult(new GeoPoint(0, 0), 10, 2, 3);
        engine.onBeaconLocation(beacon);
        assertSame(hall, cycle(engine));
        engine.onWlanLocation(wlan(10, true));
        assertSame(beacon, cycle(engine));
        // Wi-Fi outdoors (building 0): once reported, GPS takes over.
        WlanPositioningResult outdoors = wlan(0, false);
        engine.onWlanLocation(outdoors);
        assertSame(outdoors, cycle(engine));
        assertSame(gps, cycle(engine));
        // With GPS and the beacon stale, Wi-Fi stays.
        gps.timestamp -= MapConfig.locationTimeoutMillis;
        beacon.timestamp -= MapConfig.beaconStaleMillis;
        assertSame(outdoors, cycle(engine));
    }

    @Test
    public void smoothsTheSourceOverTheBuffer() {
        MapConfig.bufferSize = 3;
        GpsLocationProvider engine = new GpsLocationProvider(listener, 1000, null, null, null, RuntimeEnvironment.getApplication());
        WlanPositioningResult outdoors = wlan(0, false);
        engine.onWlanLocation(outdoors);
        engine.start();
        // GPS with Wi-Fi outdoors needs three cycles to take over; a beacon takes over at once.
        GpsPositioningResult gps = fix(40);
        engine.onGpsLocation(gps);
        assertSame(outdoors, cycle(engine));
        assertSame(outdoors, cycle(engine));
        assertSame(gps, cycle(engine));
        outdoors.timestamp -= MapConfig.wlanStaleMillis;
        gps.timestamp -= MapConfig.locationTimeoutMillis;
        PositioningResult beacon = new PositioningResult(new GeoPoint(0, 0), 10, 2, 3);
        engine.onBeaconLocation(beacon);
        assertSame(beacon, cycle(engine));
    }
}
