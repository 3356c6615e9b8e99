/*
 * Static hub between the BLE callback and the position calculation. handleBeacon filters incoming
 * scan results into BeaconSightingStore, and pollSnapshot drops sightings older than MAX_AGE
 * before asking PositionTracker for a position. The indoor map is held statically, so every caller
 * sees the same one.
 */
package app.beacon;

import android.bluetooth.BluetoothDevice;

import app.beacon.parse.BeaconParser;
import app.beacon.parse.BeaconType;
import app.beacon.scan.ScanResult;
import app.beacon.sighting.BeaconSighting;
import app.indoor.IndoorMap;
import app.indoor.PositioningResult;

public class BeaconScanManager {

    /*Maximum age for a beacon to still be relevant, in milliseconds.*/
    private static final int MAX_AGE = 3000;

    public static IndoorMap indoorMap;

    public static void sendBootstrapRequest() {
        PositionTracker.getInstance().setState(PositionTracker.ProviderState.BOOTSTRAP);
    }

    public static PositioningResult pollSnapshot() {
        // Purging first keeps sightings older than three seconds out of the calculation.
        BeaconSightingStore.getInstance().purgeStale(MAX_AGE);
        return PositionTracker.getInstance().calculatePosition();
    }

    public static IndoorMap getIndoorMap() {
        return indoorMap;
    }

    public static void onLeScanResult(BluetoothDevice device, int rssi, byte[] data) {
        // Timestamps use the wall clock, which is the same clock purgeStale measures age against.
        handleBeacon(new ScanResult(device, rssi, data, System.currentTimeMillis()));
    }

    public static void handleBeacon(ScanResult result) {
        // Only iBeacon frames stronger than -92 dBm are stored.
        if (BeaconParser.classify(result) == BeaconType.IBEACON && result.getRssi() > -92) {
            BeaconSightingStore store = BeaconSightingStore.getInstance();
            store.addSighting(new BeaconSighting(result));
        }
    }

    public static void setIndoorMap(IndoorMap indoorMap) {
        BeaconScanManager.indoorMap = indoorMap;
    }
}
