/*
 * Builds one beacon map node from a JSON object: the parent constructor reads the shared node
 * fields, then the beacon's minor and major ids are required, while flags, modifier and room
 * threshold are optional and fall back to defaults. The floor and ignored-id list come from the
 * caller rather than the JSON. The getters expose these values, and hasFlag tests bits in flags.
 */
package app.beacon2;

import app.indoor.MapNode;
import org.json.JSONException;
import org.json.JSONObject;

public class BeaconInfo extends MapNode {
    public int minor, major, flags;
    public int[] ignoredIds;
    public int floor;
    public float modifier;
    public float roomThreshold;

    public BeaconInfo(JSONObject obj, int floor, int[] ignoredIds) throws JSONException {
        super(obj);
        minor = obj.getInt("minor");
        major = obj.getInt("major");
        // A missing "flags" leaves flags at 0, so hasFlag then returns false for every nonzero
        // flag.
        try {
            flags = obj.getInt("flags");
        }
        catch (JSONException e) {
        }
        try {
            // The default of 1 makes Placement.getScale divide a distance by 1, which leaves it
            // unchanged.
            modifier = (float) obj.getDouble("modifier");
        } catch (JSONException e) {
            modifier = 1f;
        }
        try {
            roomThreshold = (float) obj.getDouble("roomthreshold");
        } catch (JSONException e) {
            // NaN stands for "no threshold". Every comparison with NaN is false, so callers must
            // test Float.isNaN first.
            roomThreshold = Float.NaN;
        }
        this.floor = floor;
        this.ignoredIds = ignoredIds;
    }
    public int getFloor() {
        return floor;
    }
    public int getFlags() {
        return flags;
    }
    public int getMinor() {
        return minor;
    }
    public float getModifier() {
        return modifier;
    }

    public int[] getIgnoredIds() {
        return ignoredIds;
    }

    public float getRoomThreshold() {
        return roomThreshold;
    }

    /**
     * True only when every bit of flag is set. For example, flags 3 with flag 2 gives 3 & 2 = 2,
     * which is true. A flag of 0 always gives true.
     */
    public boolean hasFlag(int flag) {
        return (getFlags() & flag) == flag;
    }

    @Override
    public String toString() {
        String ignores = "";
        for (int i : ignoredIds == null ? new int[0] : ignoredIds)
            ignores += i + ", ";
        // The substring drops the trailing ", ". A null or empty ignoredIds gives an empty
        // list.
        return String.format("Beacon: [id: %d, minor: %d, major: %d, building: %d, floor: %d, lat: %f, lng: %f, directNodeId: %d, [%s]]", getId(), minor, major, getBuildingId(), getFloorId(), getLatitude(), getLongitude(), floor, ignores.isEmpty() ? "" : ignores.substring(0, ignores.length() - 2));
    }
}
