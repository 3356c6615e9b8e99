package json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

import app.common.LocalizedString;

/** Writes a LocalizedString as its JSON object of language code to text. */
public class LocalizedStringSerializer extends JsonSerializer<LocalizedString> {

    @Override
    public void serialize(LocalizedString value, JsonGenerator generator, SerializerProvider provider) throws IOException {
        generator.writeObject(value.getTranslations());
    }
}
