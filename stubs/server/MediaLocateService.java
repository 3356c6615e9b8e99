package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in service "MediaLocate": the route through the library from a start (level,
 * x_pos_percent, y_pos_percent) to the books of catkeys[], always on to the nearest book not yet
 * visited (a level between counts as a long way). Each route leads from the previous book (none
 * for the first) to the next and ends at that book's shelf; books without a shelf are left out.
 */
public class MediaLocateService implements CampusServer.Service {

    public final Library library;

    public MediaLocateService(Library library) {
        this.library = library;
    }

    @Override
    public Object answer(CampusServer.Call call) throws CampusServer.ServiceError {
        List<String> left = new ArrayList<>();
        for (String catkey : call.params("catkeys[]")) {
            if (library.books.containsKey(catkey) && !library.books.get(catkey).path("position").path("vertex_id").asText("-1").equals("-1")) {
                left.add(catkey);
            }
        }
        int level = Integer.parseInt(call.param("level"));
        double x = Double.parseDouble(call.param("x_pos_percent"));
        double y = Double.parseDouble(call.param("y_pos_percent"));
        List<Object> routes = new ArrayList<>();
        ObjectNode from = null;
        while (!left.isEmpty()) {
            String nearest = null;
            double best = Double.MAX_VALUE;
            for (String catkey : left) {
                JsonNode position = library.books.get(catkey).get("position");
                double distance = Math.hypot(position.get("x_pos_percent").asDouble() - x, position.get("y_pos_percent").asDouble() - y)
                        + 1000 * Math.abs(position.get("level").asInt() - level);
                if (distance < best) {
                    best = distance;
                    nearest = catkey;
                }
            }
            left.remove(nearest);
            ObjectNode to = library.describe(nearest, null);
            JsonNode position = to.get("position");
            routes.add(Map.of("from", from == null ? CampusServer.JSON.nullNode() : from, "to", to, "path", List.of(position)));
            level = position.get("level").asInt();
            x = position.get("x_pos_percent").asDouble();
            y = position.get("y_pos_percent").asDouble();
            from = to;
        }
        return routes;
    }
}
