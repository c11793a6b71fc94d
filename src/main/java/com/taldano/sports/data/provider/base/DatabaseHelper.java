/*
 * SQLiteOpenHelper that creates, upgrades and downgrades the tables of a given set of models. It
 * keeps its database name so the provider can tell when the helper must be replaced.
 */
package com.taldano.sports.data.provider.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taldano.sports.data.model.BaseModel;

import java.util.HashSet;
import java.util.Set;

public class DatabaseHelper extends SQLiteOpenHelper {

	private Set<BaseModel> models;
	private ModifiedDBRecord[] modifiedDBs;
	private String dbName;

	public DatabaseHelper(Context context, String databaseName, int version,
			Set<BaseModel> tables, ModifiedDBRecord[] modifiedDBRecords) {
		super(context, databaseName, null, version);

		this.dbName = databaseName;
		this.models = tables;
		this.modifiedDBs = modifiedDBRecords;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {		
		createAllTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (modifiedDBs != null) {
			Set<BaseModel> modifiedModels = new HashSet<BaseModel>();
			for (ModifiedDBRecord db1 : modifiedDBs) {
				// A record applies when its version lies in (oldVersion, newVersion]. Going from 1
				// to 3 picks the records for 2 and 3 but not 1, and the set makes each model
				// upgrade once even if several records name it.
				if (db1.modifiedDatabaseVersion > oldVersion
						&& db1.modifiedDatabaseVersion <= newVersion) {
					modifiedModels.addAll(db1.modifiedTabs);
				}
			}

			for (BaseModel model : modifiedModels) {
				model.onUpgrade(db, oldVersion, newVersion);
			}
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A downgrade drops and recreates every table, which discards all of their rows.
		for (BaseModel table : models) {
			db.execSQL("DROP TABLE IF EXISTS " + table.tableName);
		}
		createAllTables(db);
	}

	public String getDBName() {
		return dbName;
	}

	private void createAllTables(SQLiteDatabase db) {
		for (BaseModel model : models) {
			String createSql = model.getCreateSql();
			db.execSQL(createSql);
		}
	}
}
