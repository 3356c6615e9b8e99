/*
 * Formats a date to the day in the device's default time zone, dropping the time of day.
 * DateDeserializer reads such text back as midnight of that day.
 */
package json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Writes a date as "yyyy-MM-dd", the form DateDeserializer reads. */
public class DateSerializer extends JsonSerializer<Date> {

    @Override
    public void serialize(Date value, JsonGenerator generator, SerializerProvider provider) throws IOException {
        generator.writeString(new SimpleDateFormat(DateDeserializer.PATTERN, Locale.US).format(value));
    }
}
