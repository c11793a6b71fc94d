/*
 * Content provider for data private to the signed-in user: the news and fund tables, stored in a
 * database named after the current user id. The static block pairs each table path with a code,
 * and the same code with its model, and the base class uses both maps to route every call. The
 * database name is read on each access, so switching users makes the base class open a different
 * file.
 */
package com.taldano.sports.data.provider;

import android.content.UriMatcher;
import android.text.TextUtils;

import com.taldano.sports.data.model.BaseModel;
import com.taldano.sports.data.model.FundModel;
import com.taldano.sports.data.model.NewsDBModel;
import com.taldano.sports.data.provider.base.BaseProvider;
import com.taldano.sports.data.provider.base.ModifiedDBRecord;
import com.taldano.sports.utils.UserInfo;
import com.meltavex.mobile.android.utils.AppInfo;

import java.util.HashMap;
import java.util.Map;

public class UserProvider extends BaseProvider{
	public static final String AUTHORITY = "com.taldano.sports.user";
	
	final static int databaseVersion = 1;
	final static ModifiedDBRecord[] modifiedDBRecords= {
	};
	
	final static int NEWS = 1;
	final static int FEED = 2;

	final static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	final static Map<Integer, BaseModel> modelMap = new HashMap<Integer, BaseModel>();
	static {
		uriMatcher.addURI(AUTHORITY, NewsDBModel.getInstance().tableName, NEWS);
		uriMatcher.addURI(AUTHORITY, FundModel.getInstance().tableName, FEED);

		// Keys 1 and 2 must stay equal to NEWS and FEED.
		modelMap.put(1, NewsDBModel.getInstance());
		modelMap.put(2, FundModel.getInstance());
	}

	@Override
	protected String getAuthority() {
		return AUTHORITY;
	}

	@Override
	protected String getDatabaseName() {
		String userId = UserInfo.getInstance().getCurrentUserId();
		// In debug builds, an empty or "0" user id fails fast before any database is opened;
		// release builds skip this check and build the name anyway.
		if (AppInfo.isDebuging() && (TextUtils.isEmpty(userId) || "0".equals(userId))) {
			throw new RuntimeException("当前用户id无效, 现在不应该访问用户数据库");
		}
		return "user_" + userId;
	}

	@Override
	protected int getDatabaseVersion() {
		return databaseVersion;
	}

	@Override
	protected ModifiedDBRecord[] getModifiedDBRecords() {
		return modifiedDBRecords;
	}

	@Override
	protected UriMatcher getUriMatcher() {
		return uriMatcher;
	}

	@Override
	protected Map<Integer, BaseModel> getModelMap() {
		return modelMap;
	}

}
