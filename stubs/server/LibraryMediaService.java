package server;

import java.util.Map;

/** Stand-in service "LibraryMedia": how many books the user has on loan (count). */
public class LibraryMediaService implements CampusServer.Service {

    public final Library library;

    public LibraryMediaService(Library library) {
        this.library = library;
    }

    @Override
    public Object answer(CampusServer.Call call) throws CampusServer.ServiceError {
        if (!"count".equals(call.param("action"))) {
            throw new CampusServer.ServiceError(2001, "Unknown action.", "Unbekannte Aktion.");
        }
        return Map.of("count", library.loans.path(call.user().get("user_id").asText()).size());
    }
}
