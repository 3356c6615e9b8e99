package app.db;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;

import db.model.Persistable;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds columns to the table of a model class when the database is upgraded. Subclasses add their
 * columns in onPreMigrate.
 */
public class TableMigration<ModelClass extends Persistable> {

    public final Class<ModelClass> table;

    public final List<String> columnDefinitions = new ArrayList<>();

    public TableMigration(Class<ModelClass> table) {
        this.table = table;
    }

    public void onPreMigrate() {
        columnDefinitions.clear();
    }

    /**
     * Strings are stored as TEXT; booleans, like every other type here, as INTEGER.
     */
    public TableMigration<ModelClass> addColumn(Class<?> type, String columnName) {
        columnDefinitions.add("`" + columnName + "` " + (type == String.class ? "TEXT" : "INTEGER"));
        return this;
    }

    public void migrate(SQLiteDatabase database) {
        onPreMigrate();
        for (String columnDefinition : columnDefinitions) {
            database.execSQL("ALTER TABLE `" + FlowManager.getTableName(table) + "` ADD COLUMN " + columnDefinition);
        }
    }
}
