/*
 * Formats in the device's default time zone, the one DateTimeDeserializer parses in, so on one
 * device the written text reads back as the same local time.
 */
package de.obretix.unidos.serialization;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Writes a date-time as "yyyy-MM-dd HH:mm:ss", the form DateTimeDeserializer reads. */
public class DateTimeSerializer extends JsonSerializer<Date> {

    @Override
    public void serialize(Date value, JsonGenerator generator, SerializerProvider provider) throws IOException {
        // Milliseconds are dropped.
        generator.writeString(new SimpleDateFormat(DateTimeDeserializer.PATTERN, Locale.US).format(value));
    }
}
