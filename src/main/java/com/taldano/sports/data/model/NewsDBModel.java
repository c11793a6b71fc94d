/*
 * Describes the per-user news table: a lazily created singleton bound to the table name "news",
 * the SQL that creates that table, and the column-name constants that callers use in queries and
 * ContentValues. Its authority is the user provider's, and that provider registers this same
 * singleton, so the table lives in whichever per-user database that provider opens.
 */
package com.taldano.sports.data.model;

import com.taldano.sports.data.provider.UserProvider;

public class NewsDBModel extends BaseModel {
    private static NewsDBModel instance;

    /**
     * Returns the shared instance, creating it on the first call, so the provider's URI route, its
     * model map and its table creation all refer to the same object.
     */
    public static NewsDBModel getInstance() {
        if (instance == null) {
            instance = new NewsDBModel("news");
        }
        return instance;
    }

    public NewsDBModel(String tableName) {
        super(tableName);
    }

    @Override
    protected String getAuthority() {
        return UserProvider.AUTHORITY;
    }

	@Override
	public String getCreateSql() {
		// UNIQUE ON CONFLICT REPLACE on feed_id means that inserting a row whose feed_id already
		// exists deletes the old row and stores the new one, instead of failing.
		return "CREATE TABLE IF NOT EXISTS " + tableName + "("	
			   +"_id INTEGER PRIMARY KEY,"
			   +"feed_id LONG UNIQUE ON CONFLICT REPLACE,"
			   +"feed_type INTEGER,"
			   +"feed_bg_image_url TEXT,"
			   +"feed_sys_bg_id INTEGER,"
			   +"feed_content TEXT,"
			   +"feed_voice_length INTEGER,"
			   +"last_notify_id LONG,"
			   +"last_notify_time LONG,"
			   +"notify_count INTEGER,"
			   +"notify_type INTEGER,"
			   +"comment_id LONG,"
			   +"is_read INTEGER);";
	}

    /**
     * These names match the columns in getCreateSql one for one, so renaming one side without the
     * other breaks queries.
     */
    public static final class NewsColumn implements BaseColumns {
    	public static final String FEED_ID = "feed_id";
    	public static final String FEED_TYPE = "feed_type";
    	public static final String FEED_BG_IMAGE_URL = "feed_bg_image_url";
    	public static final String FEED_SYS_BG_ID = "feed_sys_bg_id";
    	public static final String FEED_CONTENT = "feed_content";
    	public static final String FEED_VOICE_LENGTH = "feed_voice_length";
    	public static final String LAST_NOTIFY_ID = "last_notify_id";
    	public static final String LAST_NOTIFY_TIME = "last_notify_time";
    	public static final String NOTIFY_COUNT = "notify_count";
    	public static final String NOTIFY_TYPE = "notify_type";
    	public static final String COMMENT_ID = "comment_id";
    	public static final String IS_READ = "is_read";
    }

	
}
