package server;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

/**
 * Stand-in service "Login" of the campus server: checks user_id and pass against users.json and
 * opens a session, answering its token, the user's name, whether the user lectures and the books
 * the user has on loan (Library); wrong credentials are error 1400.
 */
public class LoginService implements CampusServer.Service {

    public final CampusServer server;

    public LoginService(CampusServer server) {
        this.server = server;
    }

    @Override
    public Object answer(CampusServer.Call call) throws CampusServer.ServiceError {
        for (JsonNode user : server.read("users.json")) {
            if (user.get("user_id").asText().equals(call.param("user_id"))
                    && user.get("password").asText().equals(call.param("pass"))) {
                return Map.of("token", server.openSession(user), "name", user.get("name").asText(),
                        "lecturer", user.path("lecturer").asBoolean(), "rent_books", server.library.rentBooks(user));
            }
        }
        throw new CampusServer.ServiceError(1400, "Wrong user name or password.", "Benutzername oder Passwort falsch.");
    }
}
