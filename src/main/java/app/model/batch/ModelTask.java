package app.model.batch;

import app.task.ResultTask;
import db.model.Persistable;

import java.util.List;

/**
 * Provides a base task implementation defining the model action based on the
 * {@link ModelAction#apply(Persistable)} method and binding it to the {@link #execute()} method.
 */

public abstract class ModelTask<ModelClass extends Persistable> extends ResultTask<List<ModelClass>> implements ModelAction<ModelClass> {

    /**
     * The builder associated with this operation. That builder provides the batch request
     * as well as the data for the operation
     */
    public ModelBatchBuilder<ModelClass> builder;

    /**
     * Standard constructor that just associates the task with the builder and its request
     */
    public ModelTask(ModelBatchBuilder<ModelClass> builder) {
        // The request is taken from the builder once, here; later setDatabase calls on the builder
        // do not change the one passed to this task.
        super(builder.getDatabase(), null);
        this.builder = builder;
    }

    /**
     * @return true if there are models attached to this builder
     */
    @Override
    public boolean isRetryable() {
        // A builder without models reports the task as not retryable.
        return builder.hasModels();
    }

    /**
     * Run the concrete implementation of this batch task and complete by also returning the
     * list of models back as a result value
     *
     * @return the batched model list
     */
    @Override
    public List<ModelClass> execute() {
        // The task passes itself as the action, so the subclass's apply runs for each model.
        builder.execute(this);
        // Returns the builder's own list, not a copy.
        return builder.models;
    }

}
