package converter;

/**
 * Generic class to be overridden to convert an entity member to a stored value and back.
 */
public abstract class Converter<DataClass, ModelClass> {

    /**
     * Maps an entity value to its stored form; getModelValue maps it back.
     */
    public abstract DataClass getDBValue(ModelClass entityProperty);

    public abstract ModelClass getModelValue(DataClass databaseValue);
}
