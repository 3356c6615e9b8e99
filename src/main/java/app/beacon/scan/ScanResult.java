package app.beacon.scan;

import android.bluetooth.BluetoothDevice;

import app.beacon.packet.Packet;

/**
 * One advertisement as the BLE scan delivered it, with its arrival time.
 */
public class ScanResult {
    public final BluetoothDevice device;
    public final int rssi;
    public final Packet packet;
    public final long timestamp;

    public ScanResult(BluetoothDevice device, int rssi, byte[] data, long timestamp) {
        this.device = device;
        this.rssi = rssi;
        this.packet = new Packet(data);
        this.timestamp = timestamp;
    }

    public int getRssi() {
        return rssi;
    }
}
