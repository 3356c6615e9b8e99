package app.beacon;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import app.beacon.packet.Packet;
import app.beacon.packet.Record;
import app.beacon2.Placement;

public class BeaconUtils {

    /**
     * Calculate the distance to the beacon from the given RSSI.
     * 
     * @param rssi The RSSI of the frame.
     * @return The approximate distance.
     */
    public static float rssiToDistance(int txPower, int rssi) {
        // Each 20 dB below txPower multiplies the distance by 10. Example: txPower -59 and rssi
        // -79 give 10.0, and rssi equal to txPower gives 1.0.
        float power = (rssi - txPower) / -20.0f;
        return (float) Math.pow(10, power);
    }

    /**
     * Downloads the content from the given URL. This method should be
     * called in a separate thread as it is a synchronous operation.
     * 
     * @param fileUrl The URL to download.
     */
    public static String downloadText(String fileUrl) {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        try {
            // The system property unidos.server points the map data at another server, e.g. the stand-in.
            URL url = new URL(fileUrl.replace("https://maps.example", System.getProperty("unidos.server", "https://maps.example")));
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();

            InputStream inputStream = urlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuilder result = new StringBuilder();

            String tmp;
            while ((tmp = reader.readLine()) != null) {
                result.append(tmp + "\n");
            }

            return result.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including return and exceptions; the connection is closed before
            // the reader.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static Placement.Spec parseIBeacon(Packet packet) {
        // No record of this type means no spec.
        Record record = packet.getRecord(0x16);
        if (record == null) {
            return null;
        }
        byte[] data = record.getData();
        // 9 bytes starting with 0x0D 0xD0: a 4 byte id followed by three single byte values.
        if (data != null && data.length == 9 && (data[0] & 0xFF) == 0x0D && (data[1] & 0xFF) == 0xD0) {
            // Bytes 2 to 5 become the id using the default charset. Bytes 6 to 8 stay signed, so
            // values above 127 arrive as negative numbers.
            return new Placement.Spec(
                new String(data, 2, 4),
                data[6],
                data[7],
                data[8]
            );
        }
        return null;
    }

    public static int parseFrameType(Packet packet) {
        Record flagsRecord = packet.getRecord(0x0A);
        if (flagsRecord != null) {
            byte[] flagsData = flagsRecord.getData();
            // An empty or absent record gives -1, as does a packet without this record.
            if (flagsData == null || flagsData.length == 0) {
                return -1;
            }
            // Maps the first byte of the record to an index; -1 when unknown.
            int flags = flagsData[0] & 0xff;
            switch (flags) {
                case 0xe2: return 0;
                case 0xec: return 1;
                case 0xf0: return 2;
                case 0xf4: return 3;
                case 0xf8: return 4;
                case 0xfc: return 5;
                case 0x00: return 6;
                case 0x04: return 7;
                default: return -1;
            }
        }
        return -1;
    }
}
