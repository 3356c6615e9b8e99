// Stand-in for DBFlow's Condition (DBFlow is not served): a column compared with a value.
package com.raizlabs.android.dbflow.sql.builder;

public class Condition {

    public final String columnName;

    public Object value;

    private Condition(String columnName) {
        this.columnName = columnName;
    }

    public static Condition column(String columnName) {
        return new Condition(columnName);
    }

    public Condition is(Object value) {
        this.value = value;
        return this;
    }
}
