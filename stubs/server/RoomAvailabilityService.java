package server;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in service "RoomAvailability": the library rooms of rooms.json with their hours from today
 * on for the given number of days, each hour free (1) unless the room's weekly plan or a booking
 * takes it (0) (get); and a booking of the hours from start_time up to end_time (its first free
 * hour again, or the first hour for the end of the day) when all of them are free (reserve). Both
 * answer the rooms as they are then.
 */
public class RoomAvailabilityService implements CampusServer.Service {

    public final CampusServer server;
    /** Room id and date to the booked hours' indices. */
    public final Map<String, Set<Integer>> bookings = new HashMap<>();

    public RoomAvailabilityService(CampusServer server) {
        this.server = server;
    }

    @Override
    public Object answer(CampusServer.Call call) throws CampusServer.ServiceError {
        JsonNode plan = server.read("rooms.json");
        List<String> hours = new ArrayList<>();
        plan.get("hours").forEach(hour -> hours.add(hour.asText()));
        List<LocalDate> dates = new ArrayList<>();
        for (int day = 0; day < plan.get("days").asInt(); day++) {
            dates.add(LocalDate.now().plusDays(day));
        }
        Map<String, Object> answer = new HashMap<>();
        if ("reserve".equals(call.param("action"))) {
            String name = call.user().get("name").asText();
            JsonNode room = null;
            for (JsonNode candidate : plan.get("rooms")) {
                if (candidate.get("id").asText().equals(call.param("room_id"))) {
                    room = candidate;
                }
            }
            LocalDate date = LocalDate.parse(call.param("date"));
            int start = hours.indexOf(call.param("start_time"));
            int end = hours.indexOf(call.param("end_time"));
            end = end == 0 ? hours.size() : end;
            boolean free = room != null && dates.contains(date) && start >= 0 && start < end;
            for (int hour = start; free && hour < end; hour++) {
                free = isFree(room, date, hours.get(hour), hour);
            }
            if (free) {
                for (int hour = start; hour < end; hour++) {
                    bookings.computeIfAbsent(room.get("id").asText() + date, k -> new HashSet<>()).add(hour);
                }
                answer.put("message", room.get("name").asText() + " is booked for " + name + " on " + date + " from "
                        + call.param("start_time") + " to " + call.param("end_time") + ".");
            } else {
                answer.put("message", "These hours can't be booked: they are no longer free.");
            }
            answer.put("success", free);
        } else if (!"get".equals(call.param("action"))) {
            throw new CampusServer.ServiceError(2001, "Unknown action.", "Unbekannte Aktion.");
        } else {
            answer.put("success", true);
        }
        List<Object> rooms = new ArrayList<>();
        for (JsonNode room : plan.get("rooms")) {
            List<List<Integer>> availability = new ArrayList<>();
            for (LocalDate date : dates) {
                List<Integer> day = new ArrayList<>();
                for (int hour = 0; hour < hours.size(); hour++) {
                    day.add(isFree(room, date, hours.get(hour), hour) ? 1 : 0);
                }
                availability.add(day);
            }
            rooms.add(Map.of("id", room.get("id").asText(), "name", room.get("name").asText(), "availability", availability));
        }
        List<String> dateTexts = new ArrayList<>();
        dates.forEach(date -> dateTexts.add(date.toString()));
        answer.put("availability", Map.of("dates", dateTexts, "hours", hours, "rooms", rooms));
        return answer;
    }

    public boolean isFree(JsonNode room, LocalDate date, String hour, int index) {
        for (JsonNode busy : room.path("busy").path(String.valueOf(date.getDayOfWeek().getValue()))) {
            if (busy.asText().equals(hour)) {
                return false;
            }
        }
        return !bookings.getOrDefault(room.get("id").asText() + date, Set.of()).contains(index);
    }
}
