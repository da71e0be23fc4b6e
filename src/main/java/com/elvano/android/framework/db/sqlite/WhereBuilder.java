package com.elvano.android.framework.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * A WHERE clause whose values are bound as parameters; booleans bind as 1/0.
 */
public class WhereBuilder {
    private final StringBuilder clause = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    private WhereBuilder() {
    }

    /** column op value, e.g. b("is_guest", "=", true); a null value compares with IS (NOT) NULL. */
    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.clause.append('"').append(columnName).append('"');
        if (value == null) {
            // Only the op "=" maps to IS NULL. Any other op with a null value becomes IS NOT NULL,
            // and no arg is added.
            builder.clause.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            builder.clause.append(' ').append(op).append(" ?");
            // Args bind as strings: true gives "1", false gives "0" and 5 gives "5".
            builder.args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        }
        return builder;
    }

    public String getClause() {
        return clause.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }
}
