package converter;

import java.util.Date;

/**
 * Converts a {@link Date} member to a {@link Long} and back.
 */
public class DateLongConverter extends Converter<Long, Date> {

    @Override
    public Long getDBValue(Date entityProperty) {
        // Stores epoch milliseconds; a null value stays null in both directions.
        return entityProperty == null ? null : entityProperty.getTime();
    }

    @Override
    public Date getModelValue(Long databaseValue) {
        return databaseValue == null ? null : new Date(databaseValue);
    }

}
