/*
 * Maps MessageEvent objects to and from rows of the MessageEvent table for DBFlow. The creation
 * query, the eleven-placeholder insert statement and bindToStatement share one column order.
 * bindToContentValues writes the same values by column name, and loadFromCursor reads them back.
 * Start and end dates go through the registered Date converter and isAllDay through the Boolean
 * converter. The table declares no foreign key, so an event is tied to its message only by the
 * messageId value.
 */
package de.obretix.unidos.model.POJOS;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;

import app.query.SelectQuery;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.Date;

public final class MessageEvent$Adapter extends ModelAdapter<MessageEvent> {

  @Override
  public final Class<MessageEvent> getModelClass() {
    return MessageEvent.class;
  }

  @Override
  public final String getTableName() {
    return MessageEvent$Table.TABLE_NAME;
  }

  @Override
  public final MessageEvent newInstance() {
    return new MessageEvent();
  }

  @Override
  public final ConditionQueryBuilder<MessageEvent> createPrimaryModelWhere() {
    // This is the generic primary-key condition, with a placeholder in place of a concrete id.
    return new ConditionQueryBuilder<>(MessageEvent.class, Condition.column(MessageEvent$Table.ID).is("?"));
  }

  @Override
  public final String getCreationQuery() {
    // UNIQUE on eventId and messageId with ON CONFLICT REPLACE means inserting an event already
    // stored for the same message deletes the old row and keeps the new one, even when the ids
    // differ. The same eventId may still appear under different messages.
    return "CREATE TABLE IF NOT EXISTS `MessageEvent`(`id` INTEGER, `eventId` INTEGER, "
      + "`messageId` INTEGER, `text` TEXT, "
      + "`title` TEXT, `place` TEXT, `dateTimeStart` INTEGER, `dateTimeEnd` INTEGER, "
      + "`timestamp_start` INTEGER, `timestamp_end` INTEGER, "
      + "`isAllDay` INTEGER, UNIQUE (`eventId`, `messageId`) ON CONFLICT REPLACE, PRIMARY KEY(`id`)"
      + ");";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Positions 1 to 11 here correspond to the bind indexes used in bindToStatement.
    return "INSERT INTO `MessageEvent` (`ID`, `EVENTID`, `MESSAGEID`, `TEXT`, `TITLE`, `PLACE`, `DATETIMESTART`, `DATETIMEEND`, `TIMESTAMP_START`, `TIMESTAMP_END`, `ISALLDAY`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
  }

  @Override

  public final void bindToStatement(SQLiteStatement statement, MessageEvent model) {
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.eventId);
    statement.bindLong(3, model.messageId);
    if (model.text != null) {
      statement.bindString(4, model.text);
    } else {
      statement.bindNull(4);
    }
    if (model.title != null) {
      statement.bindString(5, model.title);
    } else {
      statement.bindNull(5);
    }
    if (model.place != null) {
      statement.bindString(6, model.place);
    } else {
      statement.bindNull(6);
    }
    // A null start or end date becomes SQL NULL; otherwise the Long from the Date converter is
    // bound.
    if (model.dateTimeStart != null) {
      statement.bindLong(7, (Long) FlowManager.getTypeConverterForClass(Date.class).getDBValue(model.dateTimeStart));
    } else {
      statement.bindNull(7);
    }
    if (model.dateTimeEnd != null) {
      statement.bindLong(8, (Long) FlowManager.getTypeConverterForClass(Date.class).getDBValue(model.dateTimeEnd));
    } else {
      statement.bindNull(8);
    }
    // The second-based timestamps are stored next to the converted dates, and getDateTimeStart and
    // getDateTimeEnd read only these timestamps.
    statement.bindLong(9, model.timestamp_start);
    statement.bindLong(10, model.timestamp_end);
    statement.bindLong(11, ((Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isAllDay)).intValue());
  }

  @Override
  public final void bindToContentValues(ContentValues values, MessageEvent model) {
    values.put("id", model.id);
    values.put("eventId", model.eventId);
    values.put("messageId", model.messageId);
    values.put("text", model.text);
    values.put("title", model.title);
    values.put("place", model.place);
    // Here the Date converter receives the fields even when they are null.
    values.put("dateTimeStart", (Long) FlowManager.getTypeConverterForClass(Date.class).getDBValue(model.dateTimeStart));
    values.put("dateTimeEnd", (Long) FlowManager.getTypeConverterForClass(Date.class).getDBValue(model.dateTimeEnd));
    values.put("timestamp_start", model.timestamp_start);
    values.put("timestamp_end", model.timestamp_end);
    values.put("isAllDay", (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isAllDay));
  }

  @Override
  public final void loadFromCursor(Cursor cursor, MessageEvent model) {
    // Columns missing from the cursor leave the field unchanged. id is read with getLong because
    // the field is a long, while eventId and messageId are ints.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1) {
      model.id = cursor.getLong(index_id);
    }
    int index_eventId = cursor.getColumnIndex("eventId");
    if (index_eventId != -1) {
      model.eventId = cursor.getInt(index_eventId);
    }
    int index_messageId = cursor.getColumnIndex("messageId");
    if (index_messageId != -1) {
      model.messageId = cursor.getInt(index_messageId);
    }
    int index_text = cursor.getColumnIndex("text");
    if (index_text != -1) {
      if (cursor.isNull(index_text)) {
        model.text = null;
      } else {
        model.text = cursor.getString(index_text);
      }
    }
    int index_title = cursor.getColumnIndex("title");
    if (index_title != -1) {
      if (cursor.isNull(index_title)) {
        model.title = null;
      } else {
        model.title = cursor.getString(index_title);
      }
    }
    int index_place = cursor.getColumnIndex("place");
    if (index_place != -1) {
      if (cursor.isNull(index_place)) {
        model.place = null;
      } else {
        model.place = cursor.getString(index_place);
      }
    }
    int index_dateTimeStart = cursor.getColumnIndex("dateTimeStart");
    if (index_dateTimeStart != -1) {
      if (cursor.isNull(index_dateTimeStart)) {
        // A NULL date column is handed to the converter, and its result for null becomes the field
        // value.
        model.dateTimeStart = (Date) FlowManager.getTypeConverterForClass(Date.class).getModelValue(null);
      } else {
        model.dateTimeStart = (Date) FlowManager.getTypeConverterForClass(Date.class).getModelValue(cursor.getLong(index_dateTimeStart));
      }
    }
    int index_dateTimeEnd = cursor.getColumnIndex("dateTimeEnd");
    if (index_dateTimeEnd != -1) {
      if (cursor.isNull(index_dateTimeEnd)) {
        model.dateTimeEnd = (Date) FlowManager.getTypeConverterForClass(Date.class).getModelValue(null);
      } else {
        model.dateTimeEnd = (Date) FlowManager.getTypeConverterForClass(Date.class).getModelValue(cursor.getLong(index_dateTimeEnd));
      }
    }
    int index_timestamp_start = cursor.getColumnIndex("timestamp_start");
    if (index_timestamp_start != -1) {
      model.timestamp_start = cursor.getLong(index_timestamp_start);
    }
    int index_timestamp_end = cursor.getColumnIndex("timestamp_end");
    if (index_timestamp_end != -1) {
      model.timestamp_end = cursor.getLong(index_timestamp_end);
    }
    int index_isAllDay = cursor.getColumnIndex("isAllDay");
    if (index_isAllDay != -1) {
      // isAllDay is converted back from the stored integer and unboxed into the primitive field.
      model.isAllDay = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(index_isAllDay));
    }
  }

  @Override
  public boolean exists(MessageEvent model) {
    // Existence depends only on id. A row that matches on eventId and messageId but has another id
    // is not found here, although an insert would replace it through the UNIQUE constraint.
    return new SelectQuery().from(MessageEvent.class).where(getPrimaryModelWhere(model)).hasData();
  }

  @Override
  public long getCachingId(MessageEvent model) {
    // The long id serves directly as the caching key.
    return model.id;
  }

  @Override
  public ConditionQueryBuilder<MessageEvent> getPrimaryModelWhere(MessageEvent model) {
    return new ConditionQueryBuilder<>(MessageEvent.class, Condition.column("id").is(model.id));
  }

  @Override
  public String getCachingColumnName() {
    return MessageEvent$Table.ID;
  }
}
