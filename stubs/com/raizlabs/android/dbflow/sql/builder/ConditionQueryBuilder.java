// Stand-in for DBFlow's ConditionQueryBuilder (DBFlow is not served): joins conditions with AND
// into a where clause whose values are bound as arguments.
package com.raizlabs.android.dbflow.sql.builder;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConditionQueryBuilder<ModelClass> {

    public final List<Condition> conditions = new ArrayList<>();

    /**
     * The table is ignored in this stub; DBFlow's builder keeps it for the table's model adapter.
     */
    public ConditionQueryBuilder(Class<ModelClass> table, Condition... conditions) {
        putConditions(conditions);
    }

    public ConditionQueryBuilder<ModelClass> putConditions(Condition... conditions) {
        Collections.addAll(this.conditions, conditions);
        return this;
    }

    public String getQuery() {
        List<String> terms = new ArrayList<>();
        for (Condition condition : conditions) {
            terms.add("`" + condition.columnName + "`=?");
        }
        return TextUtils.join(" AND ", terms);
    }

    public String[] getArgs() {
        String[] args = new String[conditions.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(conditions.get(i).value);
        }
        return args;
    }
}
