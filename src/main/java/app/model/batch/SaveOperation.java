package app.model.batch;

import db.model.Persistable;

/**
 * Implements a save operation that runs on all models of a {@link ModelBatchBuilder}
 */
public class SaveOperation<ModelClass extends Persistable> extends ModelTask<ModelClass> {

    /**
     * Runs once per model inside the transaction opened by ModelBatch.applyToAll.
     */
    public SaveOperation(ModelBatchBuilder<ModelClass> builder) {
        super(builder);
    }

    @Override
    public void apply(ModelClass model) {
        // Runs once per model inside the transaction opened by ModelBatch.applyToAll.
        model.save(false);
    }

}
