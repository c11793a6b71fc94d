/*
 * Static helpers that acquire a ContentProviderClient for the user or the common provider, reach
 * the writable SQLite database behind it, and release the client. A caller pairs each start call
 * with endContentProvider.
 */
package com.taldano.sports.data.provider.base;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.taldano.sports.data.provider.CommonProvider;
import com.taldano.sports.data.provider.UserProvider;

public class DataProviderManager {

    public static ContentProviderClient startUserContentProvider(Context context) {
        return startContentProvider(context,UserProvider.AUTHORITY);
    }
    
    public static ContentProviderClient startCommonContentProvider(Context context){
    	return startContentProvider(context,CommonProvider.AUTHORITY);
    }
    
    public static SQLiteDatabase getContentProviderDB(ContentProviderClient contentProvider){
    	// getLocalContentProvider is non-null only when the provider runs in this process. In that
    	// case the database comes from the provider's current helper, which opens or creates it on
    	// demand.
    	BaseProvider provider = (BaseProvider) contentProvider.getLocalContentProvider();
    	return provider == null ? null : provider.getDataHelper().getWritableDatabase();
    }

    public static void endContentProvider(ContentProviderClient contentProvider) {
    	contentProvider.release();
    }

    private static ContentProviderClient startContentProvider(Context context, String authName) {
    	ContentProviderClient contentProviderClient = context.getContentResolver()
                .acquireContentProviderClient(authName);
    	
    	return contentProviderClient;
        
    }
}
