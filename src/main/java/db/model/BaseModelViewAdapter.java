/*
 * Abstract base for adapters of database views: it loads and creates view objects and names both
 * the view and its table.
 */
package db.model;

import com.raizlabs.android.dbflow.structure.BaseModelView;

public abstract class BaseModelViewAdapter<ModelClass extends Persistable, ModelViewClass extends BaseModelView<ModelClass>>
        implements ModelFactory<ModelViewClass, ModelViewClass> {

    public abstract String getViewName();

    public abstract String getTableName();
}
