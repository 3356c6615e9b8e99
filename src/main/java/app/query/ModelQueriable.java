/*
 * Lets query builders reach the statement start and the model class behind a FROM clause.
 */
package app.query;

import com.raizlabs.android.dbflow.sql.Queryable;

import db.model.Persistable;

public interface ModelQueriable<ModelClass extends Persistable> extends Queryable {

    Queryable getQueryBase();

    Class<ModelClass> getModelClass();
}
