package server;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.LocalDate;
import java.time.MonthDay;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in service "Timetable" of the campus server, from timetable.json. seminargroups: the
 * semester of today (summer from February 22 to September 2) as current, the other as other.
 * student: the courses of the semester for the given seminargroups[]. professor: the session's
 * user's own courses (those they teach, or of their seminar groups in users.json) and those of the
 * given seminargroups[]. Each course repeats every_weeks weeks from first to last; the answer
 * lists its dates.
 */
public class TimetableService implements CampusServer.Service {

    public final CampusServer server;

    public TimetableService(CampusServer server) {
        this.server = server;
    }

    @Override
    public Object answer(CampusServer.Call call) throws CampusServer.ServiceError {
        JsonNode data = server.read("timetable.json");
        String action = call.param("action");
        if ("seminargroups".equals(action)) {
            MonthDay today = MonthDay.now();
            String current = !today.isBefore(MonthDay.of(2, 22)) && !today.isAfter(MonthDay.of(9, 2)) ? "ss" : "ws";
            Map<String, Object> groups = new HashMap<>();
            for (JsonNode semester : data.get("semesters")) {
                groups.put(semester.get("semester").asText().equals(current) ? "current" : "other", semester);
            }
            return groups;
        }
        List<String> groups = new ArrayList<>(call.params("seminargroups[]"));
        String lecturer = null;
        if ("professor".equals(action)) {
            JsonNode user = call.user();
            if (!user.get("user_id").asText().equals(call.param("username"))) {
                throw new CampusServer.ServiceError(1400, "Wrong user name or password.", "Benutzername oder Passwort falsch.");
            }
            lecturer = user.get("name").asText();
            user.path("seminargroups").forEach(group -> groups.add(group.asText()));
        } else if (!"student".equals(action)) {
            throw new CampusServer.ServiceError(2001, "Unknown action.", "Unbekannte Aktion.");
        }
        List<Map<String, Object>> entries = new ArrayList<>();
        for (JsonNode course : data.get("courses")) {
            if (course.get("semester").asText().equals(call.param("semester"))
                    && (groups.contains(course.get("seminargroup").asText())
                    || lecturer != null && List.of(course.get("lecturer").asText().split("; ")).contains(lecturer))) {
                entries.add(entry(course));
            }
        }
        return entries;
    }

    public Map<String, Object> entry(JsonNode course) {
        Map<String, Object> entry = new HashMap<>();
        for (String field : List.of("id", "name", "type", "type_group", "seminargroup", "lecturer", "set", "room", "start_time", "end_time")) {
            entry.put(field, course.get(field));
        }
        int weeks = course.path("every_weeks").asInt(1);
        entry.put("frequency", Map.of("en", weeks == 1 ? "weekly" : "every " + weeks + " weeks",
                "de", weeks == 1 ? "wöchentlich" : "alle " + weeks + " Wochen"));
        List<String> dates = new ArrayList<>();
        LocalDate last = LocalDate.parse(course.get("last").asText());
        for (LocalDate date = LocalDate.parse(course.get("first").asText()); !date.isAfter(last); date = date.plusWeeks(weeks)) {
            dates.add(date.toString());
        }
        entry.put("dates", dates);
        entry.put("start_date", dates.get(0));
        entry.put("day", dates.get(0));
        return entry;
    }
}
