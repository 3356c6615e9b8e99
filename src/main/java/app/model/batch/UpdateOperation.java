package app.model.batch;

import db.model.Persistable;

/**
 * Implements an update operation that runs on all models of a {@link ModelBatchBuilder}
 *
 */
public class UpdateOperation<ModelClass extends Persistable> extends ModelTask<ModelClass> {

    /**
     * Runs once per model inside the transaction opened by ModelBatch.applyToAll.
     */
    public UpdateOperation(ModelBatchBuilder<ModelClass> builder) {
        super(builder);
    }

    @Override
    public void apply(ModelClass model) {
        // Runs once per model inside the transaction opened by ModelBatch.applyToAll.
        model.update(false);
    }

}
