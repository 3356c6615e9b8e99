package app.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * This interface defines callbacks for different normal database actions.
 */

public interface DatabaseCallback {
    void onCreate(SQLiteDatabase db);

    /**
     * Receives both schema version numbers so the implementer can migrate from the old to the new
     * one.
     */
    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    void onOpen(SQLiteDatabase db);
}
