package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in service "Impressum" of the campus server: the imprint from impressum.json, with each
 * logo's file name turned into the address under which this server serves it (/files/).
 */
public class ImpressumService implements CampusServer.Service {

    public final CampusServer server;

    public ImpressumService(CampusServer server) {
        this.server = server;
    }

    @Override
    public Object answer(CampusServer.Call call) {
        ObjectNode impressum = (ObjectNode) server.read("impressum.json");
        ObjectNode logos = (ObjectNode) impressum.get("logo");
        for (Iterator<Map.Entry<String, JsonNode>> it = logos.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> logo = it.next();
            logo.setValue(logos.textNode(server.url() + "/files/" + logo.getValue().asText()));
        }
        return impressum;
    }
}
