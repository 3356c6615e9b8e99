package bytes;

import android.util.SparseArray;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import app.beacon.packet.Record;

/**
 * Zerlegt ein byte-Array in Datensätze (Länge, Typ, Daten).
 */

public final class RecordParser {

    public static SparseArray<Record> parseRecords(byte[] data) {
        SparseArray<Record> records = new SparseArray<>();

        int dataIndex = 0;

        while (dataIndex < data.length) {
            // Each record is one length byte, then a type byte, then length-1 data bytes. For
            // example, 03 09 41 42 gives type 9 with data 41 42.
            byte size = data[dataIndex++];

            // if the first byte of a record is a 0, we hit an end marker
            if (size == 0) {
                break;
            }

            int length = ByteUtils.unsignedByte(size);

            // a record must fit into the remaining data - otherwise stop parsing
            if (length > data.length - dataIndex) {
                // A record that runs past the end of the array stops parsing, and nothing is
                // returned for it.
                break;
            }

            int type = ByteUtils.unsignedByte(data[dataIndex++]);

            // if the id byte is 0 - we hit needless padding! stop parsing
            if (type == 0) {
                break;
            }

            // the size includes the type byte
            byte[] recordData = Arrays.copyOfRange(data, dataIndex, dataIndex += length - 1);

            // A later record with the same type replaces the earlier one.
            records.put(type, new Record(size, type, recordData));
        }

        return records;
    }
    public static String decodeRecordText(Record softwareRevision) {
        if (softwareRevision == null) {
            return "";
        } else {
            return decodeUtf8(softwareRevision.getData());
        }
    }

    public static String decodeUtf8(byte[] value) {
        try {
            // Null data gives "", never null.
            return value == null ? "" : new String(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
