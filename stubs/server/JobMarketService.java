package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;
import java.util.TreeSet;

/**
 * Stand-in service "JobMarket" of the campus server: answers the job offers of jobs.json, each
 * image as a link to the server's /files/, and as filters every work type, target group and
 * field that the offers name, in alphabetical order.
 */
public class JobMarketService implements CampusServer.Service {

    public static final String[] FILTER_KEYS = {"job_classification", "job_for", "work_type"};

    public final CampusServer server;

    public JobMarketService(CampusServer server) {
        this.server = server;
    }

    @Override
    public Object answer(CampusServer.Call call) {
        ArrayNode offers = (ArrayNode) server.read("jobs.json");
        ObjectNode filters = CampusServer.JSON.createObjectNode();
        for (String key : FILTER_KEYS) {
            TreeSet<String> values = new TreeSet<>();
            for (JsonNode offer : offers) {
                offer.get(key).forEach(value -> values.add(value.asText()));
            }
            values.forEach(filters.putArray(key)::add);
        }
        for (JsonNode offer : offers) {
            if (offer.hasNonNull("image")) {
                ((ObjectNode) offer).put("image", server.url() + "/files/" + offer.get("image").asText());
            }
        }
        return Map.of("filters", filters, "job_offers", offers);
    }
}
