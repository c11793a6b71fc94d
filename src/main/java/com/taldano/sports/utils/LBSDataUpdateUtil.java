/*
 * Decides whether location data is due for a refresh and starts a single location request.
 * isNeedToUpdateLBSData returns true only for a logged-in user whose stored last update time is
 * more than an hour old. updateLBSData creates and starts a BaseLocationImpl, then asks for a
 * location with a listener that destroys the instance on success, failure or cancel.
 */
package com.taldano.sports.utils;

import android.util.Log;

import com.taldano.sports.locate.BaseLocationImpl;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.utils.AppInfo;

public class LBSDataUpdateUtil {
    
    private static final String TAG = "LBSDataUpdateUtil";
    
    /**
     * 1000 * 60 * 60 = 3,600,000 ms.
     */
    public static final int CHECK_UPDATE_TIME_INTERVAL = 1000 * 60 * 60;  // 1小时
    
    public static boolean isNeedToUpdateLBSData() {
        long lastUpateTime = SettingManager.getInstance().getLastLBSUpdateTime();
        
        
        if (UserInfo.getInstance().isLogin()) {
            Log.d(TAG, "isNeedToUpdateLBSData isLogin");
            // The comparison is strict. With a last update of 1,000,000 ms, a current time of
            // 4,600,000 gives exactly 3,600,000 and returns false, and one millisecond later
            // returns true.
            if (System.currentTimeMillis() - lastUpateTime > CHECK_UPDATE_TIME_INTERVAL) {
                Log.d(TAG, "isNeedToUpdateLBSData = true");
                return true;
            }
        }
        Log.d(TAG, "isNeedToUpdateLBSData = false");
        return false;
    }
    
    public static void updateLBSData() {
        final BaseLocationImpl baseLocationImpl = new BaseLocationImpl(AppInfo.getAppContext());
        baseLocationImpl.setLocateProperty(true, false);
        baseLocationImpl.setLocateProperty(true);
        baseLocationImpl.setShuaPao(false);
        // onCreate and onStart run before the location request, in the same order as the lifecycle
        // calls they are named after.
        baseLocationImpl.onCreate();
        baseLocationImpl.onStart();
        baseLocationImpl.checkLocationUnSynchronized(false, new BaseLocationImpl.LocateStatusListener() {
            @Override
            public void onLocateSuccess(long latitude, long longitude, JsonObject locateObj, int need2deflect,
                    boolean isAccurate, boolean needFromWeb, Long timestamp) {
                Log.d(TAG, "onLocateSuccess locateObj = " + locateObj.toJsonString());
                
                // Each ending callback calls onDestroy, so the instance created for this one
                // request is released however the request ends.
                baseLocationImpl.onDestroy();
            }
            
            @Override
            public void onLocateFail() {
                baseLocationImpl.onDestroy();
            }
            
            @Override
            public void onLocateCancel() {
                baseLocationImpl.onDestroy();
            }
            
            @Override
            public void saveLocation() {
            }
        }, BaseLocationImpl.DEFAULT_TIME_SCOPE);
    }
}
