package com.meltavex.mobile.android.network.talk.db.orm.query;

import com.meltavex.mobile.android.network.talk.db.orm.ActiveAndroid;

import java.util.ArrayList;

/**
 * The SET and WHERE parts of an {@link Update}; values are bound as parameters, the SET values
 * first.
 */
public final class Set extends Sqlable {

    private final Update mUpdate;
    private final String mSet;
    private ArrayList<Object> mSetArgs = new ArrayList<Object>();
    private ArrayList<String> mWheres = new ArrayList<String>();
    private ArrayList<Object> mWhereArgs = new ArrayList<Object>();

    Set(Update update, String set, Object... args) {
        mUpdate = update;
        mSet = set;
        addArg(mSetArgs, args);
    }

    public Set where(String where, Object... args) {
        mWheres.add(where);
        addArg(mWhereArgs, args);
        return this;
    }

    @Override
    public String toSql() {
        StringBuilder sql = new StringBuilder(mUpdate.toSql()).append("SET ").append(mSet);
        for (int i = 0; i < mWheres.size(); i++) {
            sql.append(i == 0 ? " WHERE (" : " AND (").append(mWheres.get(i)).append(')');
        }
        return sql.toString();
    }

    public void execute() {
        ArrayList<Object> args = new ArrayList<Object>(mSetArgs);
        args.addAll(mWhereArgs);
        ActiveAndroid.getDatabase().execSQL(toSql(), args.toArray());
    }

    @SuppressWarnings("unchecked")
    @Override
    public Set clone() {
        Set copy = (Set) super.clone();
        copy.mSetArgs = (ArrayList<Object>) mSetArgs.clone();
        copy.mWheres = (ArrayList<String>) mWheres.clone();
        copy.mWhereArgs = (ArrayList<Object>) mWhereArgs.clone();
        return copy;
    }
}
