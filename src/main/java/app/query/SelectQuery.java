/*
 * Produces the SELECT start of a query, which FromQuery then extends with the table. distinctType
 * chooses what follows SELECT: nothing for -1, DISTINCT, ALL, or, for FUNCTION, an uppercased
 * function call over one quoted column. After that the given columns are listed; with no columns,
 * "*" is written unless the type is FUNCTION.
 */
package app.query;

import com.raizlabs.android.dbflow.sql.Queryable;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

import db.model.Persistable;

/**
 * Builds a SELECT statement.
 */
public class SelectQuery implements Queryable {

    public String functionName;
    public String columnName;

    public static final int DISTINCT = 0;
    public static final int ALL = 1;
    public static final int FUNCTION = 2;

    /**
     * -1 if not used
     */
    public int distinctType = -1;

    /**
     * Null or empty means "*" unless an aggregate is set.
     */
    public final String[] columns;

    public SelectQuery(String... columns) {
        super();
        this.columns = columns;
    }

    @Override
    public String query() {
        QueryBuilder queryBuilder = new QueryBuilder<>();
        queryBuilder.append("SELECT").appendSpace();
        // For example, with no columns and DISTINCT set, the result is "SELECT DISTINCT * ".
        if (distinctType != -1) {
            if (distinctType == DISTINCT) {
                queryBuilder.append("DISTINCT");
            } else if (distinctType == ALL) {
                queryBuilder.append("ALL");
            } else if (distinctType == FUNCTION) {
                queryBuilder.append(functionName.toUpperCase()).append("(").appendQuoted(columnName).append(")");
            }
            queryBuilder.appendSpace();
        }
        if (columns != null && columns.length > 0) {
            queryBuilder.appendArray(columns);
        } else if (distinctType != FUNCTION) {
            queryBuilder.append("*");
        }
        queryBuilder.appendSpace();
        return queryBuilder.getQuery();
    }

    public SelectQuery count() {
        return aggregate("COUNT", "*");
    }

    public <ModelClass extends Persistable> FromQuery<ModelClass> from(Class<ModelClass> modelClass) {
        return new FromQuery<>(this, modelClass);
    }

    /**
     * Stores the function and the column and switches to FUNCTION. The name is uppercased only
     * when the text is built, so "count" and "COUNT" give the same result.
     */
    public SelectQuery aggregate(String function, String columnName) {
        this.functionName = function;
        this.columnName = columnName;
        return setDistinctType(FUNCTION);
    }

    /**
     * Setting -1 turns the modifier off again. The method returns this, so calls can be chained
     * before from().
     */
    public SelectQuery setDistinctType(int distinctType) {
        this.distinctType = distinctType;
        return this;
    }

}
