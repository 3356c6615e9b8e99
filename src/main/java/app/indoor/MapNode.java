/*
 * A map node parsed from a JSON object, holding its ids, its raw latitude and longitude, and a
 * GeoPoint built from them. Distances and x/y are computed in the local grid through that
 * GeoPoint. Tags are not read from the JSON and stay null until setTags is called.
 */
package app.indoor;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MapNode {

    public int id;
    public int buildingId;
    public int floorId;
    public double longitude;
    public double latitude;
    public String roomNumber;
    public GeoPoint location;
    public ArrayList<String> tags;

    public MapNode(JSONObject node) throws JSONException {

        // id, building, floor, lng and lat are required: getInt and getDouble throw JSONException
        // if a key is missing or its value cannot be converted. raum_nr is optional and becomes
        // null when absent.
        this.id = node.getInt("id");
        this.buildingId = node.getInt("building");
        this.floorId = node.getInt("floor");
        this.longitude = node.getDouble("lng");
        this.latitude = node.getDouble("lat");

        this.location = new GeoPoint(latitude, longitude);

        if(node.has("raum_nr"))
            this.roomNumber = node.getString("raum_nr");
        else
            this.roomNumber = null;
    }

    public int getBuildingId() {
        return buildingId;
    }

    public float distanceTo(GeoPoint pos) {
        // Plain Euclidean distance in grid units. For example, a node at grid (3, 4) is 5 from a
        // point at (0, 0).
        return (float)Math.sqrt(  Math.pow(pos.getX() - location.getX(), 2) + Math.pow(pos.getY() - location.getY(), 2) );
    }

    public int getFloorId() {
        return floorId;
    }


    public int getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public GeoPoint getLocation() {
        return location;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public double getX() {
        return location.getX();
    }

    public double getY() {
        return location.getY();
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    @Override
    public String toString() {
        return String.format("Node: [id: %d, building: %d, floor: %d, lat: %f, lng: %f]", id, buildingId, floorId, latitude, longitude);
    }
}
