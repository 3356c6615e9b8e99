package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's library: the catalogue of books.json with each book's ratings, each user's
 * loans (loans.json) and cart, kept in memory so that the services' changes last while the server runs.
 */
public class Library {

    public static final int LOAN_DAYS = 28;

    public final CampusServer server;
    /** Catalogue key to the book as stored, its "ratings" included. */
    public final Map<String, ObjectNode> books = new HashMap<>();
    public final List<String> order = new ArrayList<>();
    /** User id to the catalogue keys in the user's cart. */
    public final Map<String, Set<String>> carts = new HashMap<>();
    /** User id to the user's loans as stored (catkey, medianumber, days since issue, renewals). */
    public final JsonNode loans;

    public Library(CampusServer server) {
        this.server = server;
        for (JsonNode book : server.read("books.json")) {
            books.put(book.get("catkey").asText(), (ObjectNode) book);
            order.add(book.get("catkey").asText());
        }
        loans = server.read("loans.json");
    }

    /** The user of the call's token, or null for a call without one. */
    public JsonNode userOrNull(CampusServer.Call call) throws CampusServer.ServiceError {
        return call.param("token") == null ? null : call.user();
    }

    public Set<String> cart(JsonNode user) {
        return carts.computeIfAbsent(user.get("user_id").asText(), k -> new LinkedHashSet<>());
    }

    public ArrayNode ratings(String catkey) {
        ObjectNode book = books.get(catkey);
        return book == null ? CampusServer.JSON.createArrayNode() : (ArrayNode) book.get("ratings");
    }

    /** A book as the app gets it: without the ratings, with their count and average, and whether it is in the user's cart. */
    public ObjectNode describe(String catkey, JsonNode user) {
        ObjectNode book = books.get(catkey).deepCopy();
        ArrayNode ratings = (ArrayNode) book.remove("ratings");
        double sum = 0;
        for (JsonNode rating : ratings) {
            sum += rating.get("rating").asDouble();
        }
        book.putObject("evaluation").put("rating_count", ratings.size()).put("average", ratings.size() == 0 ? 0 : sum / ratings.size());
        book.put("hasItem", user != null && cart(user).contains(catkey));
        return book;
    }

    /**
     * The user's loaned books, each with its status: issued that many days ago for four weeks,
     * and how close the return date is (4 for two days or less, 3 for a week or less, else 1).
     */
    public List<ObjectNode> rentBooks(JsonNode user) {
        List<ObjectNode> books = new ArrayList<>();
        for (JsonNode loan : loans.path(user.get("user_id").asText())) {
            LocalDate issued = LocalDate.now().minusDays(loan.get("issued_days_ago").asInt());
            long daysLeft = LOAN_DAYS - loan.get("issued_days_ago").asInt();
            ObjectNode book = describe(loan.get("catkey").asText(), user);
            book.putObject("status").put("issue_date", issued.toString()).put("return_date", issued.plusDays(LOAN_DAYS).toString())
                    .put("count_of_renewals", loan.get("count_of_renewals").asInt()).put("reminder_level", loan.get("reminder_level").asInt())
                    .put("return_date_proximity", daysLeft <= 2 ? 4 : daysLeft <= 7 ? 3 : 1).put("medianumber", loan.get("medianumber").asText());
            books.add(book);
        }
        return books;
    }

    /** The books of the given keys (or ISBNs, as a scanned barcode gives them) that the catalogue holds, in that order. */
    public List<ObjectNode> describeAll(List<String> catkeys, JsonNode user) {
        List<ObjectNode> found = new ArrayList<>();
        for (String catkey : catkeys) {
            for (String key : order) {
                if (key.equals(catkey) || books.get(key).path("isbn").asText().equals(catkey)) {
                    found.add(describe(key, user));
                }
            }
        }
        return found;
    }
}
