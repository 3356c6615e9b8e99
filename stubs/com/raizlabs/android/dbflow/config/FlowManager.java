// Stand-in for DBFlow's FlowManager (DBFlow is not served): a small layer over Android's SQLite
// under the names the app imports. It also stands in for the database definition that DBFlow
// generates from annotations: the five tables, the type converters and the Message migrations.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import app.common.DateCopy;
import app.db.TableMigration;
import app.messages2.MessageSenderFields;
import app.messages2.MessageStateFields;
import app.messages2.MessageWithEventsField;
import converter.BooleanIntConverter;
import converter.Converter;
import converter.DateCopyStringConverter;
import converter.DateLongConverter;
import converter.ListStringConverter;
import de.obretix.unidos.model.POJOS.AndroidCalendarEntry$Adapter;
import de.obretix.unidos.model.POJOS.Channel$Adapter;
import de.obretix.unidos.model.POJOS.Message$Adapter;
import de.obretix.unidos.model.POJOS.MessageEvent$Adapter;
import de.obretix.unidos.model.POJOS.TimeTableEntry$Adapter;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlowManager {

    public static final String DATABASE_NAME = "unidos.db";

    // Channel comes before Message, whose foreign key references it.
    private static final ModelAdapter[] ADAPTERS = {new Channel$Adapter(), new Message$Adapter(),
            new MessageEvent$Adapter(), new TimeTableEntry$Adapter(), new AndroidCalendarEntry$Adapter()};

    // Version 1 had none of the columns that the three Message migrations add.
    public static final int DATABASE_VERSION = 4;

    private static final Map<Class<?>, ModelAdapter> adapters = new LinkedHashMap<>();

    private static final Map<Class<?>, Converter> converters = new LinkedHashMap<>();

    static {
        for (ModelAdapter adapter : ADAPTERS) {
            adapters.put(adapter.getModelClass(), adapter);
        }
        converters.put(Boolean.class, new BooleanIntConverter());
        converters.put(Date.class, new DateLongConverter());
        converters.put(DateCopy.class, new DateCopyStringConverter());
        converters.put(List.class, new ListStringConverter());
    }

    private static Context context;

    private static SQLiteOpenHelper database;

    public static void init(Context context) {
        FlowManager.context = context.getApplicationContext();
        database = new SQLiteOpenHelper(FlowManager.context, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (ModelAdapter adapter : ADAPTERS) {
                    db.execSQL(adapter.getCreationQuery());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onCreate(db);
                // The migration at index i brings the database to version i + 2.
                TableMigration<?>[] migrations = {new MessageSenderFields(), new MessageStateFields(),
                        new MessageWithEventsField()};
                for (int version = oldVersion + 1; version <= newVersion; version++) {
                    migrations[version - 2].migrate(db);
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
        return converters.get(type);
    }
}
