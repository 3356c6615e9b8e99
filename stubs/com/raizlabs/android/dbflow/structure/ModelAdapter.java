// Stand-in for DBFlow's ModelAdapter (DBFlow is not served): the base of the generated
// *$Adapter classes, declaring what they override. Binding, table name and model class come from
// the app's own db.model.ModelAdapter.
package com.raizlabs.android.dbflow.structure;

import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;

import db.model.Persistable;

public abstract class ModelAdapter<ModelClass extends Persistable> implements db.model.ModelAdapter<ModelClass, ModelClass> {

    public abstract ModelClass newInstance();

    public abstract void loadFromCursor(Cursor cursor, ModelClass model);

    public abstract boolean exists(ModelClass model);

    public abstract ConditionQueryBuilder<ModelClass> createPrimaryModelWhere();

    public abstract ConditionQueryBuilder<ModelClass> getPrimaryModelWhere(ModelClass model);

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
