/*
 * Contract for filling a model from the current Cursor row, checking whether it exists, and
 * building a primary where condition for it.
 */
package db.model;

import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;

public interface ModelLoader<TableClass extends Persistable, ModelClass extends Persistable> {
    void loadFromCursor(Cursor cursor, ModelClass model);

    boolean exists(ModelClass model);

    ConditionQueryBuilder<TableClass> getPrimaryModelWhere(ModelClass model);
}
