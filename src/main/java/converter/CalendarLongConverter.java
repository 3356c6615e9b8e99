/*
 * Maps a Calendar to its epoch milliseconds for storage and rebuilds a Calendar from them, passing
 * null through unchanged in both directions.
 */
package converter;

import java.util.Calendar;

public class CalendarLongConverter extends Converter<Long, Calendar> {

    @Override
    public Long getDBValue(Calendar entityProperty) {
        return entityProperty == null ? null : entityProperty.getTimeInMillis();
    }

    @Override
    public Calendar getModelValue(Long databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        // Only the instant survives the round trip; the rebuilt Calendar takes the default time
        // zone and locale from Calendar.getInstance, not those of the stored one.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(databaseValue);
        return calendar;
    }


}
