package server;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Stand-in service "EmployeeLocation" of the campus server: where the library's staff member of
 * the given name now is (floor level and position in percent of the floor map), from the
 * current_location of library.json; a member with none, or an unknown name, is error 2404.
 */
public class EmployeeLocationService implements CampusServer.Service {

    public final CampusServer server;

    public EmployeeLocationService(CampusServer server) {
        this.server = server;
    }

    @Override
    public Object answer(CampusServer.Call call) throws CampusServer.ServiceError {
        for (JsonNode employee : server.read("library.json").get("employees")) {
            if (employee.get("name").asText().equals(call.param("name")) && employee.has("current_location")) {
                return employee.get("current_location");
            }
        }
        throw new CampusServer.ServiceError(2404, "Nobody of this name can be found now.", "Niemand dieses Namens ist gerade zu finden.");
    }
}
