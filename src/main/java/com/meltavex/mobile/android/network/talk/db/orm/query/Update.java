package com.meltavex.mobile.android.network.talk.db.orm.query;

import com.meltavex.mobile.android.network.talk.db.orm.Model;
import com.meltavex.mobile.android.network.talk.db.orm.TableInfo;

/**
 * UPDATE of a table; set() gives the assignments.
 */
public final class Update extends Sqlable {

    private final Class<? extends Model> mType;

    public Update(Class<? extends Model> table) {
        mType = table;
    }

    public Set set(String set, Object... args) {
        return new Set(this, set, args);
    }

    @Override
    public Update clone() {
        return (Update) super.clone();
    }

    @Override
    public String toSql() {
        return "UPDATE " + TableInfo.quote(TableInfo.get(mType).getTableName()) + " ";
    }
}
