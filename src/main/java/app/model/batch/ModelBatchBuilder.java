package app.model.batch;

import db.model.Persistable;
import model.ModelClassProvider;
import request.SyncRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Provides a fluent syntax for batch operations via the subclasses of {@link ModelTask}.
 *
 * <p>
 * Note that all batch requests will be ignored if the builder holds no models.
 *
 */
public class ModelBatchBuilder<ModelClass extends Persistable> {

    /**
     * The request the operations of this batch are run with
     */
    public SyncRequest database;

    /**
     * The class of which all models provided to the batch have to be extending
     */
    public Class<ModelClass> modelClass;

    /**
     * The models to batch updates on
     */
    public List<ModelClass> models = new ArrayList<>();

    /**
     * Indicate default database must be used
     *
     * @return reference to the builder for chaining calls
     */
    public ModelBatchBuilder<ModelClass> useDefaultDatabase() {
        // Replaces any request set before; unlike the lazy default in getDatabase, this uses
        // createFetchRequest.
        return setDatabase(SyncRequest.createFetchRequest());
    }

    /**
     * Return the request associated with this batch, creating one if none was set
     *
     * @return the request that is used to run the operations
     */
    public SyncRequest getDatabase() {
        // Created lazily so a task built from this builder always gets a request; a null set
        // through setDatabase is replaced here too.
        if (database == null) {
            database = SyncRequest.createRequest();
        }

        return database;
    }

    /**
     * @return true if there are models attached to this builder
     */
    public boolean hasModels() {
        return !models.isEmpty();
    }

    /**
     * Updates the request associated with this batch
     *
     * @param database the request to be used
     *
     * @return reference to the builder for chaining calls
     */
    public ModelBatchBuilder<ModelClass> setDatabase(SyncRequest database) {
        this.database = database;
        return this;
    }

    /**
     * Apply models to this batch
     *
     * @param models the models to be added
     *
     * @return reference to the builder for chaining calls
     */
    public ModelBatchBuilder<ModelClass> addModels(ModelClass... models) {
        // Models accumulate across calls and duplicates are kept.
        this.models.addAll(Arrays.asList(models));

        // The first model of the latest non-empty call decides modelClass, overwriting earlier
        // calls; an empty call leaves it unchanged.
        if (models.length > 0) {

            Class<?> providerClass = ModelClassProvider.class;
            Class<?> modelClass    = models[0].getClass();

            // A ModelClassProvider reports its class through getModelClass, which is used instead
            // of its runtime class.
            if (providerClass.isAssignableFrom(modelClass)) {
                this.modelClass = (Class<ModelClass>) ((ModelClassProvider) models[0]).getModelClass();
            }
            else {
                this.modelClass = (Class<ModelClass>) modelClass;
            }
        }

        return this;
    }

    /**
     * Runs a model action on all models in the builder inside of a database transaction.
     *
     * @param action the action to run for every model
     */
    public void execute(final ModelAction<ModelClass> action) {

        // Nothing runs and no transaction is opened when the builder holds no models.
        if (models.isEmpty()) {
            return;
        }

        // model class providers report the class of the model they wrap
        Class<?> providerClass = ModelClassProvider.class;
        Class<? extends Persistable> modelClass = this.modelClass;

        // Only the first model is asked, so all models share its class for the transaction.
        if (providerClass.isAssignableFrom(modelClass) && !models.isEmpty()) {
            modelClass = ((ModelClassProvider) models.get(0)).getModelClass();
        }

        ModelBatch.applyToAll(modelClass, models, action);
    }

    /**
     * Creates a batch builder starting out with an array of desired models
     *
     * @param models the models to be added
     * @param <ModelClass> Generic type of the models
     *
     * @return a model batch builder instance
     */
    @SafeVarargs
    public static <ModelClass extends Persistable> ModelBatchBuilder<ModelClass> of(ModelClass... models) {
        // With no arguments the builder holds no models and modelClass stays null.
        return new ModelBatchBuilder<ModelClass>().addModels(models);
    }
}
