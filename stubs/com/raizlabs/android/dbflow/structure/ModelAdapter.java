// Stand-in for DBFlow's ModelAdapter (DBFlow is not served): the base of the generated
// *$Adapter classes, declaring what they override. Binding, loading, table name and model class
// come from the app's own db.model.ModelAdapter and db.model.ModelFactory.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;

import db.model.Persistable;

public abstract class ModelAdapter<ModelClass extends Persistable>
        implements db.model.ModelAdapter<ModelClass, ModelClass>, db.model.ModelFactory<ModelClass, ModelClass> {

    public abstract ConditionQueryBuilder<ModelClass> createPrimaryModelWhere();

    public abstract String getInsertStatementQuery();

    public abstract String getCreationQuery();

    @Override
    public void updateAutoIncrement(ModelClass model, long id) {
        // Only tables with an auto-incrementing column take the new row id.
    }

    public String getAutoIncrementingColumnName() {
        throw new UnsupportedOperationException(getTableName() + " has no auto-incrementing column");
    }

    public long getAutoIncrementingId(ModelClass model) {
        throw new UnsupportedOperationException(getTableName() + " has no auto-incrementing column");
    }

    public String getCachingColumnName() {
        throw new UnsupportedOperationException(getTableName() + " has no caching column");
    }

    public long getCachingId(ModelClass model) {
        throw new UnsupportedOperationException(getTableName() + " has no caching column");
    }
}
