/*
 * Contract for writing a persistable model into SQLite, either onto a compiled statement or into
 * ContentValues, and for storing a generated id back into the model.
 */
package db.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteStatement;

public interface ModelAdapter<TableClass extends Persistable, ModelClass extends Persistable> {
    void bindToStatement(SQLiteStatement sqLiteStatement, ModelClass model);

    void bindToContentValues(ContentValues contentValues, ModelClass model);

    void updateAutoIncrement(ModelClass model, long id);

    String getTableName();

    Class<TableClass> getModelClass();
}
