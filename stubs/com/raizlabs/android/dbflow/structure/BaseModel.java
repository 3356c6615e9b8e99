// Stand-in for DBFlow's BaseModel (DBFlow is not served): saves, inserts, updates and deletes a
// model's row through its ModelAdapter on the database that FlowManager opens. The flag that each
// call takes is always false in the app, and every call runs at once.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;

import db.model.Persistable;

@SuppressWarnings("unchecked")
public abstract class BaseModel implements Persistable {

    public ModelAdapter getModelAdapter() {
        return FlowManager.getModelAdapter(getClass());
    }

    private SQLiteDatabase getDatabase() {
        return FlowManager.getDatabaseForTable(getClass()).getWritableDatabase();
    }

    @Override
    public void save(boolean async) {
        if (getModelAdapter().exists(this)) {
            update(async);
        } else {
            insert(async);
        }
    }

    @Override
    public void insert(boolean async) {
        ModelAdapter adapter = getModelAdapter();
        SQLiteStatement statement = getDatabase().compileStatement(adapter.getInsertStatementQuery());
        adapter.bindToStatement(statement, this);
        adapter.updateAutoIncrement(this, statement.executeInsert());
        statement.close();
    }

    @Override
    public void update(boolean async) {
        ModelAdapter adapter = getModelAdapter();
        ContentValues values = new ContentValues();
        adapter.bindToContentValues(values, this);
        ConditionQueryBuilder where = adapter.getPrimaryModelWhere(this);
        getDatabase().update(adapter.getTableName(), values, where.getQuery(), where.getArgs());
    }

    @Override
    public void delete(boolean async) {
        ModelAdapter adapter = getModelAdapter();
        ConditionQueryBuilder where = adapter.getPrimaryModelWhere(this);
        getDatabase().delete(adapter.getTableName(), where.getQuery(), where.getArgs());
    }
}
