package app.query;

import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.Queryable;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

import com.raizlabs.android.dbflow.config.FlowManager;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;

import db.model.Persistable;

import java.util.ArrayList;
import java.util.List;

/**
 * Appends the FROM clause for a model's table to the start produced by a SelectQuery or a
 * DeleteQuery, and connects text building to execution. query() concatenates the base text, the
 * quoted table name and, for SELECT only, an alias and the joins. The reading methods each wrap
 * this object in a new ModelQueryBuilder, which adds conditions, ordering or a limit and runs the
 * query. execute() instead runs a statement that isn't a SELECT directly on the writable database
 * that holds the model's table.
 */
public class FromQuery<ModelClass extends Persistable> implements ModelQueriable<ModelClass> {

    public Queryable queryBase;
    public Class<ModelClass> modelClass;

    /**
     * Used only under a SELECT base, where it is written with an AS qualifier.
     */
    public String alias;
    /**
     * Each join's text is appended in list order, and only under a SELECT base.
     */
    public List<Join> joins = new ArrayList<>();

    public FromQuery(Queryable queryBase, Class<ModelClass> modelClass) {
        super();
        this.queryBase = queryBase;
        this.modelClass = modelClass;
    }

    @Override
    public Queryable getQueryBase() {
        return queryBase;
    }

    @Override
    public Class<ModelClass> getModelClass() {
        return modelClass;
    }

    @Override
    public String query() {
        QueryBuilder queryBuilder = new QueryBuilder<>().append(queryBase.query());
        queryBuilder.append("FROM ").appendQuoted(FlowManager.getTableName(modelClass));
        // For example, new SelectQuery().from(X) produces "SELECT * FROM" plus the quoted table
        // name, alias and joins, while new DeleteQuery().from(X) stops after the table name and a
        // space.
        if (queryBase instanceof SelectQuery) {
            queryBuilder.appendSpace().appendQualifier("AS", alias);
            for (Join join : joins) {
                queryBuilder.append(join.toQuery());
            }
        } else {
            queryBuilder.appendSpace();
        }

        return queryBuilder.getQuery();
    }

    public Cursor cursor() {
        return builder().queryCursor();
    }

    public List<ModelClass> list() {
        return builder().queryList();
    }

    /**
     * Lists the rows under a SELECT; runs the statement and returns null under any other base.
     */
    public List<ModelClass> execute() {
        if (queryBase instanceof SelectQuery) {
            return list();
        }
        // query() carries no conditions, so this statement applies to the whole table; conditions
        // must go through where() and the builder.
        FlowManager.getDatabaseForTable(modelClass).getWritableDatabase().execSQL(query());
        return null;
    }

    /**
     * Each call creates a fresh builder, so conditions added to one builder are not kept on this
     * FromQuery.
     */
    public ModelQueryBuilder<ModelClass> builder() {
        return new ModelQueryBuilder<>(this);
    }

    public ModelQueryBuilder<ModelClass> all() {
        return builder();
    }

    public ModelQueryBuilder<ModelClass> where(ConditionQueryBuilder<ModelClass> condition) {
        return builder().where(condition);
    }

    /**
     * The given conditions are added to the builder with and(), which joins them with AND.
     */
    public ModelQueryBuilder<ModelClass> where(Condition... conditions) {
        return builder().and(conditions);
    }

    public ModelQueryBuilder<ModelClass> limitOne() {
        return builder().limitOne();
    }

    public ModelQueryBuilder<ModelClass> orderBy(Condition... conditions) {
        return builder().orderBy(conditions);
    }

    @Override
    public String toString() {
        return query();
    }

}
