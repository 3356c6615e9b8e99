/*
 * Builds one IndoorMap from beacon, POI, zone, access-point and WLAN-correction JSON texts.
 * loadMapData downloads all five texts first and passes them to buildMapData, which calls the
 * parse methods one after another. Most parsers read a top-level "response" object and the array
 * inside it. Any missing download or JSON error yields null instead of a partial map.
 */
package app.positioning;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.beacon.BeaconUtils;
import app.beacon2.BeaconInfo;
import app.beacon2.Floor;
import app.indoor.IndoorMap;
import app.indoor.MapNode;
import app.indoor.data.AccessPoint;
import app.indoor.data.BuildingList;

public class MapDataLoader {

    /**
     * Downloads five JSON resources from the internet and returns an IndoorMap instance
     * on success or null on failure.
     * @return IndoorMap or null on failure
     */
    public static IndoorMap loadMapData() {
        // The five downloads run one after another on the calling thread. Every download is
        // attempted even if an earlier one returned null.
        String beaconsData = BeaconUtils.downloadText(MapConfig.beaconsUrl);
        String poisData = BeaconUtils.downloadText(MapConfig.poisUrl);
        String floorData = BeaconUtils.downloadText(MapConfig.zonesUrl);
        String accessPointsData = BeaconUtils.downloadText(MapConfig.accessPointsUrl);
        String correctionData = BeaconUtils.downloadText(MapConfig.wlanCorrectionUrl);
        // A single null text makes the whole load return null.
        if (poisData == null || beaconsData == null || floorData == null || accessPointsData == null || correctionData == null)
            return null;

        return buildMapData(beaconsData, poisData, floorData, accessPointsData, correctionData);
    }

    public static ArrayList<AccessPoint> parseAccessPoints(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);

        // access_points liste holen
        JSONArray responseArray = jsonObject.getJSONObject("response").getJSONArray("access_points");

        // AccessPoints aus JSON filtern und ArrayList füllen
        ArrayList<AccessPoint> aplist = new ArrayList<>();
        for(int i = 0; i < responseArray.length(); i++) {

            JSONObject jsonAp = responseArray.getJSONObject(i);
            // Entries whose access_point has ignore set to true are skipped. A missing ignore key
            // counts as false.
            if (jsonAp.getJSONObject("access_point").has("ignore") && jsonAp.getJSONObject("access_point").getBoolean("ignore") == true)
                continue; // AP has ignore flag
            AccessPoint ap = new AccessPoint(jsonAp);

            // MACs zum Raum suchen
            ArrayList<String> roomMacs = findAccessPointMacs(responseArray, ap.getRoomNumber());
            ap.setRoomMacs(roomMacs);
            ap.toString();
            aplist.add(ap);
        }

        return aplist;
    }

    /**
     * Collects mac_address from every entry whose direct_node raum_nr equals the room, including
     * the AP that asked. Each entry must have a direct_node object, or getJSONObject throws and
     * the whole parse fails.
     */
    public static ArrayList<String> findAccessPointMacs(JSONArray responseArray, String roomnummer) throws JSONException {
        ArrayList<String> macs = new ArrayList<>();
        for(int i = 0; i < responseArray.length(); i++)
        {
            JSONObject jsonObject = responseArray.getJSONObject(i);
            JSONObject jsonDirectNode = jsonObject.getJSONObject("direct_node");

            if (! jsonDirectNode.has("raum_nr")) continue;

            Object raumNr = jsonDirectNode.get("raum_nr");

            // Falls die eingelesene Raumnummer gleich der zu suchenden ist
            if(raumNr.equals(roomnummer))
            {
                String addingMac = jsonObject.getJSONObject("access_point").getString("mac_address");
                macs.add(addingMac);
            }
        }
        return macs;
    }

    public static BeaconInfo[] parseBeacons(String httpBeaconResponse) throws JSONException {
        JSONObject jsonObject = new JSONObject(httpBeaconResponse);
        // beacons Liste holen
        JSONArray jsonArray = jsonObject.getJSONObject("response").getJSONArray("beacons");
        // One slot per JSON entry, kept in input order with no filtering.
        BeaconInfo[] beacons = new BeaconInfo[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonBeacon = jsonArray.getJSONObject(i);
            JSONObject jsonBeaconKern = jsonBeacon.getJSONObject("beacon");
            // -1 stands for "no single direct node": zero, two or more direct nodes all leave it
            // at -1.
            int directNode = -1;

            if (jsonBeacon.getJSONArray("direct_nodes").length() == 1) {
                directNode = jsonBeacon.getJSONArray("direct_nodes").getJSONObject(0).getInt("id");
            }
            JSONArray nearbyArray = jsonBeacon.getJSONArray("nearby_nodes");
            // With no nearby nodes the array holds the single value -1 rather than being empty.
            // For example, nearby ids 4 and 9 give {4, 9}.
            int[] nearbyNodes = { -1 };
            if (nearbyArray.length() > 0) {
                nearbyNodes = new int[nearbyArray.length()];
                for (int j = 0; j < nearbyArray.length(); j++) {
                    nearbyNodes[j] = nearbyArray.getJSONObject(j).getInt("id");
                }
            }
            BeaconInfo beacon = new BeaconInfo(jsonBeaconKern, directNode, nearbyNodes);
            beacon.toString();
            beacons[i] = beacon;
        }
        return beacons;
    }

    public static HashMap<Integer, HashMap<Integer, ArrayList<MapNode>>> parsePois(String httpPoiResponse) throws JSONException {
        JSONObject jsonObject = new JSONObject(httpPoiResponse);
        // pois liste holen
        JSONArray jsonArray = jsonObject.getJSONObject("response").getJSONArray("pois");
        // The outer key is the building id and the inner key is the floor id. Each value lists
        // that floor's POIs in input order.
        HashMap<Integer, HashMap<Integer, ArrayList<MapNode>>> map = new HashMap<>();

        // POI Liste auf explizite Typen einschränken
        ArrayList<String> poiTypes = new ArrayList<>();
        // The empty string admits POIs whose poi field is empty. Any type not in this list is
        // dropped.
        poiTypes.add("");
        poiTypes.add("level_change");
        poiTypes.add("bookshelf");
        poiTypes.add("Lehrbuchsammlung");
        poiTypes.add("device");
        poiTypes.add("exit");

        // gefilterte POIs nach Gebäude und Etage einfügen
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonPoi = jsonArray.getJSONObject(i);
            // Any entry that has an is_doorway key is skipped, whatever its value.
            if (jsonPoi.has("is_doorway")) continue;

            // getString throws if the poi key is missing, which aborts the whole parse.
            if (! poiTypes.contains(jsonPoi.getString("poi"))) continue;

            MapNode node = new MapNode(jsonPoi);
            int buildingId = node.getBuildingId();
            int floorId = node.getFloorId();
            // Building maps and floor lists are created on first use. For example, POIs on
            // building 2 floor 0 and then building 2 floor 1 give one building entry that holds
            // two floor lists.
            if (! map.containsKey(buildingId)) {
                map.put(buildingId, new HashMap<Integer, ArrayList<MapNode>>());
                map.get(buildingId).put(floorId, new ArrayList<MapNode>());
            } else if (! map.get(buildingId).containsKey(floorId)) {
                map.get(buildingId).put(floorId, new ArrayList<MapNode>());
            }
            map.get(buildingId).get(floorId).add(node);
            node.toString();
        }

        return map;
    }

    public static Floor[] parseZones(String httpZonesResponse) throws JSONException {
        JSONObject jsonObject = new JSONObject(httpZonesResponse);
        // zones Liste holen
        JSONArray jsonArray = jsonObject.getJSONObject("response").getJSONArray("zones");
        // One Floor per zone entry, in input order.
        Floor[] zones = new Floor[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonZone = jsonArray.getJSONObject(i);
            zones[i] = new Floor(jsonZone);
        }
        return zones;
    }

    public static IndoorMap buildMapData(String beaconsData, String poisData, String floorData, String accessPointsData, String correctionsData) {
        // Parsing runs in order: POIs, beacons, zones, access points, then corrections. The first
        // JSONException skips the remaining steps.
        try {
            //MapNodes verwaltet die zum Gebäude gehörigen Karten nach Etage sortiert
            HashMap<Integer, HashMap<Integer, ArrayList<MapNode>>> map = parsePois(poisData);

            // beacons Array holen
            BeaconInfo[] beacons = parseBeacons(beaconsData);

            // floors Array holen
            Floor[] floors = parseZones(floorData);

            // APs Liste holen
            ArrayList<AccessPoint> contextAccessPoints = parseAccessPoints(accessPointsData);

            // WLAN-Korrekturwerte holen
            JSONObject jObject = new JSONObject(correctionsData);
            // Unlike the other resources, the corrections come from a top-level "buildings" array
            // with no "response" wrapper.
            JSONArray jArray = jObject.getJSONArray("buildings");
            BuildingList buildingCorrections = new BuildingList(jArray);

            return new IndoorMap(map, beacons, floors, contextAccessPoints, buildingCorrections);
        } catch (JSONException e) {
            // The exception is neither logged nor rethrown, so callers see only the null result.
            e.toString();
        }
        return null;
    }
}
