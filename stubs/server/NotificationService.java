package server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in service "Notification" of the campus server: registers and deregisters a device
 * (device_id) for push messages of the session's user.
 */
public class NotificationService implements CampusServer.Service {

    public final CampusServer server;
    /** User id to the ids of the user's registered devices. */
    public final Map<String, Set<String>> devices = new HashMap<>();

    public NotificationService(CampusServer server) {
        this.server = server;
    }

    @Override
    public Object answer(CampusServer.Call call) throws CampusServer.ServiceError {
        Set<String> userDevices = devices.computeIfAbsent(call.user().get("user_id").asText(), k -> new HashSet<>());
        String action = call.param("action");
        if ("register".equals(action)) {
            return Map.of("changed", userDevices.add(call.param("device_id")));
        } else if ("deregister".equals(action)) {
            return Map.of("changed", userDevices.remove(call.param("device_id")));
        }
        throw new CampusServer.ServiceError(2001, "Unknown action.", "Unbekannte Aktion.");
    }
}
