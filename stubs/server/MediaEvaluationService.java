package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in service "MediaEvaluation": a book's ratings grouped by stars with their average
 * (getevaluation), the user's own rating (getownevaluation; zero stars while there is none or
 * nobody is logged in), and
 * the user's rating given (evaluate, 1 to 5 stars, replacing an earlier one) or deleted
 * (deleteevaluation).
 */
public class MediaEvaluationService implements CampusServer.Service {

    public final Library library;

    public MediaEvaluationService(Library library) {
        this.library = library;
    }

    @Override
    public Object answer(CampusServer.Call call) throws CampusServer.ServiceError {
        String action = call.param("action");
        if ("getevaluation".equals(action)) {
            ObjectNode grouped = CampusServer.JSON.createObjectNode();
            double sum = 0;
            for (int stars = 1; stars <= 5; stars++) {
                grouped.putArray(String.valueOf(stars));
            }
            ArrayNode ratings = library.ratings(call.param("catkey"));
            for (JsonNode rating : ratings) {
                ((ArrayNode) grouped.get(rating.get("rating").asText())).add(publicPart(rating));
                sum += rating.get("rating").asDouble();
            }
            return grouped.put("average", ratings.size() == 0 ? 0 : sum / ratings.size());
        }
        if ("getownevaluation".equals(action) && call.param("token").isEmpty()) {
            return Map.of("rating", 0, "review", "");
        }
        String userId = call.user().get("user_id").asText();
        if ("getownevaluation".equals(action)) {
            for (JsonNode rating : library.ratings(call.param("catkey"))) {
                if (rating.get("user_id").asText().equals(userId)) {
                    return publicPart(rating);
                }
            }
            return Map.of("rating", 0, "review", "");
        } else if ("evaluate".equals(action)) {
            int stars = Integer.parseInt(call.param("rating"));
            if (stars < 1 || stars > 5 || !library.books.containsKey(call.param("catkey"))) {
                throw new CampusServer.ServiceError(2002, "This rating can't be saved.", "Diese Bewertung kann nicht gespeichert werden.");
            }
            ArrayNode ratings = library.ratings(call.param("catkey"));
            remove(ratings, userId);
            ratings.addObject().put("user_id", userId).put("name", call.user().get("name").asText())
                    .put("group", call.user().path("group").asText()).put("rating", stars).put("review", call.param("review"));
            return true;
        } else if ("deleteevaluation".equals(action)) {
            boolean changed = false;
            for (String catkey : call.params("catkeys[]")) {
                changed |= remove(library.ratings(catkey), userId);
            }
            return Map.of("catkeys", call.params("catkeys[]"), "changed", changed);
        }
        throw new CampusServer.ServiceError(2001, "Unknown action.", "Unbekannte Aktion.");
    }

    public static ObjectNode publicPart(JsonNode rating) {
        ObjectNode shown = rating.deepCopy();
        shown.remove("user_id");
        return shown;
    }

    public static boolean remove(ArrayNode ratings, String userId) {
        for (Iterator<JsonNode> it = ratings.elements(); it.hasNext(); ) {
            if (it.next().get("user_id").asText().equals(userId)) {
                it.remove();
                return true;
            }
        }
        return false;
    }
}
