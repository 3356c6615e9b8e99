package app.positioning;

/**
 * Plain mutable statics. bufferSize, for example, is read each time PositioningEngine.start runs,
 * so changes take effect on the next start.
 */
public class MapConfig {
    /**
     * JSON-Resourcen mit Gebäude-Daten.
     */
    public static String poisUrl = "https://maps.example/services.php?service=Map&using_version=1.3&action=pois&type=waypoint";
    public static String beaconsUrl = "https://maps.example/services.php?service=Map&using_version=1.3&action=beacons";
    public static String zonesUrl = "https://maps.example/data/mapzones.json";
    public static String accessPointsUrl = "https://maps.example/services.php?service=Map&using_version=1.3&action=access_points";
    public static String wlanCorrectionUrl = "https://maps.example/data/wlan_correction_values-2.json";

    /** Sizes of sample buffer to smooth out fluctuations, 1 equals no buffering. */
    public static int bufferSize = 1;

    public static int locationTimeoutMillis = 5000;

    /** Age threshold in millis of last valid Wlan location. */
    public static int wlanStaleMillis = 10000;

    /** Age threshold in millis of last valid Beacon location. */
    public static int beaconStaleMillis = 3000;
}
