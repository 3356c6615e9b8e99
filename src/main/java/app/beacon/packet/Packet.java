package app.beacon.packet;

import android.util.SparseArray;

import bytes.RecordParser;

/**
 * A BLE advertisement split into its records, found by record type.
 */
public class Packet {
    public final SparseArray<Record> records;

    public Packet(byte[] data) {
        records = RecordParser.parseRecords(data);
    }

    /** The record of this type, or null. */
    public Record getRecord(int type) {
        return records.get(type);
    }
}
