/*
 * Holds the table name and the column names of the Channel table; Channel$Adapter uses them for
 * its primary-key condition, its caching column and its ContentValues keys.
 */
package de.obretix.unidos.model.POJOS;

public final class Channel$Table{
  public static final String TABLE_NAME = "Channel";

  public static final String ID = "id";

  public static final String NAME = "name";

  public static final String IMAGEURL = "imageUrl";

  public static final String ISFOLLOWING = "isFollowing";

  public static final String LETTER = "letter";

  public static final String COLOR = "color";

  public static final String WEBSITE = "website";

}
