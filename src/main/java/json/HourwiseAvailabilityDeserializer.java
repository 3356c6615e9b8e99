/*
 * Reads the whole object as a tree, then turns each field into an Availability made of its hour
 * and its free flag, in the object's field order. The resulting list is wrapped in
 * HourwiseAvailabilities.
 */
package json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import de.obretix.unidos.model.POJOS.Availability;
import de.obretix.unidos.model.POJOS.HourwiseAvailabilities;

/** Reads a room's availability, a JSON object of hour to free (true or 1) or taken (false or 0). */
public class HourwiseAvailabilityDeserializer extends JsonDeserializer<HourwiseAvailabilities> {

    @Override
    public HourwiseAvailabilities deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        // An empty object yields an empty list.
        JsonNode hours = parser.readValueAsTree();
        List<Availability> availabilities = new ArrayList<>();
        for (Iterator<Map.Entry<String, JsonNode>> it = hours.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> hour = it.next();
            // For example, key "9" becomes hour 9. Integer.parseInt throws NumberFormatException
            // for a key that is not a whole number. asBoolean gives true for true or a nonzero
            // number such as 1, and false for false or 0.
            availabilities.add(new Availability(Integer.parseInt(hour.getKey()), hour.getValue().asBoolean()));
        }
        return new HourwiseAvailabilities(availabilities);
    }
}
