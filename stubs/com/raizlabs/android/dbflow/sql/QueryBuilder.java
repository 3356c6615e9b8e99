// Stand-in for DBFlow's QueryBuilder (DBFlow is not served): appends the pieces of an SQL text.
package com.raizlabs.android.dbflow.sql;

import android.text.TextUtils;

public class QueryBuilder<QueryClass> {

    private final StringBuilder query = new StringBuilder();

    public QueryBuilder<QueryClass> append(Object object) {
        query.append(object);
        return this;
    }

    public QueryBuilder<QueryClass> appendSpace() {
        return append(" ");
    }

    public QueryBuilder<QueryClass> appendQuoted(String name) {
        return append("`" + name + "`");
    }

    /**
     * Appends "name value " only when the value is not empty.
     */
    public QueryBuilder<QueryClass> appendQualifier(String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            append(name).appendSpace().append(value).appendSpace();
        }
        return this;
    }

    public QueryBuilder<QueryClass> appendArray(Object... objects) {
        return append(TextUtils.join(", ", objects));
    }

    public String getQuery() {
        return query.toString();
    }
}
