package app.model.batch;

import db.model.Persistable;

/**
 * Interface to provide a method that can be applied to all models inside of a given batch.
 */

public interface ModelAction<ModelClass extends Persistable> {
    /**
     * Called once for each model of a batch, in the collection's order, within one transaction.
     */
    void apply(ModelClass model);
}
