/*
 * Reads a floor's two corner coordinates, level and distance threshold from JSON, and throws
 * JSONException if any of these keys is missing. The name and the ignored beacon id list are
 * optional and stay null when absent. The corners are converted once into the Rect2 that getRect
 * returns.
 */
package app.beacon2;

import app.indoor.GeoPoint;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Floor {
    public GeoPoint corner1, corner2;
    public int level;
    public float distanceThreshold;
    public String name;
    public int[] ignoredBeaconIds;
    public Rect2 rect;

    public Floor(JSONObject obj) throws JSONException {
        corner1 = new GeoPoint(
                obj.getDouble("lat1"),
                obj.getDouble("lng1"));
        corner2 = new GeoPoint(
                obj.getDouble("lat2"),
                obj.getDouble("lng2"));
        level = obj.getInt("floor");
        distanceThreshold = (float) obj.getDouble("distThres");
        try {
            name = obj.getString("name");
        } catch (JSONException ignored) {
        }
        // A missing array leaves ignoredBeaconIds null. If an element is not an int, the array is
        // already assigned, so it is kept with the later slots still 0.
        try {
            JSONArray arr = obj.getJSONArray("ignoreBeaconIDs");
            ignoredBeaconIds = new int[arr.length()];
            for (int i = 0; i < arr.length(); i++)
                ignoredBeaconIds[i] = arr.getInt(i);
        } catch (JSONException ignored) {
        }

        // Built after both corners are set. Rect2 takes left and bottom from corner1 and right and
        // top from corner2, so the order of the two corners matters.
        rect = new Rect2(corner1, corner2);
    }

    public Rect2 getRect() {
        return rect;
    }

    public float getDistanceThreshold() {
        return distanceThreshold;
    }

    public int getLevel() {
        return level;
    }

    public int[] getIgnoredBeaconIds() {
        return ignoredBeaconIds;
    }

    public String getName() {
        return name;
    }
}
