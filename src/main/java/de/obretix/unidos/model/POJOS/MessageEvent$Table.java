/*
 * Holds the MessageEvent table name and its column names as constants, spelled as in the creation
 * query and the cursor lookups of MessageEvent$Adapter.
 */
package de.obretix.unidos.model.POJOS;

public final class MessageEvent$Table {
   public static final String ID = "id";

  public static final String EVENTID = "eventId";

  public static final String MESSAGEID = "messageId";

  public static final String TEXT = "text";

  public static final String TITLE = "title";

  public static final String PLACE = "place";

  public static final String DATETIMESTART = "dateTimeStart";

  public static final String DATETIMEEND = "dateTimeEnd";

  /**
   * timestamp_start and timestamp_end keep their underscores, unlike the camel-case names of the
   * other columns.
   */
  public static final String TIMESTAMP_START = "timestamp_start";

  public static final String TIMESTAMP_END = "timestamp_end";

  public static final String ISALLDAY = "isAllDay";

   public static final String TABLE_NAME = "MessageEvent";

}
