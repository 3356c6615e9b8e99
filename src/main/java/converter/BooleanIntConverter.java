package converter;

/**
 * Converts a {@link Boolean} member to an {@link Integer} (1 or 0) and back.
 */
public class BooleanIntConverter extends Converter<Integer, Boolean> {

    @Override
    public Integer getDBValue(Boolean entityProperty) {
        // Null and false both store as 0, so a null Boolean reads back as false.
        return entityProperty != null && entityProperty ? 1 : 0;
    }

    @Override
    public Boolean getModelValue(Integer databaseValue) {
        // Only 1 maps to true; any other non-null number reads as false.
        return databaseValue == null ? null : databaseValue == 1;
    }

}
