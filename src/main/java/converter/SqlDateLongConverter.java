/*
 * Stores a java.sql.Date as its epoch milliseconds and rebuilds one from them, passing null
 * through unchanged in both directions.
 */
package converter;

/**
 * see {@link DateLongConverter} for further documentation
 */
public class SqlDateLongConverter extends Converter<Long, java.sql.Date> {

    @Override
    public Long getDBValue(java.sql.Date entityProperty) {
        return entityProperty == null ? null : entityProperty.getTime();
    }

    @Override
    public java.sql.Date getModelValue(Long databaseValue) {
        return databaseValue == null ? null : new java.sql.Date(databaseValue);
    }

}
