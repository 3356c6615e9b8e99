package location;

import android.content.Context;
import android.net.wifi.WifiManager;

import de.obretix.unidos.UnidosApp;

import app.indoor.IndoorMap;
import app.indoor.MapNode;
import app.indoor.PositioningResult;
import app.indoor.data.AccessPoint;

/**
 * A position provider which only relies on building access points for determining the rough
 * position of the user in the current indoor location.
 */
public class WifiPositionProvider  {

    public WifiManager wifiManager;

    public WifiPositionProvider() {
        wifiManager = (WifiManager) UnidosApp.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Returns null when there is no wifi manager or connection info, no map with rooms, no BSSID,
     * or no room matching the BSSID.
     */
    public PositioningResult resolvePosition(IndoorMap firstLocation) {

        if(wifiManager == null || wifiManager.getConnectionInfo() == null) {
            return null;
        }

        String bssid = wifiManager.getConnectionInfo().getBSSID();



        final IndoorMap indoorMap = firstLocation;
        if(indoorMap != null && indoorMap.getRooms().size() != 0){
            // The BSSID is checked only once the map is known to have rooms.
            if(bssid == null) {
                return null;
            }

            AccessPoint room = indoorMap.findRoom(bssid);

            if(room == null) {
                // could not find room for bssid
                return null;
            }

            MapNode node = room.getDirectNode();

            // A match places the user at the room's direct node, with the fixed value 10.0F.
            return new PositioningResult(node.getLocation(), node.getBuildingId(), node.getFloorId(), 10.0F);
        }

        return null;
    }

}
