/*
 * Maps TimeTableEntry objects to and from the SQLite table TimeTableEntry for the DBFlow
 * ModelAdapter base class. The table keeps six text columns, with id as primary key; every other
 * field of the entry stays out of the database. Writes go either through ContentValues or through
 * a prepared insert whose six placeholders bindToStatement fills in the same column order. Reads
 * go through loadFromCursor. The dates list becomes one string and back through the type converter
 * registered for List, and both the existence check and the primary condition match on the id
 * column.
 */
package de.obretix.unidos.model.POJOS;

import static de.obretix.unidos.model.POJOS.TimeTableEntry$Table.DATES;
import static de.obretix.unidos.model.POJOS.TimeTableEntry$Table.ID;
import static de.obretix.unidos.model.POJOS.TimeTableEntry$Table.LECTURER;
import static de.obretix.unidos.model.POJOS.TimeTableEntry$Table.NAME;
import static de.obretix.unidos.model.POJOS.TimeTableEntry$Table.ROOM;
import static de.obretix.unidos.model.POJOS.TimeTableEntry$Table.TTE_SET;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import app.query.SelectQuery;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.List;

public final class TimeTableEntry$Adapter extends ModelAdapter<TimeTableEntry>
{
  @Override
  public ConditionQueryBuilder<TimeTableEntry> createPrimaryModelWhere()
  {
    // Leaves the id as a ? placeholder rather than a value; getPrimaryModelWhere builds the same
    // condition with the entry's own id instead.
    return new ConditionQueryBuilder<>(TimeTableEntry.class, Condition.column("id").is("?"));
  }

  @Override
  public String getCreationQuery()
  {
    // IF NOT EXISTS makes repeated calls harmless, and these column names must agree with the
    // TimeTableEntry$Table constants used for binding and reading.
    return "CREATE TABLE IF NOT EXISTS `TimeTableEntry`(`name` TEXT, `id` TEXT, `lecturer` TEXT, `room` TEXT, `TTE_SET` TEXT, `dates` TEXT, PRIMARY KEY(`id`));";
  }

  @Override
  public final String getInsertStatementQuery()
  {
    // Placeholder positions 1 to 6 follow this column list and bindToStatement binds by those
    // positions, so reordering here needs the same change there. SQLite compares column names
    // without regard to case, so NAME matches name.
    return "INSERT INTO `TimeTableEntry` (`NAME`, `ID`, `LECTURER`, `ROOM`, `TTE_SET`, `DATES`) VALUES (?, ?, ?, ?, ?, ?)";
  }

  @Override
  public Class<TimeTableEntry> getModelClass()
  {
    return TimeTableEntry.class;
  }

  @Override
  public String getTableName()
  {
    return "TimeTableEntry";
  }

  @Override 
  public void bindToContentValues(ContentValues values, TimeTableEntry m)
  {
    values.put(NAME, m.name);
    values.put(ID, m.id);
    values.put(LECTURER, m.lecturer);
    values.put(ROOM, m.room);
    values.put(TTE_SET, m.set);
    // dates is stored as one TEXT value made by the List type converter; the cast relies on that
    // converter returning a String.
    values.put(DATES, (String) FlowManager.getTypeConverterForClass(List.class).getDBValue(m.dates));
  }

  @Override
  public void bindToStatement(SQLiteStatement statement, TimeTableEntry m) {
    // Each null field is bound as SQL NULL, so every one of the six positions gets a value.
    if(m.name != null) {
      statement.bindString(1, m.name);
    } else {
      statement.bindNull(1);
    }
    if(m.id != null) {
      statement.bindString(2, m.id);
    } else {
      statement.bindNull(2);
    }
    if(m.lecturer != null) {
      statement.bindString(3, m.lecturer);
    } else {
      statement.bindNull(3);
    }
    if(m.room != null) {
      statement.bindString(4, m.room);
    } else {
      statement.bindNull(4);
    }
    if(m.set != null) {
      statement.bindString(5, m.set);
    } else {
      statement.bindNull(5);
    }
    // The converter is only called for a non-null list; a null list becomes NULL in position 6.
    if(m.dates != null) {
      statement.bindString(6, (String) FlowManager.getTypeConverterForClass(List.class).getDBValue(m.dates));
    } else {
      statement.bindNull(6);
    }
  }

  @Override
  public boolean exists(TimeTableEntry m)
  {
    // Runs a SELECT on the id of m and reports whether at least one row came back.
    return new SelectQuery().from(TimeTableEntry.class).where(getPrimaryModelWhere(m)).hasData();
  }

  @Override
  public ConditionQueryBuilder<TimeTableEntry> getPrimaryModelWhere(TimeTableEntry m)
  {
    return new ConditionQueryBuilder<>(TimeTableEntry.class,
        Condition.column("id").is(m.id)
      );
  }

  @Override
  public void loadFromCursor(Cursor cursor, TimeTableEntry m)
  {
    {
      // A column absent from the cursor (index -1) leaves the field as it was, so a query
      // selecting only some columns overwrites just those. A SQL NULL sets the field to null.
      int index = cursor.getColumnIndex(NAME);
      if(index != -1)
      {
        if(cursor.isNull(index)) {
          m.name = null;
        }
        else {
          m.name = cursor.getString(index);
        }
      }
    }
    {
      int index = cursor.getColumnIndex(ID);
      if(index != -1)
      {
        if(cursor.isNull(index)) {
          m.id = null;
        }
        else {
          m.id = cursor.getString(index);
        }
      }
    }
    {
      int index = cursor.getColumnIndex(LECTURER);
      if(index != -1)
      {
        if(cursor.isNull(index)) {
          m.lecturer = null;
        }
        else {
          m.lecturer = cursor.getString(index);
        }
      }
    }
    {
      int index = cursor.getColumnIndex(ROOM);
      if(index != -1)
      {
        if(cursor.isNull(index)) {
          m.room = null;
        }
        else {
          m.room = cursor.getString(index);
        }
      }
    }
    {
      int index = cursor.getColumnIndex(TTE_SET);
      if(index != -1)
      {
        if(cursor.isNull(index)) {
          m.set = null;
        }
        else {
          m.set = cursor.getString(index);
        }
      }
    }
    {
      int index = cursor.getColumnIndex(DATES);
      if(index != -1)
      {
        if(cursor.isNull(index)) {
          // Unlike the text columns, a NULL dates value still goes through the converter, so the
          // field gets whatever the converter returns for null.
          m.dates = (List) FlowManager.getTypeConverterForClass(List.class).getModelValue(null);
        }
        else {
          m.dates = (List) FlowManager.getTypeConverterForClass(List.class).getModelValue(cursor.getString(index));
        }
      }
    }
  }

  @Override
  public final TimeTableEntry newInstance()
  {
    return new TimeTableEntry();
  }
}
