package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in service "Favorites": the user's favourites in the library catalogue's web pages (get),
 * one added (add) or removed (delete), answering the favourite's state and the whole list. The
 * favourites of favorites.json are each user's at the start.
 */
public class FavoritesService implements CampusServer.Service {

    public final CampusServer server;
    /** User id to the user's favourite catalogue ids. */
    public final Map<String, Set<String>> favorites = new HashMap<>();

    public FavoritesService(CampusServer server) {
        this.server = server;
    }

    @Override
    public Object answer(CampusServer.Call call) throws CampusServer.ServiceError {
        String userId = call.user().get("user_id").asText();
        Set<String> ids = favorites.computeIfAbsent(userId, k -> {
            Set<String> start = new LinkedHashSet<>();
            server.read("favorites.json").path(userId).forEach(id -> start.add(id.asText()));
            return start;
        });
        Map<String, Object> answer = new HashMap<>();
        String action = call.param("action");
        if ("add".equals(action) || "delete".equals(action)) {
            String id = call.param("wilbert_id");
            boolean add = "add".equals(action);
            answer.put("changed", add ? ids.add(id) : ids.remove(id));
            answer.put("wilbert_id", id);
            answer.put("is_favorite", add);
        } else if (!"get".equals(action)) {
            throw new CampusServer.ServiceError(2001, "Unknown action.", "Unbekannte Aktion.");
        }
        answer.put("wilbert_ids", new ArrayList<>(ids));
        return answer;
    }
}
