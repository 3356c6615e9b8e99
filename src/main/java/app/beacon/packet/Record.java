package app.beacon.packet;

/**
 * One AD structure of a BLE advertisement: its length byte, its type and its data.
 */
public class Record {
    public final byte size;
    public final int type;
    public final byte[] data;

    public Record(byte size, int type, byte[] data) {
        this.size = size;
        this.type = type;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
