/*
 * Binds the JSON object to a map of language code to text with Jackson and wraps that map in a
 * LocalizedString.
 */
package json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.Map;

import app.common.LocalizedString;

/** Reads a LocalizedString from its JSON object of language code to text, e.g. {"de":"…","en":"…"}. */
public class LocalizedStringDeserializer extends JsonDeserializer<LocalizedString> {

    @Override
    public LocalizedString deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        // The anonymous TypeReference keeps the Map<String, String> type at runtime, so the values
        // are read as strings.
        Map<String, String> translations = parser.readValueAs(new TypeReference<Map<String, String>>() {});
        return new LocalizedString(translations);
    }
}
