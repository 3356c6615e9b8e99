package de.obretix.unidos.model.POJOS;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import app.query.SelectQuery;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Maps Channel to the Channel table; column positions, names and order here must stay in step with
 * Channel$Table and the creation query.
 */
public final class Channel$Adapter extends ModelAdapter<Channel> {
  /**
   * Returns the table name for this ModelAdapter.
   *
   * @return The table name.
   */
  @Override
  public final String getTableName() {
    return Channel$Table.TABLE_NAME;
  }

  /**
   * Returns the model class of this ModelAdapter.
   *
   * @return The class type.
   */
  @Override
  public final Class<Channel> getModelClass() {
    return Channel.class;
  }

  /**
   * Creates a new, empty {@link Channel}.
   *
   * @return A new {@link Channel}
   */
  @Override
  public final Channel newInstance() {
    return new Channel();
  }

  /**
   * Builds the primary key condition with a placeholder for the id.
   *
   * @return The primary condition for this table.
   */
  @Override
  public final ConditionQueryBuilder<Channel> createPrimaryModelWhere() {
    // The "?" is a placeholder that the caller binds to an id later.
    return new ConditionQueryBuilder<>(Channel.class, Condition.column(Channel$Table.ID).is("?"));
  }

  /**
   * Returns the name of the column that is used for caching by its id.
   *
   * @return The name of the primary column name that is cached on.
   */
  @Override
  public final String getCachingColumnName() {
    return Channel$Table.ID;
  }

  /**
   * Returns the value that is used for caching by its id.
   *
   * @return The id of the object to cache on.
   */
  @Override
  public final long getCachingId(Channel model) {
    // The int id widens to long for the cache key.
    return model.id;
  }

  /**
   * Returns the primary key condition for the given model.
   *
   * @return The primary condition of the model.
   */
  @Override
  public final ConditionQueryBuilder<Channel> getPrimaryModelWhere(Channel model) {
    return new ConditionQueryBuilder<>(Channel.class, Condition.column(Channel$Table.ID).is(model.id));
  }

  /**
   * Binds the {@link Channel} to a {@link SQLiteStatement}.
   */
  @Override
  public final void bindToStatement(SQLiteStatement statement, Channel model) {
    // Indexes 1 to 7 follow the column order of getInsertStatementQuery(); reordering either side
    // swaps values between columns.
    statement.bindLong(1, model.id);
    if (model.name != null) {
      statement.bindString(2, model.name);
    } else {
      statement.bindNull(2);
    }
    if (model.imageUrl != null) {
      statement.bindString(3, model.imageUrl);
    } else {
      statement.bindNull(3);
    }
    // The boolean goes through the registered Boolean type converter and is stored as an Integer.
    statement.bindLong(4, ((Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isFollowing)).intValue());
    if (model.letter != null) {
      statement.bindString(5, model.letter);
    } else {
      statement.bindNull(5);
    }
    if (model.color != null) {
      statement.bindString(6, model.color);
    } else {
      statement.bindNull(6);
    }
    if (model.website != null) {
      statement.bindString(7, model.website);
    } else {
      statement.bindNull(7);
    }
  }

  /**
   * Load an existing {@link Channel} from {@link Cursor}.
   *
   * @param cursor   The cursor to pull from
   * @param instance The {@link Channel} to load to
   */
  @Override
  public final void loadFromCursor(Cursor cursor, Channel instance) {
    // A column missing from the cursor (index -1) leaves that field unchanged, so a partial
    // projection keeps the instance's previous values.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1) {
      instance.id = cursor.getInt(index_id);
    }
    int index_name = cursor.getColumnIndex("name");
    if (index_name != -1) {
      if (cursor.isNull(index_name)) {
        instance.name = null;
      } else {
        instance.name = cursor.getString(index_name);
      }
    }
    int index_imageUrl = cursor.getColumnIndex("imageUrl");
    if (index_imageUrl != -1) {
      if (cursor.isNull(index_imageUrl)) {
        // A NULL column overrides the empty default, and hasImageUrl() still reports false because
        // isEmpty treats null as empty.
        instance.imageUrl = null;
      } else {
        instance.imageUrl = cursor.getString(index_imageUrl);
      }
    }
    int index_isFollowing = cursor.getColumnIndex("isFollowing");
    if (index_isFollowing != -1) {
      // Reverses the converter used when binding, turning the stored Integer back into a boolean.
      instance.isFollowing = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(index_isFollowing));
    }
    int index_letter = cursor.getColumnIndex("letter");
    if (index_letter != -1) {
      if (cursor.isNull(index_letter)) {
        instance.letter = null;
      } else {
        instance.letter = cursor.getString(index_letter);
      }
    }
    int index_color = cursor.getColumnIndex("color");
    if (index_color != -1) {
      if (cursor.isNull(index_color)) {
        instance.color = null;
      } else {
        instance.color = cursor.getString(index_color);
      }
    }
    int index_website = cursor.getColumnIndex("website");
    if (index_website != -1) {
      if (cursor.isNull(index_website)) {
        instance.website = null;
      } else {
        instance.website = cursor.getString(index_website);
      }
    }
  }

  /**
   * Binds the values of a {@link Channel} to a {@link ContentValues}.
   */
  @Override
  public final void bindToContentValues(ContentValues contentValues, Channel model) {
    contentValues.put(Channel$Table.ID, model.id);
    // Null strings are put as null and stored as SQL NULL.
    contentValues.put(Channel$Table.NAME, model.name);
    contentValues.put(Channel$Table.IMAGEURL, model.imageUrl);
    contentValues.put(Channel$Table.ISFOLLOWING, (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isFollowing));
    contentValues.put(Channel$Table.LETTER, model.letter);
    contentValues.put(Channel$Table.COLOR, model.color);
    contentValues.put(Channel$Table.WEBSITE, model.website);
  }

  /**
   * Returns the string version of the INSERT INTO statement without the values.
   *
   * @return The insert table sql
   */
  @Override
  public final String getInsertStatementQuery() {
    // Upper-case column names still match the lower-case ones in the creation query, since SQLite
    // identifiers are case-insensitive.
    return "INSERT INTO `Channel` (`ID`, `NAME`, `IMAGEURL`, `ISFOLLOWING`, `LETTER`, `COLOR`, `WEBSITE`) VALUES (?, ?, ?, ?, ?, ?, ?)";
  }

  /**
   * Returns true if the {@link Channel} exists in the DB.
   *
   * @param model  The model to check existence for.
   * @return True if it exists in the DB.
   */
  @Override
  public final boolean exists(Channel model) {
    // Looks the row up by primary key alone; the other columns do not matter.
    return new SelectQuery()
    .from(Channel.class)
    .where(getPrimaryModelWhere(model)).hasData();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final String getCreationQuery() {
    // id is the primary key, so a plain INSERT of an existing id fails with a constraint error.
    return "CREATE TABLE IF NOT EXISTS `Channel`(`id` INTEGER, `name` TEXT, `imageUrl` TEXT, `isFollowing` INTEGER, `letter` TEXT, `color` TEXT, `website` TEXT, PRIMARY KEY(`id`));";
  }
}
