/*
 * Names the table models whose schema changed at one database version; addTab returns this so a
 * record can be built in a chain.
 */
package com.taldano.sports.data.provider.base;

import com.taldano.sports.data.model.BaseModel;

import java.util.HashSet;

public class ModifiedDBRecord {
    public int modifiedDatabaseVersion;
    public HashSet<BaseModel> modifiedTabs = new HashSet<BaseModel>();
    
	public ModifiedDBRecord(int version) {
        modifiedDatabaseVersion = version;
    }
	
	public ModifiedDBRecord addTab(BaseModel model) {
        modifiedTabs.add(model);
        return this;
    }
}
