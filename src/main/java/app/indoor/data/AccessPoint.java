package app.indoor.data;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.indoor.MapNode;

/**
 * This class is used to store the map nodes related to a WiFi access point.
 */

public class AccessPoint extends MapNode {

    /* MAC address of the node */
    public final String macAddress;

    /* Network name: should match the name attribute of the access point */
    public final String name;

    /* Node to which this access point is directly connected */
    public final MapNode directNode;

    /* The weight of the Wifi-AccessPoint. Default value is 1.0 */
    public final float weight;

    /**
     * Creates a new AccessPoint with the given json data object.
     *
     * @param data Json data object with all attributes
     * @throws JSONException Exception is thrown when the json data is not in the right format
     */
    public AccessPoint(JSONObject data) throws JSONException {

        // The inherited MapNode state is built from the nested access_point object, not from the
        // outer data object.
        super(data.getJSONObject("access_point"));

        // The object is fetched again because the super call must come first and cannot share a
        // local variable.
        JSONObject accessPoint = data.getJSONObject("access_point");
        // Both keys are required; getString throws JSONException if either is missing.
        macAddress = accessPoint.getString("mac_address");
        name = accessPoint.getString("name");

        // direct_node is required and becomes a new MapNode instance built from this JSON.
        directNode = new MapNode(data.getJSONObject("direct_node"));

        // weight is read from the outer data object, not from access_point. It defaults to 1 when
        // absent.
        if(data.has("weight")){
            weight = (float) data.getDouble("weight");
        }
        else
        {
            this.weight = 1;
        }
    }

    /**
     * Returns the mac address of this access point.
     *
     * @return MAC address
     */
    public String getMacAddress() {
        return macAddress;
    }

    /**
     * Returns the directly connected map node to this access point.
     *
     * @return Directly connected node
     */
    public MapNode getDirectNode() {
        return directNode;
    }

    /**
     * Returns the name of this access point.
     *
     * @return Name of this access point
     */
    public String getName() {
        return name;
    }

    public float getWeight(){return weight;}

    /** The MACs of all access points in this one's room, read as that room's discriminators. */
    public void setRoomMacs(ArrayList<String> macs) {
        directNode.setTags(macs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Uses the default locale, so the decimal separator in lat and lng depends on the device
        // settings.
        return String.format(Locale.getDefault(),
                "AP: [id: %d, baseMacAddress %s, name: %s, building: %d, floor: %d, lat: %f, lng: %f]",
                getId(),
                macAddress,
                name,
                getBuildingId(),
                getFloorId(),
                getLatitude(),
                getLongitude());
    }
}
