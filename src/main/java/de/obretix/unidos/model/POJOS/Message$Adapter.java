/*
 * Maps Message objects to and from rows of the Message table for DBFlow's ModelAdapter.
 * getCreationQuery defines the table, and getInsertStatementQuery supplies eleven placeholders
 * that bindToStatement fills in the same column order. bindToContentValues offers the same mapping
 * keyed by column name. Dates, booleans and the DateCopy value pass through the converters
 * FlowManager registers for their classes, and the channel is saved before its id is written as
 * the foreign key. loadFromCursor reverses the mapping and fetches the referenced Channel with a
 * second query.
 */
package de.obretix.unidos.model.POJOS;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;

import app.common.DateCopy;

import app.query.SelectQuery;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.Date;

public final class Message$Adapter extends ModelAdapter<Message> {

  @Override
  public final Class<Message> getModelClass() {
    return Message.class;
  }

  @Override
  public final String getTableName() {
    return Message$Table.TABLE_NAME;
  }

  @Override
  public final Message newInstance() {
    return new Message();
  }

  @Override
  public final ConditionQueryBuilder<Message> createPrimaryModelWhere() {
    // The "?" placeholder makes this a generic primary-key condition for any row, unlike
    // getPrimaryModelWhere, which embeds one model's actual id.
    return new ConditionQueryBuilder<>(Message.class, Condition.column(Message$Table.ID).is("?"));
  }

  @Override
  public final String getCreationQuery() {
    // id is the primary key, and channel references the id column of the Channel table, whose name
    // is read from FlowManager so it follows that model's own mapping.
    return "CREATE TABLE IF NOT EXISTS `Message`(`id` INTEGER, `message` TEXT, "
      + "`messageWithEvents` TEXT, "
      + "`senderEMail` TEXT, `senderName` TEXT, `timestamp` INTEGER, `dateTime` INTEGER, `isRead` INTEGER, "
      + "`isFavourite` INTEGER, `dateAsString` TEXT, "
      + " `channel` INTEGER, PRIMARY KEY(`id`), "
      + "FOREIGN KEY(`channel`) REFERENCES "
      + "`" + FlowManager.getTableName(Channel.class) 
      + "` (`id`) ON "
      + "UPDATE NO ACTION ON DELETE NO ACTION "
      + ");";
  }

  @Override
  public final String getInsertStatementQuery() {
    // The column names differ in case from the creation query, which SQLite accepts because
    // identifiers are case-insensitive. The order here must match the bind indexes used in
    // bindToStatement.
    return "INSERT INTO `Message` (`ID`, `MESSAGE`, `MESSAGEWITHEVENTS`, `SENDEREMAIL`, `SENDERNAME`, `TIMESTAMP`, `DATETIME`, `ISREAD`, `ISFAVOURITE`, `DATEASSTRING`, `channel`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
  }

  @Override

  public final void bindToStatement(SQLiteStatement statement, Message model) {
    statement.bindLong(1, model.id);
    if (model.message != null) {
      statement.bindString(2, model.message);
    } else {
      statement.bindNull(2);
    }
    if (model.messageWithEvents != null) {
      statement.bindString(3, model.messageWithEvents);
    } else {
      statement.bindNull(3);
    }
    if (model.senderEMail != null) {
      statement.bindString(4, model.senderEMail);
    } else {
      statement.bindNull(4);
    }
    if (model.senderName != null) {
      statement.bindString(5, model.senderName);
    } else {
      statement.bindNull(5);
    }
    statement.bindLong(6, model.timestamp);
    if (model.dateTime != null) {
      // The Date converter yields a Long, which bindLong unboxes. A null dateTime is stored as
      // NULL instead of being passed to the converter.
      statement.bindLong(7, (Long) FlowManager.getTypeConverterForClass(Date.class).getDBValue(model.dateTime));
    } else {
      statement.bindNull(7);
    }
    // isRead and isFavourite are primitives, so the Boolean converter always gets a value and
    // these columns are never bound as NULL on this path.
    statement.bindLong(8, ((Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isRead)).intValue());
    statement.bindLong(9, ((Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isFavourite)).intValue());
    if (model.dateAsString != null) {
      statement.bindString(10, (String) FlowManager.getTypeConverterForClass(DateCopy.class).getDBValue(model.dateAsString));
    } else {
      statement.bindNull(10);
    }
    // Saving the channel first writes the referenced Channel row before the message points at it.
    // This runs on every bind, so each bind of a message also saves its channel.
    BaseModel local_channel = model.channel;
    if (local_channel != null) {
      local_channel.save(false);
    }
    // Without a channel, the foreign key column is stored as NULL.
    if (local_channel != null) {
      if (Integer.valueOf(model.channel.id) != null) {
        statement.bindLong(11, Integer.valueOf(model.channel.id));
      } else {
        statement.bindNull(11);
      }
    } else {
      statement.bindNull(11);
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, Message model) {
    // This is the same mapping as bindToStatement, keyed by column name instead of position. Here
    // dateTime and dateAsString reach their converters even when they are null.
    values.put("id", model.id);
    values.put("message", model.message);
    values.put("messageWithEvents", model.messageWithEvents);
    values.put("senderEMail", model.senderEMail);
    values.put("senderName", model.senderName);
    values.put("timestamp", model.timestamp);
    values.put("dateTime", (Long) FlowManager.getTypeConverterForClass(Date.class).getDBValue(model.dateTime));
    values.put("isRead", (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isRead));
    values.put("isFavourite", (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isFavourite));
    values.put("dateAsString", (String) FlowManager.getTypeConverterForClass(DateCopy.class).getDBValue(model.dateAsString));
    // The channel is handled as in bindToStatement: it is saved first, then its id is written, or
    // NULL when there is no channel.
    BaseModel local_channel = model.channel;
    if (local_channel != null) {
      local_channel.save(false);
    }
    if (local_channel != null) {
      values.put("channel", Integer.valueOf(model.channel.id));
    } else {
      values.putNull("channel");
    }
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Message model) {
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1) {
      model.id = cursor.getInt(index_id);
    }
    int index_message = cursor.getColumnIndex("message");
    if (index_message != -1) {
      if (cursor.isNull(index_message)) {
        model.message = null;
      } else {
        model.message = cursor.getString(index_message);
      }
    }
    int index_messageWithEvents = cursor.getColumnIndex("messageWithEvents");
    if (index_messageWithEvents != -1) {
      if (cursor.isNull(index_messageWithEvents)) {
        model.messageWithEvents = null;
      } else {
        model.messageWithEvents = cursor.getString(index_messageWithEvents);
      }
    }
    int index_senderEMail = cursor.getColumnIndex("senderEMail");
    if (index_senderEMail != -1) {
      if (cursor.isNull(index_senderEMail)) {
        model.senderEMail = null;
      } else {
        model.senderEMail = cursor.getString(index_senderEMail);
      }
    }
    int index_senderName = cursor.getColumnIndex("senderName");
    if (index_senderName != -1) {
      if (cursor.isNull(index_senderName)) {
        model.senderName = null;
      } else {
        model.senderName = cursor.getString(index_senderName);
      }
    }
    int index_timestamp = cursor.getColumnIndex("timestamp");
    if (index_timestamp != -1) {
      model.timestamp = cursor.getLong(index_timestamp);
    }
    int index_dateTime = cursor.getColumnIndex("dateTime");
    if (index_dateTime != -1) {
      if (cursor.isNull(index_dateTime)) {
        // A NULL column is still passed to the converter, so the field gets whatever the converter
        // returns for null.
        model.dateTime = (Date) FlowManager.getTypeConverterForClass(Date.class).getModelValue(null);
      } else {
        model.dateTime = (Date) FlowManager.getTypeConverterForClass(Date.class).getModelValue(cursor.getLong(index_dateTime));
      }
    }
    int index_isRead = cursor.getColumnIndex("isRead");
    if (index_isRead != -1) {
      // The stored integer is turned back into a Boolean by the same converter used when binding,
      // then unboxed into the primitive field.
      model.isRead = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(index_isRead));
    }
    int index_isFavourite = cursor.getColumnIndex("isFavourite");
    if (index_isFavourite != -1) {
      model.isFavourite = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(index_isFavourite));
    }
    int index_dateAsString = cursor.getColumnIndex("dateAsString");
    if (index_dateAsString != -1) {
      if (cursor.isNull(index_dateAsString)) {
        model.dateAsString = (DateCopy) FlowManager.getTypeConverterForClass(DateCopy.class).getModelValue(null);
      } else {
        model.dateAsString = (DateCopy) FlowManager.getTypeConverterForClass(DateCopy.class).getModelValue(cursor.getString(index_dateAsString));
      }
    }
    int index_channel = cursor.getColumnIndex("channel");
    // Each row with a non-null channel costs one extra query on the Channel table. A NULL channel
    // leaves model.channel unchanged rather than clearing it.
    if (index_channel != -1 && !cursor.isNull(index_channel)) {
      model.channel = new SelectQuery().from(Channel.class)
          .limitOne()
          .and(Condition.column("id").is(cursor.getInt(index_channel))).querySingle();
    }
  }

  @Override
  public boolean exists(Message model) {
    // The check looks only at id, so any stored row with the same id counts, whatever its other
    // fields hold.
    return new SelectQuery().from(Message.class).where(getPrimaryModelWhere(model)).hasData();
  }

  @Override
  public long getCachingId(Message model) {
    // id serves directly as the caching key, matching the column returned by getCachingColumnName.
    return model.id;
  }

  @Override
  public ConditionQueryBuilder<Message> getPrimaryModelWhere(Message model) {
    return new ConditionQueryBuilder<>(Message.class, Condition.column("id").is(model.id));
  }

  @Override
  public String getCachingColumnName() {
    return Message$Table.ID;
  }
}
