/*
 * Maps AndroidCalendarEntry to a SQLite table through DBFlow's ModelAdapter. It supplies the
 * create and insert SQL, binds model fields into statements and ContentValues, and reads them back
 * from a Cursor. The id column autoincrements, so inserts bind only eventId, and the new key is
 * written back to the model through updateAutoIncrement.
 */
package de.obretix.unidos.model.POJOS;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class AndroidCalendarEntry$Adapter extends ModelAdapter<AndroidCalendarEntry> {
@Override
public ConditionQueryBuilder<AndroidCalendarEntry> createPrimaryModelWhere() {
// Uses a ? placeholder so the id is bound later, unlike getPrimaryModelWhere, which embeds the
// model's own id.
return new ConditionQueryBuilder<AndroidCalendarEntry>(AndroidCalendarEntry.class, Condition.column("id").is("?"));
}

@Override
public String getAutoIncrementingColumnName() {
return "id";
}

@Override
public String getCreationQuery() {
return "CREATE TABLE IF NOT EXISTS `AndroidCalendarEntry`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `eventId` INTEGER);";
}

@Override
public final String getInsertStatementQuery() {
// Leaves out id so SQLite assigns it. The column name's case differs from the table definition,
// which SQLite accepts because identifiers are case-insensitive.
return "INSERT INTO `AndroidCalendarEntry` (`EVENTID`) VALUES (?)";
}

@Override
public Class<AndroidCalendarEntry> getModelClass() {
return AndroidCalendarEntry.class;
}

@Override
public String getTableName() {
return "AndroidCalendarEntry";
}

@Override
public void bindToContentValues(ContentValues values, AndroidCalendarEntry model) {
values.put("id", Integer.valueOf(model.id));
values.put("eventId", Long.valueOf(model.eventId));
}

@Override
public void bindToStatement(SQLiteStatement statement, AndroidCalendarEntry model) {
// Index 1 is the only placeholder in the insert query, and it stands for eventId.
statement.bindLong(1, model.eventId);
}

@Override
public boolean exists(AndroidCalendarEntry model) {
// An id of 0, which is what a fresh instance holds, counts as not yet stored.
return model.id > 0;
}

@Override
public long getAutoIncrementingId(AndroidCalendarEntry model) {
return (long)model.id;
}

@Override
public ConditionQueryBuilder<AndroidCalendarEntry> getPrimaryModelWhere(AndroidCalendarEntry model) {
return new ConditionQueryBuilder<AndroidCalendarEntry>(AndroidCalendarEntry.class, Condition.column("id").is(model.id));
}

@Override
public void loadFromCursor(Cursor cursor, AndroidCalendarEntry model) {
// A column missing from the cursor gives -1, and the matching field is then left unchanged.
int columnIndex0 = cursor.getColumnIndex("id");
if (columnIndex0 != -1) {
final int tmp = cursor.getInt(columnIndex0);
model.id = tmp;
}

int columnIndex1 = cursor.getColumnIndex("eventId");
if (columnIndex1 != -1) {
final long tmp1 = cursor.getLong(columnIndex1);
model.eventId = tmp1;
}
}

@Override
public final AndroidCalendarEntry newInstance() {
return new AndroidCalendarEntry();
}

@Override
public void updateAutoIncrement(AndroidCalendarEntry model, long id) {
// Narrows the row id from long to int.
model.id = (int)id;
}
}
