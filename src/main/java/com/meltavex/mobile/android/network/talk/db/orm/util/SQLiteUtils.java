package com.meltavex.mobile.android.network.talk.db.orm.util;

import android.database.Cursor;

import com.meltavex.mobile.android.network.talk.db.orm.ActiveAndroid;

public final class SQLiteUtils {

    private SQLiteUtils() {
    }

    /**
     * Runs a query on the talk database; the caller closes the cursor.
     */
    public static Cursor querySql(String sql) {
        return ActiveAndroid.getDatabase().rawQuery(sql, null);
    }
}
