/*
 * Callbacks through which sources deliver results, with one method each for GPS, beacon and WLAN.
 */
package app.positioning;

import app.indoor.PositioningResult;
import app.indoor.data.WlanPositioningResult;
import gps.GpsPositioningResult;

public interface LocationSourceListener {
    public void onGpsLocation(GpsPositioningResult result);
    public void onBeaconLocation(PositioningResult result);
    public void onWlanLocation(WlanPositioningResult result);
}
