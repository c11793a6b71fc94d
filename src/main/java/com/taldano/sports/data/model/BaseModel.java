package com.taldano.sports.data.model;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.taldano.sports.R;
import com.meltavex.mobile.android.utils.AppMethods;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据库表基本模型
 */
public abstract class BaseModel {
	public String tableName;

	protected abstract String getAuthority();

	public abstract String getCreateSql();
	/**
	 * getType appends the table name to these prefixes, giving for example
	 * "vnd.android.cursor.dir/account" for the whole table.
	 */
	public final String CONTENT_TYPE_BASE = "vnd.android.cursor.dir/";
	public final String CONTENT_ITEM_TYPE_BASE = "vnd.android.cursor.item/";
	/**
	 * Used by query whenever the caller passes a null or empty sort order.
	 */
	public final String DEFAULT_SORT_ORDER = "_id ASC";

    public BaseModel(String tableName){
        this.tableName = tableName;
    }

	public Uri getUri(){
		return Uri.parse("content://"+getAuthority()+"/"+tableName);
	}

	protected String getContentType(){
		return CONTENT_TYPE_BASE+tableName;
	}

	protected String getContentItemType(){
		return CONTENT_ITEM_TYPE_BASE+tableName;
	}

	private Map<String, String> projectionMap;

	public Map<String, String> getProjectMap(Class<?> cls) {
		return null;
	}

	/**
	 * Maps each public field's String value to itself. getFields includes public static constants
	 * inherited from interfaces, so a BaseColumns implementer also contributes "_id"; for static
	 * fields the argument passed to get is ignored. A public field that is not a String would
	 * throw ClassCastException, which is not caught here.
	 */
	public void initProjectMap(Class<?> cls) {
		projectionMap = new HashMap<String, String>();

		Field[] columns = cls.getFields();

		for (int i = 0; i < columns.length; i++) {
			String field = null;
			try {
				field = (String) columns[i].get(columns[i].getName());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			projectionMap.put(field, field);;
		}
	}

	public Cursor query(Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder, SQLiteOpenHelper dbHelper, Context mContext) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		qb.setTables(tableName);

		// With a null projection map the requested columns are passed to SQLite unchanged.
		qb.setProjectionMap(null);

		if (uri.getPathSegments().size() > 1) {
			long id = Long.parseLong(uri.getPathSegments().get(1));
            qb.appendWhere(BaseColumns._ID + "=" + id);
		}

		String orderBy;

		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = DEFAULT_SORT_ORDER;
		} else {
			orderBy = sortOrder;
		}

		SQLiteDatabase db;
        // If the database cannot be opened, a toast is shown and null is returned, so callers must
        // handle a null cursor.
        try {
            db = dbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
          AppMethods.showToast(mContext.getResources().getString(R.string.database_open_failed));
            return null;
        }

        Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, orderBy);

        // Registers the cursor on the requested URI so the notifyChange calls made by insert,
        // update and delete can make it reload.
        c.setNotificationUri(mContext.getContentResolver(), uri);
		return c;
	}

	/**
	 * A URI with an id segment is typed as a single item; a bare table URI is typed as a
	 * directory.
	 */
	public String getType(Uri uri) {
		if(uri.getPathSegments().size()>1){
			return getContentItemType();
		}else{
			return getContentType();
		}
	}
	/**
	 * Returns the table URI with the new row id appended and notifies on it; returns null when the
	 * insert gives a row id that is not above 0 or throws.
	 */
	public Uri insert(Uri uri, ContentValues initialValues ,SQLiteOpenHelper dbHelper, Context mContext) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Uri rowUri = null;
        try {
            long rowId = db.insert(tableName, null, initialValues);
            if (rowId > 0) {
                rowUri = ContentUris.withAppendedId(uri, rowId);
                mContext.getContentResolver().notifyChange(rowUri, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowUri;
	}



	/**
	 * All rows go in one transaction, and count becomes values.length only once the loop finishes
	 * and the transaction is marked successful; if any insert throws, endTransaction rolls every
	 * row back and 0 is returned. db.insert reports a constraint failure as -1 rather than
	 * throwing, so such rows are still counted.
	 */
	public int bulkInsert(Uri uri, ContentValues[] values, SQLiteOpenHelper dbHelper, Context mContext) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		try {
			db.beginTransaction();

			for (int i = 0; i < values.length; i++) {
				long rowId = db.insert(tableName, null, values[i]);
				if (rowId > 0) {
					Uri rowUri = ContentUris.withAppendedId(uri, rowId);
					mContext.getContentResolver().notifyChange(rowUri, null);
				}
			}

			db.setTransactionSuccessful();
			count = values.length;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            try {
                db.endTransaction();
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
		return count;
	}

	public int delete(Uri uri, String selection, String[] selectionArgs, SQLiteOpenHelper dbHelper, Context mContext) {
		SQLiteDatabase sqlitedb = dbHelper.getWritableDatabase();
		int count = 0;
		// Example: .../fundInfo/3 with selection "code=?" becomes "_id=3 AND (code=?)", and
		// selectionArgs still fill the placeholders.
		if (uri.getPathSegments().size() > 1) {
			long id = Long.parseLong(uri.getPathSegments().get(1));
            count = sqlitedb.delete(
                    tableName,
                    BaseColumns._ID
                            + "="
                            + id
                            + (!TextUtils.isEmpty(selection) ? " AND ("
                            + selection + ')' : ""), selectionArgs);
		} else {
			count = sqlitedb.delete(tableName, selection, selectionArgs);
		}		

		mContext.getContentResolver().notifyChange(uri, null);
		return count;
	}

	public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs, SQLiteOpenHelper dbHelper, Context mContext) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		// Same id handling as delete: the id from the path is ANDed with any caller selection.
		if (uri.getPathSegments().size() > 1) {
			long id = Long.parseLong(uri.getPathSegments().get(1));
            count = db.update(
                    tableName,
                    values,
                    BaseColumns._ID + "="
                            + id
                            + (!TextUtils.isEmpty(selection) ? " AND ("
                            + selection + ") " : ""), selectionArgs);
		} else {
			count = db.update(tableName, values, selection, selectionArgs);
		}

		// Like delete, notifies even when no row was updated.
		mContext.getContentResolver().notifyChange(uri, null);
		return count;
	}

	
	/**
	 * The version numbers are only logged; the default path rebuilds the table, so every row in it
	 * is lost, and subclasses that must keep data override this.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.v("dbTest", "BaseModel.onUpgrade(), oldVersion:" + oldVersion
				+ ", newVersion:" + newVersion);
		defaultUpgrade(db);
	}

	protected void defaultUpgrade(SQLiteDatabase db) {
		Log.v("dbTest", "BaseModel.defaultUpgrade()");
		// The drop must come first, because the create statement uses IF NOT EXISTS and would
		// otherwise keep the old schema.
		String dropSql = "DROP TABLE IF EXISTS " + tableName;
		db.execSQL(dropSql);

		db.execSQL(getCreateSql());
	}
	
	/**
	 * The integer primary key column that every table's create SQL declares and that the
	 * id-segment handling above filters on.
	 */
	public interface BaseColumns {
		public static final String _ID = "_id";
    }
}
