package com.meltavex.mobile.android.network.talk.db.orm;

import android.database.Cursor;

import com.meltavex.mobile.android.network.talk.db.orm.query.Select;

import java.util.List;

/**
 * A row of the table named by the subclass's {@link com.meltavex.mobile.android.network.talk.db.orm.annotation.Table};
 * its {@link com.meltavex.mobile.android.network.talk.db.orm.annotation.Column} fields are the
 * columns. A model without an Id is inserted by save, one with an Id is updated.
 */
public abstract class Model implements Cloneable {

    private Long mId = null;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    public final void setId(Long id) {
        mId = id;
    }

    /**
     * Inserts or updates the row. An insert that {@link #needInsert()} refuses writes nothing. When
     * onBeginSave gives the model an Id, the existing row is updated instead.
     */
    public void save() {
        boolean insert = mId == null;
        if (insert && !needInsert()) {
            return;
        }
        onBeginSave(insert);
        if (insert && mId != null) {
            insert = false;
        }
        TableInfo table = TableInfo.get(getClass());
        if (insert) {
            long id = table.insert(ActiveAndroid.getDatabase(), this);
            if (id < 0) {
                return;
            }
            mId = id;
        } else if (!table.update(ActiveAndroid.getDatabase(), this)) {
            return;
        }
        onAfterSave(insert);
    }

    public void delete() {
        if (mId != null) {
            TableInfo.get(getClass()).delete(ActiveAndroid.getDatabase(), this);
        }
    }

    /**
     * Reads the stored columns of this row back into the model.
     */
    public void reload() {
        if (mId == null) {
            return;
        }
        TableInfo table = TableInfo.get(getClass());
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery("SELECT * FROM " + TableInfo.quote(table.getTableName())
                + " WHERE " + TableInfo.ID + " = ?", new String[] { String.valueOf(mId) });
        try {
            if (cursor.moveToFirst()) {
                table.fill(this, cursor);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Rows of type whose column foreignKey refers to this model.
     */
    public <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where(TableInfo.quote(foreignKey) + " = ?", getId()).execute();
    }

    /**
     * The first row that matches, or null.
     */
    public static <T extends Model> T load(Class<T> type, String where, Object... args) {
        return new Select().from(type).where(where, args).executeSingle();
    }

    public static <T extends Model> List<T> all(Class<T> type) {
        return new Select().from(type).execute();
    }

    /**
     * Saves every model in one transaction.
     */
    public static void transactionSave(List<? extends Model> models) {
        ActiveAndroid.beginTransaction();
        try {
            for (Model model : models) {
                model.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    // ******* hooks *******

    /**
     * Called once per model class after the database opens.
     */
    protected void onCreate() {
    }

    /**
     * Called before the row is written.
     */
    public void onBeginSave(boolean insert) {
    }

    /**
     * Called after the row is written.
     */
    public void onAfterSave(boolean insert) {
    }

    /**
     * Called after the model is read from the database.
     */
    public void onQueryFinish() {
    }

    /**
     * Asked before an insert; false skips it.
     */
    public boolean needInsert() {
        return true;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{Id=" + mId + "}";
    }
}
