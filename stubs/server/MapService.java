package server;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in service "Map" of the campus map server: answers the map data that MapConfig's URLs ask
 * for from stubs/server-data/map: action beacons, access_points, and pois of the asked type
 * (each poi names its type). The plain files under /data/ (zones, Wi-Fi correction values) come
 * from the same folder through CampusServer.
 */
public class MapService implements CampusServer.Service {

    public final CampusServer server;

    public MapService(CampusServer server) {
        this.server = server;
    }

    @Override
    public Object answer(CampusServer.Call call) throws CampusServer.ServiceError {
        String action = String.valueOf(call.param("action"));
        switch (action) {
            case "beacons":
            case "access_points":
                return Map.of(action, server.read("map/" + action + ".json"));
            case "pois":
                List<JsonNode> pois = new ArrayList<>();
                for (JsonNode poi : server.read("map/pois.json")) {
                    if (poi.path("type").asText().equals(call.param("type"))) {
                        pois.add(poi);
                    }
                }
                return Map.of("pois", pois);
            default:
                throw new CampusServer.ServiceError(2002, "Unknown action.", "Unbekannte Aktion.");
        }
    }
}
