package model;

import db.model.Persistable;

/**
 * Persistable that provides the class of its model.
 */
public interface ModelClassProvider<ModelClass extends Persistable, DataClass> extends Persistable {
    /**
     * Returns the model type as a Class object, since the generic type argument is not available
     * at runtime.
     */
    Class<ModelClass> getModelClass();
}
