package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Stand-in service "LibraryInfo": the library's contact, opening hours and staff from
 * library.json; a staff photo is a file of server-data/files, linked under the server's /files/.
 */
public class LibraryInfoService implements CampusServer.Service {

    public final CampusServer server;

    public LibraryInfoService(CampusServer server) {
        this.server = server;
    }

    @Override
    public Object answer(CampusServer.Call call) {
        JsonNode info = server.read("library.json");
        for (JsonNode employee : info.get("employees")) {
            if (employee.has("photo")) {
                ((ObjectNode) employee).put("photo", server.url() + "/files/" + employee.get("photo").asText());
            }
        }
        return info;
    }
}
