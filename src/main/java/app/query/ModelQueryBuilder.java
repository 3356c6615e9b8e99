/*
 * Calls chain: conditions start empty for the FromQuery's model class, where replaces them, and
 * adds to them, and each orderBy call appends in order, so earlier columns sort first. query joins
 * the FROM text with WHERE, ORDER BY and LIMIT, while the condition arguments are bound separately
 * when the cursor opens. For example, MessagingModel's orderBy(false, "timestamp").limitOne() adds
 * ORDER BY `timestamp` DESC and LIMIT 1.
 */
package app.query;

import android.database.Cursor;
import android.text.TextUtils;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.Queryable;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import db.model.Persistable;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the where, order and limit clauses to a FromQuery and runs it, loading each row into a new
 * model through the model's adapter.
 */
public class ModelQueryBuilder<ModelClass extends Persistable> implements Queryable {

    public final FromQuery<ModelClass> from;

    public ConditionQueryBuilder<ModelClass> conditions;

    public final List<String> orderBy = new ArrayList<>();

    /**
     * Null until limitOne sets it; no other limit value is offered.
     */
    public String limit;

    public ModelQueryBuilder(FromQuery<ModelClass> from) {
        this.from = from;
        this.conditions = new ConditionQueryBuilder<>(from.getModelClass());
    }

    /**
     * Replaces the whole builder, so conditions added earlier with and are lost; call where before
     * and.
     */
    public ModelQueryBuilder<ModelClass> where(ConditionQueryBuilder<ModelClass> conditions) {
        this.conditions = conditions;
        return this;
    }

    public ModelQueryBuilder<ModelClass> and(Condition... conditions) {
        this.conditions.putConditions(conditions);
        return this;
    }

    /**
     * Only the column names are taken, with no direction, so SQL sorts these ascending.
     */
    public ModelQueryBuilder<ModelClass> orderBy(Condition... conditions) {
        for (Condition condition : conditions) {
            orderBy.add("`" + condition.columnName + "`");
        }
        return this;
    }

    public ModelQueryBuilder<ModelClass> orderBy(boolean ascending, String... columns) {
        for (String column : columns) {
            orderBy.add("`" + column + "` " + (ascending ? "ASC" : "DESC"));
        }
        return this;
    }

    public ModelQueryBuilder<ModelClass> limitOne() {
        limit = "1";
        return this;
    }

    @Override
    public String query() {
        return new QueryBuilder<>().append(from.query())
                .appendQualifier("WHERE", conditions.getQuery())
                .appendQualifier("ORDER BY", TextUtils.join(", ", orderBy))
                .appendQualifier("LIMIT", limit)
                .getQuery();
    }

    public Cursor queryCursor() {
        // The conditions' arguments fill the query's placeholders here rather than appearing in
        // the query text.
        return FlowManager.getDatabaseForTable(from.getModelClass()).getWritableDatabase()
                .rawQuery(query(), conditions.getArgs());
    }

    @SuppressWarnings("unchecked")
    public List<ModelClass> queryList() {
        ModelAdapter<ModelClass> adapter = FlowManager.getModelAdapter(from.getModelClass());
        List<ModelClass> models = new ArrayList<>();
        // The cursor is closed even when loading a row throws.
        try (Cursor cursor = queryCursor()) {
            while (cursor.moveToNext()) {
                ModelClass model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        }
        return models;
    }

    public ModelClass querySingle() {
        List<ModelClass> models = queryList();
        // All matching rows are loaded before the first is taken, so limitOne keeps this to one
        // row; an empty result gives null.
        return models.isEmpty() ? null : models.get(0);
    }

    public boolean hasData() {
        try (Cursor cursor = queryCursor()) {
            // moveToFirst is true only when at least one row matched; no model is built.
            return cursor.moveToFirst();
        }
    }
}
