package com.meltavex.mobile.android.network.talk.db.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.meltavex.mobile.android.network.talk.db.orm.util.Log;

import java.util.List;

/**
 * Opens the talk database and runs its transactions; transactions nest.
 */
public final class ActiveAndroid {

    private static SQLiteDatabase sDatabase;
    private static String sDatabaseName;

    private ActiveAndroid() {
    }

    /**
     * Opens (or creates) the database, creates the tables of the given models and calls each model
     * class's onCreate once. A database already open under the same name is kept; one under
     * another name is closed first.
     */
    public static synchronized void initialize(Context context, String databaseName,
            List<Class<? extends Model>> models) {
        if (sDatabase != null && sDatabase.isOpen() && databaseName.equals(sDatabaseName)) {
            return;
        }
        if (sDatabase != null && sDatabase.isOpen()) {
            sDatabase.close();
        }
        SQLiteDatabase db = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
        db.beginTransaction();
        try {
            for (Class<? extends Model> model : models) {
                TableInfo.get(model).createOrUpgrade(db);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        sDatabase = db;
        sDatabaseName = databaseName;
        for (Class<? extends Model> model : models) {
            try {
                model.newInstance().onCreate();
            } catch (InstantiationException e) {
                Log.e("cannot create " + model, e);
            } catch (IllegalAccessException e) {
                Log.e("cannot create " + model, e);
            }
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sDatabase == null) {
            throw new IllegalStateException("talk database is not initialized");
        }
        return sDatabase;
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
