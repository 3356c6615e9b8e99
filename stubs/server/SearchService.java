package server;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in service "Search": the catalogue's books whose title, author, ISBN, ISSN or signature
 * contains every word of the query, ignoring case.
 */
public class SearchService implements CampusServer.Service {

    public final Library library;

    public SearchService(Library library) {
        this.library = library;
    }

    @Override
    public Object answer(CampusServer.Call call) throws CampusServer.ServiceError {
        JsonNode user = library.userOrNull(call);
        String[] words = call.param("query").toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<String> found = new ArrayList<>();
        for (String catkey : library.order) {
            JsonNode book = library.books.get(catkey);
            String text = String.join(" ", book.path("title").asText(), book.path("author").asText(), book.path("isbn").asText(),
                    book.path("issn").asText(), book.path("signature").asText()).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : words) {
                all &= text.contains(word);
            }
            if (all) {
                found.add(catkey);
            }
        }
        return library.describeAll(found, user);
    }
}
