package com.meltavex.mobile.android.network.talk.db.orm.query;

import android.database.Cursor;

import com.meltavex.mobile.android.network.talk.db.orm.ActiveAndroid;
import com.meltavex.mobile.android.network.talk.db.orm.Model;
import com.meltavex.mobile.android.network.talk.db.orm.TableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The table part of a SELECT or DELETE. Each where() adds a condition that is ANDed with the
 * others; the values are bound as parameters.
 */
public final class From extends Sqlable {

    private final Class<? extends Model> mType;
    private final Sqlable mQueryBase;

    private ArrayList<String> mWheres = new ArrayList<String>();
    private ArrayList<Object> mArgs = new ArrayList<Object>();
    private String mOrderBy;
    private Integer mLimit;
    private Integer mOffset;

    public From(Class<? extends Model> table, Sqlable queryBase) {
        mType = table;
        mQueryBase = queryBase;
    }

    public From where(String where, Object... args) {
        mWheres.add(where);
        addArg(mArgs, args);
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        mLimit = limit;
        return this;
    }

    public From offset(int offset) {
        mOffset = offset;
        return this;
    }

    @Override
    public String toSql() {
        StringBuilder sql = new StringBuilder(mQueryBase.toSql()).append("FROM ")
                .append(TableInfo.quote(TableInfo.get(mType).getTableName()));
        for (int i = 0; i < mWheres.size(); i++) {
            sql.append(i == 0 ? " WHERE (" : " AND (").append(mWheres.get(i)).append(')');
        }
        if (mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (mLimit != null || mOffset != null) {
            sql.append(" LIMIT ").append(mLimit != null ? mLimit : -1);
        }
        if (mOffset != null) {
            sql.append(" OFFSET ").append(mOffset);
        }
        return sql.toString();
    }

    private boolean isDelete() {
        return mQueryBase instanceof Delete;
    }

    /**
     * The matching rows, or null for a DELETE (which is run).
     */
    public <T extends Model> List<T> execute() {
        if (isDelete()) {
            ActiveAndroid.getDatabase().execSQL(toSql(), mArgs.toArray());
            return null;
        }
        String[] args = new String[mArgs.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(mArgs.get(i));
        }
        TableInfo table = TableInfo.get(mType);
        List<T> result = new ArrayList<T>();
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(toSql(), args);
        try {
            while (cursor.moveToNext()) {
                T model = table.fromCursor(cursor);
                result.add(model);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Same as {@link #execute()}.
     */
    public <T extends Model> List<T> execute(boolean flag) {
        return execute();
    }

    /**
     * The first matching row or null; a DELETE is run and gives null.
     */
    public <T extends Model> T executeSingle() {
        if (isDelete()) {
            execute();
            return null;
        }
        List<T> list = clone().limit(1).execute();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * A copy whose conditions and values can be extended without touching this query.
     */
    @SuppressWarnings("unchecked")
    @Override
    public From clone() {
        From copy = (From) super.clone();
        copy.mWheres = (ArrayList<String>) mWheres.clone();
        copy.mArgs = (ArrayList<Object>) mArgs.clone();
        return copy;
    }
}
