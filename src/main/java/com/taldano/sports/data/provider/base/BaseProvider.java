/*
 * Generic content provider that hands every CRUD call to a table model chosen by URI. A subclass
 * supplies the authority, database name and version, upgrade records, a UriMatcher and a map from
 * match codes to models, and matchModel joins the last two. The database helper is opened lazily
 * on first data access, shared by all calls, and replaced whenever the subclass reports a
 * different database name.
 */
package com.taldano.sports.data.provider.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.taldano.sports.data.model.BaseModel;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class BaseProvider extends ContentProvider {
	DatabaseHelper dbHelper;

	protected abstract String getAuthority();
	protected abstract String getDatabaseName();
	protected abstract int getDatabaseVersion();
	protected ModifiedDBRecord[] getModifiedDBRecords() {
		return null;
	}

	protected abstract UriMatcher getUriMatcher();
	protected abstract Map<Integer, BaseModel> getModelMap();

	@Override
	public boolean onCreate() {
		Set<BaseModel> models = new HashSet<BaseModel>();
		models.addAll(getModelMap().values());
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		BaseModel model = matchModel(uri);
		return model != null ? model.delete(uri, selection, selectionArgs,
				getDataHelper(), getContext()) : 0;
	}

	@Override
	public String getType(Uri uri) {
		BaseModel model = matchModel(uri);
		return model != null ? model.getType(uri) : null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		BaseModel model = matchModel(uri);
		return model != null ? model.insert(uri, values, getDataHelper(),
				getContext()) : null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		BaseModel model = matchModel(uri);
		return model != null ? model.query(uri, projection, selection,
				selectionArgs, sortOrder, getDataHelper(), getContext()) : null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		BaseModel model = matchModel(uri);
		return model != null ? model.update(uri, values, selection,
				selectionArgs, getDataHelper(), getContext()) : 0;
	}

	/*
	 * Here are some util method
	 */
	protected synchronized DatabaseHelper getDataHelper() {
		// The method is synchronized so concurrent calls never build two helpers. The name is read
		// on each call, so a change such as user_5 to user_8 closes the old helper and opens the
		// other file.
		String dbName = getDatabaseName();

		// check DatabaseHelper
		if (dbHelper != null) {
			// when dbName change, close the old DatabaseHelper
			if (!dbName.equals(dbHelper.getDBName())) {
				dbHelper.close();
				dbHelper = null;
			}
		}

		// open/create database
		if (dbHelper == null) {
			// Every model in the map goes to the new helper, so all of their tables are created
			// together in a fresh database.
			Set<BaseModel> models = new HashSet<BaseModel>();
			models.addAll(getModelMap().values());
			dbHelper = new DatabaseHelper(getContext(), dbName,
					getDatabaseVersion(), models, getModifiedDBRecords());
		}

		return dbHelper;
	}

	/**
	 * An unmatched URI yields NO_MATCH, which has no entry in the model map. The result is null,
	 * so delete and update return 0 and getType, insert and query return null instead of throwing.
	 */
	private BaseModel matchModel(Uri uri) {
		return getModelMap().get(getUriMatcher().match(uri));
	}
}
