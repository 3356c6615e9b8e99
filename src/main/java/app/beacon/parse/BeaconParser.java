package app.beacon.parse;

import app.beacon.packet.Record;
import app.beacon.scan.ScanResult;

/**
 * Tells the kind of beacon from its advertisement.
 */
public class BeaconParser {

    /**
     * An iBeacon frame is manufacturer data (record 0xFF) of 25 bytes: company 0x004C, type 0x02,
     * length 0x15, a 16 byte UUID, major, minor (two bytes each, big-endian) and the measured
     * power at one metre (one signed byte).
     */
    public static BeaconType classify(ScanResult result) {
        Record record = result.packet.getRecord(0xFF);
        byte[] data = record == null ? null : record.getData();
        if (data != null && data.length == 25 && data[0] == 0x4C && data[1] == 0x00 && data[2] == 0x02 && data[3] == 0x15) {
            return BeaconType.IBEACON;
        }
        return BeaconType.UNKNOWN;
    }
}
