/*
 * Describes the account table for the shared BaseModel plumbing: its name, its provider authority,
 * its column names and the SQL that creates it. One lazily created instance serves callers through
 * getInstance. Its onUpgrade replaces BaseModel's drop-and-recreate with a log line, so a version
 * change leaves the existing account table and its rows as they are.
 */
package com.taldano.sports.data.model;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class AccountModel extends BaseModel {
	private static AccountModel instance;

	/**
	 * The first call creates the model with table name "account"; later calls return that same
	 * object.
	 */
	public static AccountModel getInstance() {
		if (instance == null) {
			instance = new AccountModel("account");
		}
		return instance;
	}

	public AccountModel(String tableName) {
		super(tableName);
	}

	@Override
	protected String getAuthority() {
		return "com.taldano.sports.common";
	}

	/**
	 * Returns the column constants class, usable as the argument to initProjectMap, whose
	 * reflection also picks up the inherited _ID.
	 */
	public Class<AccountColumn> getColumnClass() {
		return AccountColumn.class;
	}

	@Override
	public String getCreateSql() {
		StringBuilder builder = new StringBuilder();
		// The ACCOUNT column is named "mobile" and is UNIQUE ON CONFLICT REPLACE, so inserting a
		// row whose mobile already exists replaces the stored row instead of failing. UID is
		// stored in "id", a column separate from the "_id" primary key.
		builder.append("CREATE TABLE IF NOT EXISTS ").append(tableName)
				.append("(")
				.append(AccountColumn._ID).append(" INTEGER PRIMARY KEY,")
				.append(AccountColumn.UID).append(" INTEGER,")
				.append(AccountColumn.TEAM_ID).append(" INTEGER,")
				.append(AccountColumn.MEMBER_TYPE).append(" INTEGER,")
				.append(AccountColumn.ACCOUNT).append(" TEXT UNIQUE ON CONFLICT REPLACE,")
				.append(AccountColumn.PWD).append(" TEXT,")
				.append(AccountColumn.ADDRESS).append(" TEXT,")
				.append(AccountColumn.TOKEN).append(" TEXT,")
				.append(AccountColumn.BIRTHDAY).append(" TEXT,")
				.append(AccountColumn.USER_HEIGHT).append(" TEXT,")
				.append(AccountColumn.USER_REAL_NAME).append(" TEXT,")
				.append(AccountColumn.USER_WEIGHT).append(" TEXT,")
				.append(AccountColumn.USER_SEX).append(" TEXT,")
				.append(AccountColumn.CREATE_TIME).append(" TEXT,")
				.append(AccountColumn.DEFAULT).append(" INTEGER,")
				.append(AccountColumn.USER_ID_CARD_NUMBER).append(" TEXT,")
				.append(AccountColumn.USER_NICK_NAME).append(" TEXT,")
				.append(AccountColumn.USER_HEAD).append(" TEXT,")
				.append(AccountColumn.STATE).append(" TEXT,")
				.append(AccountColumn.COUNTRY).append(" TEXT,")
				.append(AccountColumn.PROVINCE).append(" TEXT,")
				.append(AccountColumn.CITY).append(" TEXT,")
				.append(AccountColumn.SUBSCRIBE).append(" TEXT,")
				.append(AccountColumn.PASSPORT).append(" TEXT,")
				.append(AccountColumn.AGE).append(" TEXT,")
				.append(AccountColumn.TYPE).append(" TEXT")
				.append(");");
		return builder.toString();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Because no table is dropped or rebuilt here and the create statement uses IF NOT EXISTS,
		// columns added to getCreateSql never reach a table that already exists.
		Log.d("wht", " account mode update old_v:"+oldVersion+", new_V:"+newVersion);
	}

	private void update1V2(SQLiteDatabase db){
		Log.d("wht", " AccountDB update to version 2");
	}

	private void update2v3(SQLiteDatabase db){
		Log.d("wht", " AccountDB update to version 3");
	}

	/**
	 * Several constant names differ from the SQL column names they hold, such as ACCOUNT for
	 * "mobile", UID for "id" and DEFAULT for "isdefault"; queries and ContentValues must use the
	 * string values.
	 */
	public static final class AccountColumn implements BaseColumns {
		public static final String UID = "id";
		public static final String TEAM_ID = "teamId";
		public static final String MEMBER_TYPE = "memberType";
		public static final String ACCOUNT = "mobile";
		public static final String PWD = "password";
		public static final String ADDRESS = "address";
		public static final String TOKEN = "token";
		public static final String BIRTHDAY = "birthday";
		public static final String USER_HEIGHT ="height";
		public static final String USER_REAL_NAME = "realName";
		public static final String USER_WEIGHT = "weight";
		public static final String USER_SEX ="sex";
		public static final String CREATE_TIME ="createTime";
		public static final String DEFAULT ="isdefault";
		public static final String USER_ID_CARD_NUMBER ="idCardNum";
		public static final String USER_NICK_NAME ="nickName";
		public static final String USER_HEAD = "headUrl";
		public static final String STATE = "state";
		public static final String COUNTRY = "country";
		public static final String PROVINCE = "province";
		public static final String CITY = "city";
		public static final String SUBSCRIBE = "subscribe";
		public static final String PASSPORT = "passport";
		public static final String AGE = "age";
		public static final String TYPE = "type";
	}
}
