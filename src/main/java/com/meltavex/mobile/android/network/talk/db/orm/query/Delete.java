/*
 * Begins a DELETE statement: toSql supplies only the keyword, and from passes this instance to a
 * From clause that carries the statement on.
 */
package com.meltavex.mobile.android.network.talk.db.orm.query;

import com.meltavex.mobile.android.network.talk.db.orm.Model;

public final class Delete extends Sqlable {
    public From from(Class<? extends Model> table) {
        return new From(table, this);
    }

    @Override
    public Delete clone() {
        return (Delete)super.clone();
    }

    @Override
    public String toSql() {
        return "DELETE ";
    }
}
