package json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the server's dates, "yyyy-MM-dd" (a time after the day is ignored), and its times of day,
 * "HH:mm" (timetable start and end times; seconds are ignored).
 */
public class DateDeserializer extends JsonDeserializer<Date> {

    public static final String PATTERN = "yyyy-MM-dd";

    @Override
    public Date deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        String text = parser.getValueAsString();
        try {
            return new SimpleDateFormat(text.contains("-") ? PATTERN : "HH:mm", Locale.US).parse(text);
        } catch (ParseException e) {
            return (Date) context.handleWeirdStringValue(Date.class, text, e.getMessage());
        }
    }
}
