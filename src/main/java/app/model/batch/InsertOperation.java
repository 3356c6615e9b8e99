package app.model.batch;

import db.model.Persistable;

/**
 * Implements an insert operation that runs on all models of a {@link ModelBatchBuilder}
 */

public class InsertOperation<ModelClass extends Persistable> extends ModelTask<ModelClass> {

    /**
     * Runs once per model inside the transaction opened by ModelBatch.applyToAll.
     */
    public InsertOperation(ModelBatchBuilder<ModelClass> builder) {
        super(builder);
    }

    @Override
    public void apply(ModelClass model) {

        model.insert(false);

    }
}
