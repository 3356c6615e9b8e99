/*
 * Stores a DateCopy as text in FORMAT and parses it back, with null mapping to null both ways.
 * Text that does not parse makes getModelValue throw an IllegalArgumentException that wraps the
 * ParseException.
 */
package converter;

import app.common.DateCopy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Converts a {@link DateCopy} member to a date text with milliseconds and zone offset and back.
 */
public class DateCopyStringConverter extends Converter<String, DateCopy> {

    /**
     * Z writes the offset as +hhmm, e.g. +0100, and SSS keeps the milliseconds.
     */
    public static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    @Override
    public String getDBValue(DateCopy entityProperty) {
        // Formatting uses the device's default time zone; Locale.US keeps the digits ASCII.
        return entityProperty == null ? null : new SimpleDateFormat(FORMAT, Locale.US).format(entityProperty);
    }

    @Override
    public DateCopy getModelValue(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        try {
            return new DateCopy(new SimpleDateFormat(FORMAT, Locale.US).parse(databaseValue));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
