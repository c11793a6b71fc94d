/*
 * Describes the fundInfo table for BaseModel: its name, the content authority it is reached
 * through, its columns and its create statement. A single lazily built instance is returned by
 * getInstance. Stored funds are matched for replacement by the fund's own "id" column rather than
 * _id, and onUpgrade only logs, so the existing fund table and its rows survive a database version
 * change.
 */
package com.taldano.sports.data.model;

import android.database.sqlite.SQLiteDatabase;

import com.taldano.sports.utils.LogUtils;

/**
 * 基金信息
 */
public class FundModel extends BaseModel {
	private static FundModel instance;
    /**
     * Used both as the instance's table name and directly inside getCreateSql.
     */
    public static final String TABLE_NAME = "fundInfo";

	/**
	 * The first call creates the model with TABLE_NAME; later calls return that same object.
	 */
	public static FundModel getInstance() {
		if (instance == null) {
			instance = new FundModel(TABLE_NAME);
		}
		return instance;
	}

    public FundModel(String tableName) {
		super(tableName);
	}

	@Override
	protected String getAuthority() {
		return "com.taldano.sports.user";
	}

	@Override
	public String getCreateSql() {
		StringBuilder builder = new StringBuilder();
		// The statement names TABLE_NAME rather than tableName; through getInstance both are
		// "fundInfo". The "id" column is UNIQUE ON CONFLICT REPLACE, so inserting a fund whose id
		// is already stored replaces that row. Columns declared LONG get NUMERIC affinity under
		// SQLite's type rules, since the type name contains none of INT, CHAR, CLOB, TEXT, BLOB,
		// REAL, FLOA or DOUB.
		builder.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
				.append("(")
				.append(FundColumns._ID).append(" INTEGER PRIMARY KEY,")
				.append(FundColumns.FUND_ID).append(" LONG UNIQUE ON CONFLICT REPLACE,")
                .append(FundColumns.FUND_BANK).append(" TEXT,")
                .append(FundColumns.FUND_CODE).append(" TEXT,")
                .append(FundColumns.FUND_COMPANY).append(" TEXT,")
                .append(FundColumns.FUND_CREATE_DATE).append(" LONG,")
                .append(FundColumns.FUND_EXCHAGE_STATUS).append(" TEXT,")
                .append(FundColumns.FUND_FULL_NAME).append(" TEXT,")
                .append(FundColumns.FUND_TYPE).append(" TEXT,")
                .append(FundColumns.FUND_INVEST_GAIN).append(" TEXT,")
                .append(FundColumns.FUND_INVEST_GOAL).append(" TEXT,")
                .append(FundColumns.FUND_INVEST_PLAN).append(" TEXT,")
                .append(FundColumns.FUND_INVEST_RANGE).append(" TEXT,")
                .append(FundColumns.FUND_INVEST_RISK).append(" TEXT,")
                .append(FundColumns.FUND_MANAGER).append(" TEXT,")
                .append(FundColumns.FUND_MOUNT_NEW).append(" TEXT,")
                .append(FundColumns.FUND_RATE_HOLD).append(" TEXT,")
                .append(FundColumns.FUND_RATE_MANAGE).append(" TEXT,")
                .append(FundColumns.FUND_SCALE_FIRST).append(" TEXT,")
                .append(FundColumns.FUND_SCALE_NEW).append(" TEXT,")
                .append(FundColumns.FUND_START_DATE).append(" LONG,")
                .append(FundColumns.FUND_SATUS_DESC).append(" TEXT,")
                .append(FundColumns.FUND_UPDATE_DATE).append(" LONG,")
                .append(FundColumns.FUND_TAG).append(" TEXT ")
				.append(");");
		return builder.toString();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Because this override skips the drop-and-recreate default and the create statement uses
		// IF NOT EXISTS, columns added to getCreateSql do not appear in an existing fundInfo
		// table.
		LogUtils.d("FeedDB mode update old_v:"+oldVersion+", new_V:"+newVersion);
	}

	/**
	 * FUND_ID holds "id", a column distinct from the inherited _ID "_id"; several constant names
	 * differ from their column strings, such as FUND_TYPE for "fundType" and FUND_FULL_NAME for
	 * "fullname".
	 */
	public static class FundColumns implements BaseColumns {
        public static final String FUND_ID ="id";
        public static final String FUND_BANK ="bank";
        public static final String FUND_CODE ="code";
        public static final String FUND_COMPANY ="company";
        public static final String FUND_CREATE_DATE ="createDate";
        public static final String FUND_EXCHAGE_STATUS ="exchangeStatus";
        public static final String FUND_FULL_NAME ="fullname";
        public static final String FUND_TYPE ="fundType";
        public static final String FUND_INVEST_GAIN ="investGain";
        public static final String FUND_INVEST_GOAL ="investGoal";
        public static final String FUND_INVEST_PLAN ="investPlan";
        public static final String FUND_INVEST_RANGE ="investRange";
        public static final String FUND_INVEST_RISK ="investRisk";
        public static final String FUND_MANAGER ="manager";
        public static final String FUND_MOUNT_NEW ="mountNew";
        public static final String FUND_RATE_HOLD ="rateHold";
        public static final String FUND_RATE_MANAGE ="rateManage";
        public static final String FUND_SCALE_FIRST ="scaleFirst";
        public static final String FUND_SCALE_NEW ="scaleNew";
        public static final String FUND_START_DATE ="startDate";
        public static final String FUND_SATUS_DESC ="statusDesc";
        public static final String FUND_UPDATE_DATE ="updateDate";
        public static final String FUND_TAG ="fundTag";
	}
}
