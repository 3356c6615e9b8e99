package app.indoor.data;

import android.net.wifi.ScanResult;

import app.indoor.GeoPoint;

/**
 * This class represents a single WiFi ScanResult for usage in an ArrayAdapter which is
 * getting filtered.
 */

public class WifiAccessPoint {

    public final int frequency;
    public String bssid;
    public String ssid;
    /* Received Signal Strength Indication */
    public int rssi;

    /* Reference power level at one meter distance between rx and tx */
    public final float referenceRssi = -27.55f;
    /* Estimated distance between rx and tx */
    public float distance;

    public AccessPoint accessPoint;

    public WifiAccessPoint(ScanResult r) {
        this.ssid = r.SSID;
        this.bssid = r.BSSID;
        this.rssi = r.level;
        this.frequency = r.frequency;
        // This is a free-space path loss model with frequency in MHz: 27.55 - 20 * log10(f) -
        // rssi. Since rssi is negative dBm, subtracting it adds the signal loss.
        double pathLoss = (-referenceRssi - (20 * Math.log10(frequency))) - rssi;

        // The exponent 2 divides by 20. Example: f = 2412 and rssi = -60 give pathLoss 19.90 and
        // distance 10^(19.90 / 20), about 9.9 m. A stronger signal gives a shorter distance.
        this.distance = (float) Math.pow(10.0f, pathLoss / (10 * 2.0f));

        // This stays null until setAccessPoint links a map entry; until then getLocation returns
        // null.
        this.accessPoint = null;
    }

    /* Getter methods */

    public String getBssid() {
        return bssid;
    }

    public float getDistance() {
        return this.distance;
    }

    public int getFrequency() {
        return this.frequency;
    }

    public GeoPoint getLocation() {
        if (accessPoint != null)
            return accessPoint.getLocation();
        else
            return null;
    }

    public AccessPoint getAccessPoint() {
        return accessPoint;
    }

    public int getRssi() {
        return rssi;
    }

    /* Setter methods */

    public void setAccessPoint(AccessPoint accessPoint) {
        this.accessPoint = accessPoint;
    }
}
