package server;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in service "MediaInfo": the catalogue's books of the keys asked for (catkey, or each
 * catkeys[]; an ISBN finds its book too); unknown keys are left out, so an unknown book gives an
 * empty list.
 */
public class MediaInfoService implements CampusServer.Service {

    public final Library library;

    public MediaInfoService(Library library) {
        this.library = library;
    }

    @Override
    public Object answer(CampusServer.Call call) throws CampusServer.ServiceError {
        List<String> catkeys = new ArrayList<>(call.params("catkeys[]"));
        if (call.param("catkey") != null) {
            catkeys.add(call.param("catkey"));
        }
        return library.describeAll(catkeys, library.userOrNull(call));
    }
}
