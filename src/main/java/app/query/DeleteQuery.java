/*
 * Produces the "DELETE " start of a statement. from() wraps it in a FromQuery, which appends
 * "FROM" and the quoted table name of the model.
 */
package app.query;

import com.raizlabs.android.dbflow.sql.Queryable;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import db.model.Persistable;

/**
 * Builds a DELETE statement.
 */
public class DeleteQuery implements Queryable {

    public DeleteQuery() {
        super();
    }

    @Override
    public String query() {
        return new QueryBuilder<>().append("DELETE").appendSpace().getQuery();
    }

    public <ModelClass extends Persistable> FromQuery<ModelClass> from(Class<ModelClass> modelClass) {
        return new FromQuery<>(this, modelClass);
    }

}
