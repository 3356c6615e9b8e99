/*
 * Column names of the TimeTableEntry table, used by the adapter as ContentValues keys and cursor
 * lookups.
 */
package de.obretix.unidos.model.POJOS;

public final class TimeTableEntry$Table
{
  public static final String NAME = "name";

  public static final String ID = "id";

  public static final String LECTURER = "lecturer";

  public static final String ROOM = "room";

  public static final String TTE_SET = "TTE_SET";

  public static final String DATES = "dates";

  public static final String TABLE_NAME = "TimeTableEntry";
}
