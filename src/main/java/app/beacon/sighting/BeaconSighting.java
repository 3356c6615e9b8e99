package app.beacon.sighting;

import app.beacon.packet.Packet;
import app.beacon.scan.ScanResult;
import bytes.ByteUtils;

/**
 * The latest sighting of one iBeacon (see BeaconParser), keyed by its device address. Its
 * identifier is the iBeacon minor, which the map lists as the beacon's minor.
 */
public class BeaconSighting {
    public final String key;
    public final Packet packet;
    public final int identifier;
    public final int txPower;
    public long timestamp;
    public int rssi;

    public BeaconSighting(ScanResult result) {
        key = result.device.getAddress();
        packet = result.packet;
        byte[] data = packet.getRecord(0xFF).getData();
        identifier = ByteUtils.readUInt16(new byte[]{data[22], data[23]});
        txPower = data[24];
        update(result.timestamp, result.getRssi());
    }

    public void update(long timestamp, int rssi) {
        this.timestamp = timestamp;
        this.rssi = rssi;
    }

    public String getKey() {
        return key;
    }

    public Packet getPacket() {
        return packet;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getRssi() {
        return rssi;
    }

    public int getIdentifier() {
        return identifier;
    }

    public int getBeaconId() {
        return identifier;
    }

    public int getTxPower() {
        return txPower;
    }
}
