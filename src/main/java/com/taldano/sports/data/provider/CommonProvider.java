/*
 * Content provider for data shared by all users, stored in common.db at version 1. Its only route
 * maps the account table's path under this authority to code 1, and the base class resolves that
 * code to the account model through modelMap.
 */
package com.taldano.sports.data.provider;

import android.content.UriMatcher;

import com.taldano.sports.data.model.AccountModel;
import com.taldano.sports.data.model.BaseModel;
import com.taldano.sports.data.provider.base.BaseProvider;
import com.taldano.sports.data.provider.base.ModifiedDBRecord;

import java.util.HashMap;
import java.util.Map;

public class CommonProvider extends BaseProvider{
	public static final String AUTHORITY = "com.taldano.sports.common";
	
	final static String databaseName = "common.db";
	final static int databaseVersion = 1;
	/**
	 * The array is empty, so the helper's onUpgrade changes no table; a version bump needs a
	 * record that names the changed models.
	 */
	final static ModifiedDBRecord[] modifiedDBRecords= {
	};
	
	final static int ACCOUNT = 1;

	final static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	final static Map<Integer, BaseModel> modelMap = new HashMap<Integer, BaseModel>();
	static {
		uriMatcher.addURI(AUTHORITY, AccountModel.getInstance().tableName, ACCOUNT);

		// The key must equal ACCOUNT, the code registered with uriMatcher, or matched URIs resolve
		// to no model.
		modelMap.put(1, AccountModel.getInstance());
	}

	@Override
	protected String getAuthority() {
		return AUTHORITY;
	}

	@Override
	protected String getDatabaseName() {
		return databaseName;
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
