/*
 * Parses a JSON array of per-building settings into a map keyed by each entry's "building" number.
 * Its getters look up a building, and for the floor weight also a floor, and return the caller's
 * default whenever the building, floor or value is missing.
 */
package app.indoor.data;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuildingList {

    public HashMap<Integer, BuildingValues> buildings;

    public BuildingList(JSONArray data) throws JSONException {
        buildings = new HashMap<>();

        for(int i = 0; i < data.length(); i++){
            JSONObject build = data.getJSONObject(i);
            // HashMap.put replaces, so if two entries share a building number the later one in the
            // array wins.
            buildings.put(build.getInt("building"), new BuildingValues(build));
        }
    }

    public BuildingValues getBuilding(int buildingId) {
        return buildings.get(buildingId);
    }

    public float getFloorRecognitionConstant(int buildingId, float defValue) {
        if (getBuilding(buildingId) != null) {
            return getBuilding(buildingId).getFloorRecognitionConstant(defValue);
        }

        return defValue;
    }

    /**
     * The int default is widened to float when passed on, so a default of 2 comes back as 2.0.
     */
    public float getFloorWeightFactor(int buildingId, int floorId, int defValue) {
        // Both null checks are needed so that an unknown building or floor yields the default
        // instead of a NullPointerException.
        if (getBuilding(buildingId) != null && getBuilding(buildingId).getFloor(floorId) != null) {
            return getBuilding(buildingId).getFloor(floorId).getFloorWeightFactor(defValue);
        }

        return defValue;
    }

    public float getMapDistanceThreshold(int buildingId, float defValue) {
        if (getBuilding(buildingId) != null) {
            return getBuilding(buildingId).getMapDistanceThreshold(defValue);
        }

        return defValue;
    }

    public boolean getUseRoomRecognition(int buildingId, boolean defValue) {
        if (getBuilding(buildingId) != null) {
            return getBuilding(buildingId).getUseRoomRecognition(defValue);
        }

        return defValue;
    }
}
