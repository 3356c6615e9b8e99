package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.MonthDay;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in service "Grades" of the campus server, from grades.json (the grade files published for a
 * seminar group in a semester, the files themselves in server-data/grades/): the files of the given
 * seminargroups[], else of the session's user's seminar groups in users.json, per semester (ss, ws),
 * and as current_semester the given semester, else today's (summer from February 22 to September 2).
 * A user without any group is refused. A file is new to a user until they have downloaded it: the
 * files are served under /grades/ to a user who gives their login as HTTP basic authentication.
 */
public class GradesService implements CampusServer.Service {

    public final CampusServer server;
    /** User id to the files they downloaded, kept while the server runs. */
    public final Map<String, Set<String>> downloaded = new HashMap<>();

    public GradesService(CampusServer server) {
        this.server = server;
    }

    @Override
    public Object answer(CampusServer.Call call) throws CampusServer.ServiceError {
        JsonNode user = call.user();
        List<String> groups = new ArrayList<>(call.params("seminargroups[]"));
        if (groups.isEmpty()) {
            user.path("seminargroups").forEach(group -> groups.add(group.asText()));
        }
        if (groups.isEmpty()) {
            throw new CampusServer.ServiceError(2002, "Choose your seminar groups in the settings to see their grades.",
                    "Wählen Sie in den Einstellungen Ihre Seminargruppen, um deren Noten zu sehen.");
        }
        Set<String> seen = downloaded.getOrDefault(user.get("user_id").asText(), Set.of());
        Map<String, List<Map<String, Object>>> semesters = Map.of("ss", new ArrayList<>(), "ws", new ArrayList<>());
        for (JsonNode file : server.read("grades.json")) {
            if (groups.contains(file.get("seminargroup").asText())) {
                Map<String, Object> grade = new HashMap<>();
                for (String field : List.of("course", "name", "file_type", "last_updated")) {
                    grade.put(field, file.get(field));
                }
                String name = file.get("file").asText();
                grade.put("link", server.url() + "/grades/" + name);
                grade.put("size", (new File(server.dataDir, "grades/" + name).length() + 1023) / 1024 + " KB");
                grade.put("is_new", seen.contains(name) ? 0 : 1);
                semesters.get(file.get("semester").asText()).add(grade);
            }
        }
        MonthDay today = MonthDay.now();
        String current = !today.isBefore(MonthDay.of(2, 22)) && !today.isAfter(MonthDay.of(9, 2)) ? "ss" : "ws";
        return Map.of("current_semester", call.params("semester").isEmpty() ? current : call.param("semester"), "grades", semesters);
    }

    /** A grade file, to a user whose login the basic authentication gives; else the challenge. */
    public void handleFile(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String login = authorization == null ? ""
                : new String(Base64.getDecoder().decode(authorization.substring("Basic ".length())), StandardCharsets.UTF_8);
        for (JsonNode user : server.read("users.json")) {
            if (login.equals(user.get("user_id").asText() + ":" + user.get("password").asText())) {
                downloaded.computeIfAbsent(user.get("user_id").asText(), id -> new HashSet<>())
                        .add(new File(exchange.getRequestURI().getPath()).getName());
                server.handleFile(exchange, "grades/");
                return;
            }
        }
        exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"grades\"");
        exchange.sendResponseHeaders(401, -1);
        exchange.close();
    }
}
