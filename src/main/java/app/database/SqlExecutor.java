package app.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * Helper class for executing sql commands on a database.
 */

public class SqlExecutor {
    /**
     * Executes a compiled sql statement that does not return a result. This should be used for
     * all insert / update / delete statements.
     *
     * @param db            Database object to execute sql on
     * @param sqlStatement  SQL statement to execute, must be valid
     * @return              Number of rows which were affected by this statement
     */
    public static long executeStatement(SQLiteDatabase db, String sqlStatement) {
        // The string is compiled anew on every call; no compiled statement is kept between calls.
        SQLiteStatement statement = db.compileStatement(sqlStatement);
        // The affected row count comes back as an int and is widened to long here, so it never
        // exceeds the int range.
        try {
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    /**
     * Updates a data value in a row. If the value is already in the table and the conflict
     * algorithm is set so an exception gets thrown as soon as we have conflicting values. These can
     * be ignored by setting algorithm CONFLICT_IGNORE. If CONFLICT_REPLACE is set, we also catch
     * this case.
     *
     * @param db                    The database to write changes to
     * @param table                 Table name where changes are suggested
     * @param values                Map with new row values. The keys are column names
     * @param whereClause           The arguments for the WHERE clause of this update
     * @param whereArgs             Arguments for the SQL where statement
     * @param conflictAlgorithm     One of the sql conflict algorithms to resolve conflicts
     * @return                      The number of rows affected by this SQLite statement
     */
    public static long updateRowsOnConflict(SQLiteDatabase db,
                                            String table,
                                            ContentValues values,
                                            String whereClause,
                                            String[] whereArgs,
                                            int conflictAlgorithm) {
        // A null whereClause updates every row of the table. With CONFLICT_IGNORE, a row that
        // would violate a constraint is skipped instead of raising an error.
        return db.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
    }
}
