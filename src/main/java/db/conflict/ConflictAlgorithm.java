/*
 * Lists the SQLite conflict strategies; toSqlCode maps each one to the matching SQLiteDatabase
 * CONFLICT_ constant.
 */
package db.conflict;

import android.database.sqlite.SQLiteDatabase;

public enum ConflictAlgorithm {

    NONE,
    ROLLBACK,
    ABORT,
    FAIL,
    IGNORE,
    REPLACE;

    //~ Constructor
    ConflictAlgorithm() {

    }

    /**
     * Returns the {@link SQLiteDatabase} conflict code for
     * the given {@link ConflictAlgorithm}.
     */
    public static int toSqlCode(ConflictAlgorithm conflictAlgorithm) {
        // A null argument makes this switch throw NullPointerException.
        switch (conflictAlgorithm) {
            case NONE:
                // 0 equals SQLiteDatabase.CONFLICT_NONE.
                return 0;
            case ROLLBACK:
                return SQLiteDatabase.CONFLICT_ROLLBACK;
            case ABORT:
                return SQLiteDatabase.CONFLICT_ABORT;
            case FAIL:
                return SQLiteDatabase.CONFLICT_FAIL;
            case IGNORE:
                return SQLiteDatabase.CONFLICT_IGNORE;
            case REPLACE:
                return SQLiteDatabase.CONFLICT_REPLACE;
        }
        // Every constant returns above; this line exists because Java does not treat a switch over
        // an enum as exhaustive.
        return 0;
    }
}
