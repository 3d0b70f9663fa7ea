// Stand-in for ActiveAndroid (not served by any registry): the table part of a Select or Delete,
// with its where clauses (joined with AND) and their arguments.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<String> arguments = new ArrayList<>();

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause) {
        if (where.length() > 0) where.append(" AND ");
        where.append('(').append(clause).append(')');
        return this;
    }

    public From where(String clause, Object... args) {
        where(clause);
        for (Object arg : args) arguments.add(arg == null ? null : String.valueOf(arg));
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        String selection = where.length() == 0 ? null : where.toString();
        String[] args = arguments.toArray(new String[0]);
        List<T> result = new ArrayList<>();
        if (delete) {
            ActiveAndroid.database(type).delete(Model.tableName(type), selection, args);
            // A delete gives an empty list here, unlike ActiveAndroid, which returns null.
            return result;
        }
        // Rows always come back in Id order, while ActiveAndroid adds an ORDER BY only when
        // orderBy is called.
        try (Cursor cursor = ActiveAndroid.database(type).query(Model.tableName(type), null, selection, args, null, null, "Id")) {
            while (cursor.moveToNext()) result.add((T) Model.read(type, cursor));
        }
        return result;
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
