package app.positioning;

import app.indoor.IndoorMap;
import server.CampusServer;

/** The campus map from the server stand-in, and BLE advertisements as beacons send them. */
public class MapFixtures {

    public static IndoorMap map() throws Exception {
        CampusServer server = new CampusServer();
        System.setProperty("unidos.server", server.url());
        try {
            return MapDataLoader.loadMapData();
        } finally {
            server.stop();
        }
    }

    /** An iBeacon advertisement (flags, manufacturer data, TX power level, service data, padding). */
    public static byte[] advert(int minor, int txPower) {
        byte[] a = new byte[62];
        byte[] head = {2, 1, 6, 26, (byte) 0xFF, 0x4C, 0, 2, 0x15};
        System.arraycopy(head, 0, a, 0, head.length);
        a[26] = 10;
        a[27] = (byte) (minor >> 8);
        a[28] = (byte) minor;
        a[29] = (byte) txPower;
        byte[] tail = {2, 0x0A, (byte) 0xF4, 10, 0x16, 0x0D, (byte) 0xD0, 'A', 'B', 'C', 'D', 1, 100, (byte) 0xF4};
        System.arraycopy(tail, 0, a, 30, tail.length);
        return a;
    }

    /** The RSSI a beacon sending txPower -59 shows at this distance. */
    public static int rssiAt(double metres) {
        return (int) Math.round(-59 - 20 * Math.log10(metres));
    }
}
