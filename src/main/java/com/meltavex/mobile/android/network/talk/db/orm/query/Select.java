package com.meltavex.mobile.android.network.talk.db.orm.query;

import com.meltavex.mobile.android.network.talk.db.orm.Model;

/**
 * Builds only the SELECT part; from() attaches the table.
 */
public final class Select extends Sqlable {

    public Select() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table, this);
    }

    @Override
    public Select clone() {
        return (Select) super.clone();
    }

    @Override
    public String toSql() {
        return "SELECT * ";
    }
}
