package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the campus server, which can't be had: a small HTTP server on 127.0.0.1 that
 * answers the app's GET services.php?service=...&action=... calls (net.ellazo.ServiceUrls) from
 * its own data files in stubs/server-data. Every answer is {"response": ...}; a refused call is
 * {"response": {"error": code, "message": {"de": ..., "en": ...}}}, with 1400 for wrong
 * credentials and 1500 for an unknown session token. Each service is one Service, registered
 * under its name below; it computes its answer from the request and the data files. The map's
 * plain files (MapConfig's /data/ URLs) come from server-data/map. The system property
 * unidos.server (ServiceUrls, BeaconUtils.downloadText) points the app here.
 */
public class CampusServer {

    /** One service: computes the response of a call, or throws a ServiceError. */
    public interface Service {
        Object answer(Call call) throws ServiceError;
    }

    /** A refused call: the error code and the text the app shows. */
    public static class ServiceError extends Exception {
        public final int code;
        public final String german;

        public ServiceError(int code, String english, String german) {
            super(english);
            this.code = code;
            this.german = german;
        }
    }

    /** One call: its query parameters (repeated keys such as catkeys[] keep every value). */
    public class Call {
        public final Map<String, List<String>> params = new HashMap<>();

        public String param(String name) {
            List<String> values = params.get(name);
            return values == null ? null : values.get(0);
        }

        public List<String> params(String name) {
            return params.getOrDefault(name, new ArrayList<>());
        }

        /** The user whose session token the call carries. */
        public JsonNode user() throws ServiceError {
            JsonNode user = sessions.get(param("token"));
            if (user == null) {
                throw new ServiceError(1500, "Your session is no longer valid.", "Ihre Sitzung ist nicht mehr gültig.");
            }
            return user;
        }
    }

    public static final ObjectMapper JSON = new ObjectMapper();

    public final File dataDir = new File(System.getProperty("unidos.serverData", "../stubs/server-data"));
    public final Map<String, Service> services = new HashMap<>();
    /** Session token to user (an entry of users.json). */
    public final Map<String, JsonNode> sessions = new HashMap<>();
    public final HttpServer http;
    /** The library's catalogue, ratings, carts and loans, which several services share. */
    public final Library library;

    public CampusServer() throws IOException {
        services.put("Login", new LoginService(this));
        services.put("Notification", new NotificationService(this));
        services.put("Timetable", new TimetableService(this));
        services.put("Event", new EventService(this));
        services.put("Map", new MapService(this));
        services.put("Impressum", new ImpressumService(this));
        services.put("JobMarket", new JobMarketService(this));
        services.put("EmployeeLocation", new EmployeeLocationService(this));
        services.put("Canteen", new CanteenService(this));
        library = new Library(this);
        services.put("Search", new SearchService(library));
        services.put("MediaInfo", new MediaInfoService(library));
        services.put("MediaEvaluation", new MediaEvaluationService(library));
        services.put("UserCart", new UserCartService(library));
        services.put("MediaLocate", new MediaLocateService(library));
        services.put("LibraryInfo", new LibraryInfoService(this));
        services.put("RoomAvailability", new RoomAvailabilityService(this));
        services.put("LoanPeriodExtension", new LoanPeriodExtensionService(library));
        services.put("LibraryMedia", new LibraryMediaService(library));
        services.put("Favorites", new FavoritesService(this));
        GradesService grades = new GradesService(this);
        services.put("Grades", grades);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/services.php", this::handle);
        http.createContext("/data/", exchange -> handleFile(exchange, "map/"));
        http.createContext("/files/", exchange -> handleFile(exchange, "files/"));
        http.createContext("/grades/", grades::handleFile);
        http.start();
    }

    /** The address to set as system property unidos.server. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public JsonNode read(String file) {
        try {
            return JSON.readTree(new File(dataDir, file));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens a session for the user and returns its token. */
    public String openSession(JsonNode user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        return token;
    }

    /**
     * Plain files from a folder of the data: the map's (/data/mapzones.json ...) from map/, the
     * images and documents that answers link to (/files/...) from files/, the grade files
     * (/grades/..., through GradesService) from grades/.
     */
    public void handleFile(HttpExchange exchange, String folder) throws IOException {
        File file = new File(dataDir, folder + new File(exchange.getRequestURI().getPath()).getName());
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(Files.readAllBytes(file.toPath()));
        }
    }

    public void handle(HttpExchange exchange) throws IOException {
        Call call = new Call();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            call.params.computeIfAbsent(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), k -> new ArrayList<>())
                    .add(keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        Map<String, Object> body = new HashMap<>();
        try {
            Service service = services.get(call.param("service"));
            if (service == null) {
                throw new ServiceError(2001, "Unknown service.", "Unbekannter Dienst.");
            }
            body.put("response", service.answer(call));
        } catch (ServiceError e) {
            Map<String, Object> error = new HashMap<>();
            error.put("error", e.code);
            error.put("message", Map.of("en", e.getMessage(), "de", e.german));
            body.put("response", error);
        }
        byte[] bytes = JSON.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
