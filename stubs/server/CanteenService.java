package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in service "Canteen" of the campus server, action info: computes the canteen's days from
 * the weekly meal plan in canteen.json (each meal names the weekdays it is served, 1 = Monday):
 * today and the following days_ahead days, each meal with its types and its price per price
 * type; the opening hours, open or closed at the clock's time; the types (their images are files
 * of server-data/files, served under /files/), additives and price types as listed. The message
 * is closed_message on a day without meals, else no_plan_message.
 */
public class CanteenService implements CampusServer.Service {

    public final CampusServer server;
    /** The time the days are computed for. */
    public Clock clock = Clock.systemDefaultZone();

    public CanteenService(CampusServer server) {
        this.server = server;
    }

    @Override
    public Object answer(CampusServer.Call call) throws CampusServer.ServiceError {
        if (!"info".equals(call.param("action"))) {
            throw new CampusServer.ServiceError(2002, "Unknown action.", "Unbekannte Aktion.");
        }
        JsonNode data = server.read("canteen.json");
        LocalDateTime now = LocalDateTime.now(clock);
        Map<String, JsonNode> types = new LinkedHashMap<>();
        for (JsonNode type : data.get("types")) {
            ((ObjectNode) type).put("image", server.url() + "/files/" + type.get("image").asText());
            types.put(type.get("identificator").asText(), type);
        }

        Map<String, Object> today = day(data, types, now.toLocalDate());
        List<Object> future = new ArrayList<>();
        for (int i = 1; i <= data.get("days_ahead").asInt(); i++) {
            future.add(day(data, types, now.toLocalDate().plusDays(i)));
        }

        List<Object> openingHours = new ArrayList<>();
        for (JsonNode hours : data.get("opening_hours")) {
            LocalTime start = LocalTime.parse(hours.get("start").asText());
            LocalTime end = LocalTime.parse(hours.get("end").asText());
            boolean open = served(hours, now.toLocalDate())
                    && !now.toLocalTime().isBefore(start) && now.toLocalTime().isBefore(end);
            openingHours.add(Map.of("title", hours.get("title"), "is_open", open, "start", start.toString(),
                    "end", end.toString(), "message", data.get(open ? "open_message" : "closed_now_message")));
        }

        Map<String, Object> info = new HashMap<>();
        info.put("today", today);
        info.put("future_dates", future);
        info.put("opening_hours", openingHours);
        info.put("types", types.values());
        info.put("additives", data.get("additives"));
        info.put("prices_array", data.get("price_types"));
        info.put("message", data.get(((List<?>) today.get("meals")).isEmpty() ? "closed_message" : "no_plan_message"));
        return info;
    }

    /** The day's meals from the weekly plan, each with its types and its prices. */
    public Map<String, Object> day(JsonNode data, Map<String, JsonNode> types, LocalDate date) {
        List<Object> meals = new ArrayList<>();
        for (JsonNode meal : data.get("meals")) {
            if (!served(meal, date)) {
                continue;
            }
            List<Object> mealTypes = new ArrayList<>();
            for (JsonNode type : meal.get("types")) {
                mealTypes.add(types.get(type.asText()));
            }
            List<Object> prices = new ArrayList<>();
            for (JsonNode priceType : data.get("price_types")) {
                String type = priceType.get("type").asText();
                prices.add(Map.of("type", type, "price", meal.get("prices").get(type).asText()));
            }
            meals.add(Map.of("title", meal.get("title"), "content", meal.get("content").asText(),
                    "type", mealTypes, "prices_array", prices));
        }
        return Map.of("date", date.toString(), "meals", meals);
    }

    /** Whether the entry's weekdays hold the date's. */
    public static boolean served(JsonNode entry, LocalDate date) {
        for (JsonNode weekday : entry.get("weekdays")) {
            if (weekday.asInt() == date.getDayOfWeek().getValue()) {
                return true;
            }
        }
        return false;
    }
}
