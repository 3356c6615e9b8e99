/*
 * Runs a BLE scan as a location source. enable starts the system LE scan, whose callback passes
 * each advertisement to BeaconScanManager for storage, and starts a self-rescheduling tick on
 * ScanTickHandler that polls a position snapshot and hands it to the listeners. disable stops both
 * the pending tick and the scan. The scan results and the ticks meet only through
 * BeaconScanManager's static state.
 */
package app.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.os.Handler;

import app.indoor.IndoorMap;
import app.indoor.PositioningResult;
import app.positioning.LocationSource;
import app.positioning.LocationSourceListener;

/*Wrapper around the BLE API.*/
public class BeaconLeScanner extends LocationSource {

    public BluetoothAdapter adapter;
    public BluetoothAdapter.LeScanCallback callback;
    public ScanTickHandler handler;

    public BeaconLeScanner(
            LocationSourceListener listener,
            int timeout,
            BluetoothManager bluetoothManager) {
        super(listener, timeout);
        // getAdapter can return null on a device without Bluetooth, which is why enable checks the
        // adapter before using it.
        adapter = bluetoothManager.getAdapter();
        callback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                BeaconScanManager.onLeScanResult(device, rssi, scanRecord);
            }
        };
        // The no-argument Handler constructor binds to the Looper of the thread that builds the
        // scanner, so later ticks run on that thread.
        handler = new ScanTickHandler();
    }

    /**
     * Each tick delivers one snapshot to the listeners, then schedules itself again after priority
     * ms. The loop ends when the scanner is disabled.
     */
    public class ScanTickHandler extends Handler implements Runnable {
        @Override
        public void run() {
            if (!BeaconLeScanner.this.enabled) {
                return;
            }
            // With no indoor map, no snapshot is polled, but the tick still reschedules
            // itself.
            if (BeaconScanManager.getIndoorMap() != null) {
                PositioningResult result = BeaconScanManager.pollSnapshot();
                for (LocationSourceListener listener : listeners) {
                    if (result != null) {
                        listener.onBeaconLocation(result);
                    }
                }
            }
            // Posting this same Runnable is what lets removeCallbacks(handler) in disable cancel
            // the pending tick.
            postDelayed(this, priority);
        }
    }

    @Override
    public void disable() {
        if (enabled) {
            super.disable();
            // Removing the queued tick ends the loop at once, in addition to the enabled check at
            // the start of run.
            handler.removeCallbacks(handler);
            adapter.stopLeScan(callback);
        }
    }

    @Override
    public void enable() {
        if ((adapter == null)) {
            return;
        }
        if (!enabled && adapter.isEnabled()) {
            super.enable();

            requestBootstrap();

            adapter.startLeScan(callback);
            // The first tick runs synchronously on the caller's thread; later ticks come from the
            // handler after priority ms.
            handler.run();
        } else {
            adapter.isEnabled();
        }
    }

    public void requestBootstrap() {
        BeaconScanManager.sendBootstrapRequest();
    }

    public void setIndoorMap(IndoorMap indoorMap) {
        BeaconScanManager.setIndoorMap(indoorMap);
    }
}
