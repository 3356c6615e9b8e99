// Stand-in for DBFlow's Queryable (DBFlow is not served): anything that gives SQL text.
package com.raizlabs.android.dbflow.sql;

public interface Queryable {

    String query();
}
