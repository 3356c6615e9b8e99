package de.obretix.unidos.model.POJOS;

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

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's database, as FlowManager opens it: its name and version, its tables, the type
 * converters of their columns and the migration that brings each version.
 */
public class UnidosDatabase {

    public static final String NAME = "unidos.db";

    // Version 1 had none of the columns that the three Message migrations add.
    public static final int VERSION = 4;

    // Channel comes before Message, whose foreign key references it.
    public static final ModelAdapter[] TABLES = {new Channel$Adapter(), new Message$Adapter(),
            new MessageEvent$Adapter(), new TimeTableEntry$Adapter(), new AndroidCalendarEntry$Adapter()};

    public static final Map<Class<?>, Converter> TYPE_CONVERTERS = new HashMap<>();

    // The migration under each version brings the database to it from the version before.
    public static final Map<Integer, TableMigration<?>> MIGRATIONS = new HashMap<>();

    static {
        TYPE_CONVERTERS.put(Boolean.class, new BooleanIntConverter());
        TYPE_CONVERTERS.put(Date.class, new DateLongConverter());
        TYPE_CONVERTERS.put(DateCopy.class, new DateCopyStringConverter());
        TYPE_CONVERTERS.put(List.class, new ListStringConverter());
        MIGRATIONS.put(2, new MessageSenderFields());
        MIGRATIONS.put(3, new MessageStateFields());
        MIGRATIONS.put(4, new MessageWithEventsField());
    }
}
