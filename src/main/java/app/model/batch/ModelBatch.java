package app.model.batch;

import com.raizlabs.android.dbflow.config.FlowManager;

import db.model.Persistable;
import request.TaskManager;

import java.util.Collection;

/**
 * Provides the applyToAll method to run a concrete {@link ModelAction} command on all models in
 * a given collection inside of a DB transaction
 *
 */
public class ModelBatch {

    /**
     * Runs a model action on all models in the collection inside of a database transaction.
     *
     * @param modelClass the model class whose database is used for the transaction
     * @param models collection of models to apply the action to
     * @param action the action to run for every model
     * @param <ModelClass> type of the models
     */
    public static <ModelClass extends Persistable> void applyToAll(final Class<? extends Persistable> modelClass,
                                                         final Collection<ModelClass> models,
                                                         final ModelAction<ModelClass> action) {

        // An empty collection returns before any transaction is opened, so the action never runs.
        if (models.isEmpty()) {
            return;
        }

        // The transaction target comes from modelClass alone, not from the models, so every model
        // must belong to that class's database.
        TaskManager.runInTransaction(
                FlowManager.getDatabaseForTable(modelClass).getWritableDatabase(),

                new Runnable() {
                    @Override
                    public void run() {

                        // Iteration follows the collection's own order.
                        for (ModelClass model : models) {
                            action.apply(model);
                        }
                    }
                }
        );

    }

}
