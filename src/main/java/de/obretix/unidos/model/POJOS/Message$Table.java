/*
 * Holds the Message table name and its column names as constants, spelled as in the creation query
 * and the cursor lookups of Message$Adapter.
 */
package de.obretix.unidos.model.POJOS;

public final class Message$Table {
   public static final String ID = "id";

  public static final String MESSAGE = "message";

  public static final String MESSAGEWITHEVENTS = "messageWithEvents";

  public static final String SENDEREMAIL = "senderEMail";

  public static final String SENDERNAME = "senderName";

  public static final String TIMESTAMP = "timestamp";

  public static final String DATETIME = "dateTime";

  public static final String ISREAD = "isRead";

  public static final String ISFAVOURITE = "isFavourite";

  public static final String DATEASSTRING = "dateAsString";

   /**
    * Its value is the plain column name channel, the foreign key column.
    */
   public static final String CHANNEL_CHANNEL = "channel";

  public static final String TABLE_NAME = "Message";

}
