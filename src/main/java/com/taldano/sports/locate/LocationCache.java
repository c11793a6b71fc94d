/*
 * Persists location fixes and assorted home-screen timestamps in the private "MY_PREF"
 * SharedPreferences file, and reads them back. savePreferenceCache stores a fix as one
 * underscore-joined string under PREF_KEY. getPreferenceCache parses that string and decides from
 * the fix's age whether it is still usable. The other static helpers each read or write single
 * keys in the same file, writing with a synchronous commit. The last pair stores and reads
 * together the group of values named in PREF_HOME.
 */
package com.taldano.sports.locate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.meltavex.mobile.android.json.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class LocationCache {

	public static final String PREF_FIRST_VISIT = "pref_first_visit";
	public static final String PREF_OLD_CITY_CODE = "pref_old_city_code";
	public static final String PREF_LAST_ENTRY_TIME = "pref_last_entry_time";
	public static final int CHECK_CLICK_INTERVAL = 24;



	// 超时时间 5分钟
	private static final long LOCATE_TIMEOUT =5 * 60 * 1000;
	private static final String PREF_KEY = "LatLonTime";
	private static final String PREF_LAST_LOAD_TIME = "pref_last_load_time";
	// 用户长按桌面上的定位按钮（首页定位）的最后点击时间
	public static final String PREF_LONG_CLICK_DESKTOP_LBS_TIME = "pref_long_click_desktop_lbs_time";

	/**
	 * Read by getLastLoadHomeInfo and written by index in saveLastLoadHomeInfo, so reordering this
	 * array changes which value lands under which key.
	 */
	public static final String[] PREF_HOME = { "lbslat", "lbslon",
			"lbslocateObj", "lbsneed2deflect", "needWait", "lbsuseCache" };

	/**
	 * Both coordinates start at 255000000; savePreferenceCache treats that value in either field
	 * as unset and writes nothing.
	 */
	public long lat;
	public long lon;

	public int need2deflect;

	public long locateTime;

	/**
	 * Set only by getPreferenceCache; a freshly constructed cache is invalid.
	 */
	public boolean isValid;

	public LocationCache() {
		lat = 255000000;
		lon = 255000000;
		need2deflect = 0;
		locateTime = 0;

		isValid = false;
	}

	@Override
	public String toString() {
		return "lat = " + lat + " lon = " + lon + " need2deflect "
				+ need2deflect + "valid " + isValid;
	}

	/**
	 * Returns a default, invalid cache when nothing is stored or the string does not have exactly
	 * four parts; otherwise it fills every field and marks validity by the fix's age.
	 */
	public static LocationCache getPreferenceCache(Context context,
			Long timeScope) {
		LocationCache cache = new LocationCache();

		SharedPreferences sharedPre = context.getSharedPreferences("MY_PREF",
				Context.MODE_PRIVATE);
		String content = sharedPre.getString(PREF_KEY, null);
		cache.isValid = false;
		if (content == null) {
			return cache;
		}
		// The expected form is lat_lon_need2deflect_locateTime, matching savePreferenceCache; a
		// non-numeric part makes valueOf throw NumberFormatException to the caller.
		String[] contents = content.split("_");

		if (contents == null || contents.length != 4) {
			return cache;
		}
		cache.lat = Long.valueOf(contents[0]);
		cache.lon = Long.valueOf(contents[1]);
		cache.need2deflect = Integer.valueOf(contents[2]);
		cache.locateTime = Long.valueOf(contents[3]);

		// The timeScope check does not replace the 5-minute fallback. For example, timeScope 60000
		// with a fix 120000 ms old fails the first test, but passes the second (120000 <= 300000),
		// so the fix is still valid.
		if (timeScope != null
				&& System.currentTimeMillis() - cache.locateTime <= timeScope) {
			cache.isValid = true;
		} else if (System.currentTimeMillis() - cache.locateTime <= LOCATE_TIMEOUT) {
			cache.isValid = true;
		}

		return cache;
	}

	/**
	 * Writes lat, lon, need2deflect and locateTime joined by "_", e.g.
	 * "31000000_121000000_1_5000". The commit is synchronous, so the value is on disk when the
	 * method returns.
	 */
	public synchronized static void savePreferenceCache(LocationCache cache,
			Context context, boolean fromShuaPao) {
		if (cache == null || cache.lat == 255000000 || cache.lon == 255000000) {
			return;
		}
		SharedPreferences sharedPre = context.getSharedPreferences("MY_PREF",
				Context.MODE_PRIVATE);
		Editor sEditor = sharedPre.edit();

		StringBuffer sb = new StringBuffer();
		sb.append(cache.lat);
		sb.append("_");
		sb.append(cache.lon);
		sb.append("_");
		sb.append(cache.need2deflect);
		sb.append("_");
		sb.append(cache.locateTime);
		sEditor.putString(PREF_KEY, sb.toString());
		sEditor.commit();
	}

	public static void saveFirstVisit(Context context, int value) {
		SharedPreferences sharedPre = context.getSharedPreferences("MY_PREF",
				Context.MODE_PRIVATE);
		Editor editer = sharedPre.edit();
		editer.putString(PREF_FIRST_VISIT, String.valueOf(value));
		editer.commit();

	}

	public static int getFirstVisit(Context context) {
		SharedPreferences sharedPre = context.getSharedPreferences("MY_PREF",
				Context.MODE_PRIVATE);
		// Stored as a string, so the default is "0"; a non-numeric stored value throws
		// NumberFormatException.
		String s = sharedPre.getString(PREF_FIRST_VISIT, String.valueOf(0));
		return Integer.valueOf(s);
	}

	public static void saveOldCityCode(Context context, String value) {
		SharedPreferences sharedPre = context.getSharedPreferences("MY_PREF",
				Context.MODE_PRIVATE);
		Editor editer = sharedPre.edit();
		// String.valueOf of a null String stores the literal text "null".
		editer.putString(PREF_OLD_CITY_CODE, String.valueOf(value));
		editer.commit();

	}

	public static String getOldCityCode(Context context) {
		SharedPreferences sharedPre = context.getSharedPreferences("MY_PREF",
				Context.MODE_PRIVATE);
		String s = sharedPre.getString(PREF_OLD_CITY_CODE, String.valueOf(0));
		return s;
	}


	
	/**
	 * Returns a text dump of the current stack, one class.method line plus an indexed detail line
	 * per frame. Index 0 is getCaller itself, because the Throwable is created here.
	 */
	public synchronized static String getCaller() {
		StringBuffer sb = new StringBuffer();
		StackTraceElement[] stack = (new Throwable()).getStackTrace();
		for (int i = 0; i < stack.length; ++i) {
			StackTraceElement ste = stack[i];
			sb.append(ste.getClassName()).append(".").append(ste.getMethodName())
					.append("\n");
			sb.append("   ").append(i).append("--").append(ste.getMethodName());
			sb.append("--").append(ste.getFileName());
			sb.append("--").append(ste.getLineNumber()).append("\n");
		}
		return sb.toString();
	}



	/**
	 * 保存点击按钮时的时间
	 * 
	 * @param context
	 * @param timeKey
	 * @param clickTime
	 */
	public static void saveClickTime(Context context, String timeKey,
			long clickTime) {
		SharedPreferences sharedPre = context.getSharedPreferences("MY_PREF",
				Context.MODE_PRIVATE);
		Editor editer = sharedPre.edit();
		// Any caller-chosen key can be used, so these three methods share the file's key space
		// with the fixed PREF_ constants.
		editer.putLong(timeKey, clickTime);
		editer.commit();
	}

	/**
	 * 获取点击按钮时的时间
	 * 
	 * @param context
	 * @param timeKey
	 * @param defaultValue
	 * @return
	 */
	public static long getClickTime(Context context, String timeKey,
			long defaultValue) {
		SharedPreferences sharedPre = context.getSharedPreferences("MY_PREF",
				Context.MODE_PRIVATE);
		return sharedPre.getLong(timeKey, defaultValue);
	}

	/**
	 * 移除存储的点击时间
	 * 
	 * @param context
	 * @param timeKey
	 */
	public static void removeClickTime(Context context, String timeKey) {
		SharedPreferences sharedPre = context.getSharedPreferences("MY_PREF",
				Context.MODE_PRIVATE);
		Editor editer = sharedPre.edit();
		editer.remove(timeKey);
		editer.commit();
	}

	/**
	 * 获取最后一次请求首页数据的时间
	 * 
	 * @param mActivity
	 * @return
	 */
	public static long getLastLoadHomeTime(Activity mActivity) {
		SharedPreferences sp = mActivity.getSharedPreferences("MY_PREF",
				Context.MODE_PRIVATE);
		// Returns 0 when the home data has never been loaded.
		long lastLoadTime = sp.getLong(PREF_LAST_LOAD_TIME, 0);
		return lastLoadTime;
	}

	/**
	 * 保存最后请求首页数据的时间
	 * 
	 * @param context
	 * @param value
	 */
	public static void saveLastLoadHomeTime(Context context, long value) {
		SharedPreferences sharePre = context.getSharedPreferences("MY_PREF",
				Context.MODE_PRIVATE);
		Editor editor = sharePre.edit();
		editor.putLong(PREF_LAST_LOAD_TIME, value);
		editor.commit();
	}

	/**
	 * 获取最后进入首页的时间
	 * 
	 * @param mActivity
	 * @return
	 */
	public static long getLastEntryHomeTime(Activity mActivity) {
		SharedPreferences sp = mActivity.getSharedPreferences("MY_PREF",
				Context.MODE_PRIVATE);
		long lastLoadTime = sp.getLong(PREF_LAST_ENTRY_TIME, 0);
		return lastLoadTime;
	}

	/**
	 * 存储最后进入首页的时间
	 * 
	 * @param context
	 * @param value
	 */
	public static void saveLastEntryHomeTime(Context context, long value) {
		SharedPreferences sharePre = context.getSharedPreferences("MY_PREF",
				Context.MODE_PRIVATE);
		Editor editor = sharePre.edit();
		editor.putLong(PREF_LAST_ENTRY_TIME, value);
		editor.commit();
	}

	/**
	 * 获取最后一次加载首页数据请求所需的信息
	 * 
	 * @param mActivity
	 * @return
	 */
	public static Map<String, String> getLastLoadHomeInfo(Activity mActivity) {
		SharedPreferences sp = mActivity.getSharedPreferences("MY_PREF",
				Context.MODE_PRIVATE);
		// Returns null only if getAll does; otherwise it returns a map holding just the PREF_HOME
		// keys that exist, with each value converted by toString (e.g. a stored boolean becomes
		// "true").
		Map<String, ?> allPreferenceInfo = sp.getAll();
		Map<String, String> lastLoadHomeInfo = new HashMap<String, String>();
		if (allPreferenceInfo == null) {
			return null;
		}
		for (String key : PREF_HOME) {
			Object valueObj = allPreferenceInfo.get(key);
			if (valueObj == null) {
				continue;
			}
			String value = allPreferenceInfo.get(key).toString();
			lastLoadHomeInfo.put(key, value);
		}
		return lastLoadHomeInfo;
	}

	/**
	 * 保存最后加载首页数据请求所需的数据
	 * 
	 * @param mActivity
	 * @param lat
	 * @param lon
	 * @param jObj
	 * @param need2Deflect
	 * @param needWati
	 * @param useCache
	 */
	public static void saveLastLoadHomeInfo(Activity mActivity, long lat,
			long lon, JsonObject jObj, int need2Deflect, boolean needWati,
			boolean useCache) {
		SharedPreferences sharePre = mActivity.getSharedPreferences("MY_PREF",
				Context.MODE_PRIVATE);
		Editor editor = sharePre.edit();
		editor.putLong(PREF_HOME[0], lat);
		editor.putLong(PREF_HOME[1], lon);
		// locateObj is written only for a non-null jObj, so a null argument leaves the previously
		// stored object in place.
		if (jObj != null) {
			editor.putString(PREF_HOME[2], jObj.toString());
		}
		editor.putInt(PREF_HOME[3], need2Deflect);
		editor.putBoolean(PREF_HOME[4], needWati);
		editor.putBoolean(PREF_HOME[5], useCache);
		editor.commit();
	}


}
