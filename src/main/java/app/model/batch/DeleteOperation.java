package app.model.batch;

import db.model.Persistable;

/**
 * Implements a delete operation that runs on all models of a {@link ModelBatchBuilder}
 */

public class DeleteOperation<ModelClass extends Persistable> extends ModelTask<ModelClass> {

    /**
     * Runs once per model inside the transaction opened by ModelBatch.applyToAll.
     */
    public DeleteOperation(ModelBatchBuilder<ModelClass> builder) {
        super(builder);
    }

    @Override
    public void apply(ModelClass model) {

        model.delete(false);

    }
}
