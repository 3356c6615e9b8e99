/*
 * Merges GPS, beacon and WLAN results into one location that is reported to a PositioningListener
 * at a fixed interval. A source exists only if its system manager was passed in. Sources push
 * results through the LocationSourceListener callbacks, which keep the newest result of each kind.
 * start enables the sources and calls run(). run() picks a source, damps switches through a
 * SampleSmoother and reposts itself on this Handler until stop. The map is downloaded on its own
 * thread at construction and handed to the scanners, or an error is reported.
 */
package app.positioning;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Handler;

import app.beacon.BeaconLeScanner;
import app.indoor.IndoorMap;
import app.indoor.PositioningResult;
import app.indoor.data.WlanPositioningResult;
import gps.GpsLocationProvider;
import gps.GpsPositioningResult;
import wifilocation.WifiScanner;

public class PositioningEngine extends Handler implements Runnable, LocationSourceListener {

    /**
     * Delay in milliseconds between run() ticks.
     */
    public int intervalMillis;

    public BeaconLeScanner beaconScanner;
    public WifiScanner wlanScanner;

    public GpsLocationProvider gpsProvider;
    public int wlanQuality = 0;
    /**
     * Starts at 10, so WLAN is preferred over GPS until run() copies a 0 into it.
     */
    public int wlanCounter = 10;
    /**
     * Read by the map-download thread as well as by the handler.
     */
    public boolean running = false;

    public PositioningEngine(PositioningListener listener, int intervalMillis, LocationManager locationManager, BluetoothManager bluetoothManager, WifiManager wifiManager, Context context) {
        this.intervalMillis = intervalMillis;
        this.listener = listener;

        // A null manager leaves that source null, and later uses check for null.
        if (locationManager != null)
            gpsProvider = new GpsLocationProvider(this, 1000, locationManager);
        if (bluetoothManager != null)
            beaconScanner = new BeaconLeScanner(this, 250, bluetoothManager);
        if (wifiManager != null)
            wlanScanner = new WifiScanner(this, 2000, wifiManager, context);

        // asynchronously start map download
        loadMapInBackground();
    }

    public PositioningResult beaconLocation;
    public WlanPositioningResult wlanLocation;
    public GpsPositioningResult gpsLocation;
    public PositioningResult currentLocation;
    public PositioningListener listener;
    public SampleSmoother smoother;

    @Override
    public void onGpsLocation(GpsPositioningResult result) {
        // Each callback keeps only the newest result and tags it with its source. run() reads that
        // tag through getPosition.
        gpsLocation = result;
        gpsLocation.setPosition(PositioningResult.PositioningSource.GPS);
    }

    @Override
    public void onBeaconLocation(PositioningResult result) {
        beaconLocation = result;
        beaconLocation.setPosition(PositioningResult.PositioningSource.BEACON);
    }

    @Override
    public void onWlanLocation(WlanPositioningResult result) {
        wlanLocation = result;
        wlanLocation.setPosition(PositioningResult.PositioningSource.WLAN);
    }

    public GpsPositioningResult getGpsLocation() {
        return gpsLocation;
    }

    public GpsLocationProvider getGpsProvider() { return this.gpsProvider; }

    public boolean isGpsAvailable() {
        throw null;
    }

    public boolean isBeaconFresh() {
        // Fresh means younger than MapConfig.beaconStaleMillis (3000 ms as configured), so a
        // reading 3500 ms old is stale.
        return beaconLocation != null && beaconLocation.getAgeMillis() < MapConfig.beaconStaleMillis;
    }

    public boolean isWlanFresh() {
        // The same rule as for beacons, using the 10000 ms WLAN threshold.
        return wlanLocation != null && wlanLocation.getAgeMillis() < MapConfig.wlanStaleMillis;
    }

    public void loadMapInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This runs on the new thread, so onMapLoaded and onError reach the listener off
                // the handler's thread.
                IndoorMap indoorMap = MapDataLoader.loadMapData();
                if (indoorMap != null) {
                    if (beaconScanner != null)
                        beaconScanner.setIndoorMap(indoorMap);

                    if (wlanScanner != null)
                        wlanScanner.setDataProvider(indoorMap);

                    if (listener != null)
                        listener.onMapLoaded(indoorMap);
                }
                else {
                    // On failure, the WLAN and beacon scans stop and their last results are
                    // cleared, but only while running. GPS keeps running.
                    if (running) {
                        stopWlanScan();
                        stopBeaconScan();
                    }
                    if (listener != null) {
                        listener.onError();
                    }
                }
            }
        }).start();
    }

    public void start() {
        if (! running) {
            running = true;
            if (gpsProvider != null)
                gpsProvider.enable();
            if (beaconScanner != null)
                beaconScanner.enable();
            if (wlanScanner != null)
                wlanScanner.enable();
            // A new smoother on each start, so a restart discards the old window.
            smoother = new SampleSmoother(MapConfig.bufferSize);
            // The first tick runs immediately on the caller's thread. Later ticks come through
            // postDelayed on this Handler.
            run();
        }
    }

    public void stop() {
        if (running) {
            // Clearing running and dropping the posted run() ends the loop, so a start() right
            // after runs only its own.
            running = false;
            removeCallbacks(this);
            if (gpsProvider != null)
                gpsProvider.disable();
            if (beaconScanner != null)
                beaconScanner.disable();
            if (wlanScanner != null)
                wlanScanner.disable();
        }
    }

    public void stopBeaconScan() {
        if (beaconScanner != null && running) {
            beaconScanner.disable();
            // Clearing the result makes isBeaconFresh false at once instead of after the stale
            // time.
            beaconLocation = null;
        }
    }

    public void stopWlanScan() {
        if (wlanScanner != null && running) {
            wlanScanner.disable();
            wlanLocation = null;
        }
    }

    @Override
    public void run() {

        PositioningResult selectedLocation = null;

        if (running) {

            // When the previous tick picked WLAN, its floor and building id are stored in
            // wlanQuality and wlanCounter.
            if (currentLocation != null && currentLocation.getPosition() == PositioningResult.PositioningSource.WLAN) {
                this.wlanQuality = currentLocation.getFloor();
                this.wlanCounter = currentLocation.getBuildingId();
            }

            currentLocation = null;
            boolean gpsAvailable = this.isGpsAvailable();
            boolean beaconAvailable = isBeaconFresh();
            boolean wlanAvailable = isWlanFresh();

            // The three checks run in order, and a later match overrides an earlier one. GPS is
            // taken only without fresh WLAN or when wlanCounter is 0. WLAN is taken when GPS is
            // missing or wlanCounter is non-zero.
            if (gpsAvailable && (wlanAvailable == false || wlanCounter == 0)) {
                currentLocation = gpsLocation;
            }

            if (wlanAvailable && (gpsAvailable == false || wlanCounter != 0)) {
                currentLocation = wlanLocation;
            }

            // A beacon wins when it is the only fresh source, or when fresh WLAN reports
            // getInLibrary true.
            if (beaconAvailable && ((! wlanAvailable && ! gpsAvailable) || (wlanAvailable && wlanLocation.getInLibrary()))) {
                currentLocation = beaconLocation;
            }

            // if no beacon reading is available, request bootstrapping
            if (! beaconAvailable && beaconScanner != null && beaconScanner.isEnabled()) {
                beaconScanner.requestBootstrap();
            }

            if (listener != null) {
                if (currentLocation != null) {
                    // A beacon pick fills the whole window, so it becomes stable at once. Other
                    // sources add one sample each. With a window of 3 holding BEACON, two WLAN
                    // ticks keep BEACON and the third switches. With the default window of 1,
                    // every pick takes effect at once.
                    boolean renew = currentLocation.getPosition() == PositioningResult.PositioningSource.BEACON;
                    smoother.addSamples(currentLocation.getPosition().ordinal(), renew);
                    // The stable ordinal is mapped back to a source, and that source's newest
                    // stored result is sent. This can differ from this tick's pick.
                    switch (PositioningResult.PositioningSource.values()[smoother.getStableValue()]) {
                        case BEACON:    selectedLocation = this.beaconLocation; break;
                        case WLAN:      selectedLocation = this.wlanLocation; break;
                        case GPS:       selectedLocation = this.gpsLocation; break;
                        default:        break;
                    }
                }

                // always fire callback, even without a location
                listener.onLocation(selectedLocation);
            }
            // The loop stays alive only by reposting while running, and stop removes the pending
            // post.
            this.postDelayed(this, this.intervalMillis);
        }
    }
}
