// Stand-in for DBFlow's FlowManager (DBFlow is not served): a small layer over Android's SQLite
// under the names the app imports. It opens the database that the app's UnidosDatabase defines
// (name, version, tables, type converters, migrations), as DBFlow opens the app's database class.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import converter.Converter;
import de.obretix.unidos.model.POJOS.UnidosDatabase;

import java.util.LinkedHashMap;
import java.util.Map;

public class FlowManager {

    private static final Map<Class<?>, ModelAdapter> adapters = new LinkedHashMap<>();

    static {
        for (ModelAdapter adapter : UnidosDatabase.TABLES) {
            adapters.put(adapter.getModelClass(), adapter);
        }
    }

    private static Context context;

    private static SQLiteOpenHelper database;

    public static void init(Context context) {
        FlowManager.context = context.getApplicationContext();
        database = new SQLiteOpenHelper(FlowManager.context, UnidosDatabase.NAME, null, UnidosDatabase.VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (ModelAdapter adapter : UnidosDatabase.TABLES) {
                    db.execSQL(adapter.getCreationQuery());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onCreate(db);
                for (int version = oldVersion + 1; version <= newVersion; version++) {
                    if (UnidosDatabase.MIGRATIONS.containsKey(version)) {
                        UnidosDatabase.MIGRATIONS.get(version).migrate(db);
                    }
                }
            }
        };
        database.getWritableDatabase();
    }

    public static Context getContext() {
        return context;
    }

    public static void destroy() {
        database.close();
        database = null;
        context = null;
    }

    /**
     * Ignores the table and returns the one helper that init opened, which is null before init or
     * after destroy; DBFlow looks up the database the table is registered with and throws
     * InvalidDBConfiguration for an unregistered table.
     */
    public static SQLiteOpenHelper getDatabaseForTable(Class<?> table) {
        return database;
    }

    public static ModelAdapter getModelAdapter(Class<?> table) {
        return adapters.get(table);
    }

    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }

    public static Converter getTypeConverterForClass(Class<?> type) {
        return UnidosDatabase.TYPE_CONVERTERS.get(type);
    }
}
