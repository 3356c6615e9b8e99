/*
 * Holds one building's settings read from a JSON object: the required "building" number, four
 * optional values and an optional "floors" array. The array is parsed into FloorValues keyed by
 * floor number, and the getters return a stored value or the caller's default when it was absent.
 */
package app.indoor.data;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuildingValues {
    public int buildingNumber;

    /**
     * Each wrapper stays null when its key is absent from the JSON, which is how the getters know
     * to fall back to the default.
     */
    public Float mapDistanceThreshold = null;
    public Float floorRecognitionConstant = null;
    public Boolean useRoomRecognition = null;
    public Boolean hasOutsideAps = null;

    public HashMap<Integer, FloorValues> floors;

    public BuildingValues(JSONObject data) throws JSONException {
        floors = new HashMap<>();

        buildingNumber = data.getInt("building");

        if (data.has("mapDistanceThreshold")) {
            // The JSON double is narrowed to float, so very precise values lose digits.
            mapDistanceThreshold = (float) data.getDouble("mapDistanceThreshold");
        }
        if (data.has("floorRecognitionConstant")) {
            floorRecognitionConstant = (float) data.getDouble("floorRecognitionConstant");
        }
        if (data.has("useRoomRecognition")) {
            useRoomRecognition = data.getBoolean("useRoomRecognition");
        }
        if (data.has("hasOutsideAps")) {
            hasOutsideAps = data.getBoolean("hasOutsideAps");
        }

        toString();

        // Without a "floors" array the map stays empty and getFloor returns null for every id.
        if (data.has("floors")) {
            JSONArray jFloors = data.getJSONArray("floors");

            for (int i = 0; i < jFloors.length(); i++) {
                JSONObject floor = jFloors.getJSONObject(i);
                // A repeated floor number replaces the earlier FloorValues.
                floors.put(floor.getInt("floor"), new FloorValues(floor));
            }
        }
    }

    public FloorValues getFloor(int floorId) {
        return floors.get(floorId);
    }

    public float getFloorRecognitionConstant(float defValue) {
        return floorRecognitionConstant == null ? defValue : floorRecognitionConstant;
    }

    public float getMapDistanceThreshold(float defValue) {
        return mapDistanceThreshold == null ? defValue : mapDistanceThreshold;
    }

    public boolean getUseRoomRecognition(boolean defValue) {
        return useRoomRecognition == null ? defValue : useRoomRecognition;
    }

    /**
     * Unset Float fields print as null, while an unset Boolean prints false under %b.
     */
    @Override
    public String toString() {
        return String.format("BuildingValues: [number: %d, mapDistanceThreshold: %f, floorRecognitionConstant: %f, useRoomRecognition: %b, hasOutsideAps: %b]",
                buildingNumber, mapDistanceThreshold, floorRecognitionConstant, useRoomRecognition, hasOutsideAps);
    }
}
