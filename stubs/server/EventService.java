package server;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Stand-in service "Event" of the campus server: action all answers the events of events.json by start date. */
public class EventService implements CampusServer.Service {

    public final CampusServer server;

    public EventService(CampusServer server) {
        this.server = server;
    }

    @Override
    public Object answer(CampusServer.Call call) throws CampusServer.ServiceError {
        if (!"all".equals(call.param("action"))) {
            throw new CampusServer.ServiceError(2001, "Unknown action.", "Unbekannte Aktion.");
        }
        List<JsonNode> events = new ArrayList<>();
        server.read("events.json").forEach(events::add);
        events.sort(Comparator.comparing(event -> event.get("date_start").asText()));
        return events;
    }
}
