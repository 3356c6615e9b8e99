package server;

import java.util.Map;
import java.util.Set;

/**
 * Stand-in service "UserCart": adds a catalogue book to the user's cart (add) or removes books
 * from it (delete), answering whether the cart changed and how many books it now holds.
 */
public class UserCartService implements CampusServer.Service {

    public final Library library;

    public UserCartService(Library library) {
        this.library = library;
    }

    @Override
    public Object answer(CampusServer.Call call) throws CampusServer.ServiceError {
        Set<String> cart = library.cart(call.user());
        if ("add".equals(call.param("action"))) {
            String catkey = call.param("catkey");
            boolean changed = library.books.containsKey(catkey) && cart.add(catkey);
            return Map.of("changed", changed, "catkey", catkey, "count", cart.size());
        } else if ("delete".equals(call.param("action"))) {
            boolean changed = cart.removeAll(call.params("catkeys[]"));
            return Map.of("changed", changed, "catkeys", call.params("catkeys[]"), "count", cart.size());
        }
        throw new CampusServer.ServiceError(2001, "Unknown action.", "Unbekannte Aktion.");
    }
}
