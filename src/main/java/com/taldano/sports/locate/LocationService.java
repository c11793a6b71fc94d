/*
 * Gathers position inputs from up to four sources (GPS, the cell network, WiFi scans and the
 * platform network location provider) into one shared JSON object, and tells registered handlers
 * when a locate round ends. A bound client calls checkPosition, which resets the round, arms a
 * timeout timer and a fixed two-second timer, and starts each requested source. Every source
 * reports back only by posting a message to LocationHandler. handleMessage folds those messages
 * into the complete and sucess bitmasks, and completeTask turns them into a RESULT_ code.
 * closeLocation or twoSecondTimeOut then deliver that code to the handlers in resultHandlerList.
 * The JSON object, the fix histories, the handler list and the two listeners are static, so they
 * outlive any one service instance.
 */
package com.taldano.sports.locate;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.taldano.sports.R;
import com.meltavex.mobile.android.utils.AppInfo;
import com.meltavex.mobile.android.utils.AppMethods;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置获取服务，综合GPS、基站、WiFi与网络定位获取位置信息
 */
public class LocationService extends Service {

    public class LocationBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    /**
     * 定位结果
     */
    public static final int RESULT_FAIL = 0;
    /**
     * These codes reach client handlers as Message.what. The AFTER_TWO_SECOND variants are chosen
     * when the two-second timer has already fired, and RESULT_TWO_SECOND_READY is the interim
     * notice sent by twoSecondTimeOut.
     */
    public static final int RESULT_READY = 1;
    public static final int RESULT_CANCEL = 2;
    public static final int RESULT_AFTER_TWO_SECOND_FAIL = 3;
    public static final int RESULT_AFTER_TWO_SECOND_READY = 4;
    public static final int RESULT_AFTER_TWO_SECOND_CANCEL = 5;
    public static final int RESULT_TIMEOUT = 6;
    public static final int RESULT_TWO_SECOND_READY = 7;

    private LocationBinder binder;
    private static LocationManager locationManager;
    private WifiManager wifiManager;
    private TelephonyManager telephoneManager;

    //SharedPreferences
    private SharedPreferences settingPre;

    //两秒超时是否已触发
    private boolean mTwoSecondTimeOut = false;
    /**
     * Set by completeTask only for a GPS or network fix, never for cell or WiFi data.
     * twoSecondTimeOut reads it to choose between final delivery and the interim notice. Both this
     * flag and mTwoSecondTimeOut are cleared at the start of each round.
     */
    private boolean mGetLocationSuccessed = false;

    /**
     * Keyed by BSSID|SSID. For each access point in the last reported list it keeps the level and
     * the elapsedRealtime when that level was first seen, so getNeighborsInfo can compute an age.
     */
    private Hashtable<String, WifiMeasurement> htWifis = new Hashtable<String, WifiMeasurement>();
    private List<ScanResult> mWifiList;

    /**
     * Written only by the PhoneStateListener callback, and 0 until the first callback arrives.
     */
    private static int SIGNAL_STRENGTH; // signal strength (asu)

    /**
     * Bitmasks over the TYPE_ flags. target holds the sources requested for the round. complete
     * accumulates every source that has reported in either outcome, plus the cancel, timeout and
     * cache bits. sucess holds only the flag of the message being handled, because handleMessage
     * zeroes it first.
     */
    private int target = 0;
    private int complete = 0;
    private int sucess = 0;

    /**
     * Each failure code is the negative of its TYPE_ flag, so handleMessage can mark the same bit
     * in complete without setting it in sucess.
     */
    private static final int FAIL_GSM = -1;
    private static final int FAIL_WIFI = -2;
    private static final int FAIL_GPS = -4;
    private static final int FAIL_NETWORK = -8;

    /**
     * The flags are distinct bits, so they can be combined and tested with a mask; for example GPS
     * plus cell plus WiFi plus network gives 0x0F.
     */
    private static final int TYPE_GSM = 0x01;
    private static final int TYPE_WIFI = 0x02;
    public static final int TYPE_GPS = 0x04;
    public static final int TWO_SECONDE = 2;
    public static final int TYPE_NETWORK = 0x08;
    private static final int TYPE_CANCEL = 0x40;
    private static final int TYPE_TIMEOUT = 0x10;
    private static final int TYPE_TWO_SECOND_TIMEOUT = 0x20;
    private static final int TYPE_USE_CACHE = 0x80;
    private static final int LOCATION_CACHE_TIME = 30000; //30秒内缓存算法有效
    /**
     * Length of each fix history. putGpsLocation and putNetworkLocation drop the oldest entry once
     * a history holds three.
     */
    private static final int LOCATION_ARRAY_MAX_LENGTH = 3;

    /**
     * The handler-based checkPosition passes these to the GPS request: 0 s minimum time and 10 m
     * minimum distance.
     */
    private static final int LOCATE_UPDATE_MIN_DISTANCE = 10; //默认位置更新距离
    private static final int LOCATE_UPDATE_MIN_TIME = 0;      //默认位置更新时间

    /**
     * Shared result object that locationPut writes and getPosition hands out.
     * checkPosition(handler, ...) and locationClear replace it with a fresh object.
     */
    private static JSONObject location = new JSONObject();

    /**
     * Set by completeTask when a round yields a non-zero success mask, and reset by locationClear.
     */
    private static boolean ready = false;

    /**
     * Wall-clock time of the last GPS or network fix handled by completeTask; it is 0 after
     * locationClear.
     */
    private static long lastUpdateTime = 0;

    /**
     * The last three GPS fixes and the last three network fixes, kept across rounds and copied
     * into the JSON arrays on every new fix.
     */
    private static ArrayList<JSONObject> gpsLocationArray = new ArrayList<JSONObject>();
    private static ArrayList<JSONObject> networkLocationArray = new ArrayList<JSONObject>();
    /**
     * Clients waiting for the current round. Entries leave only when closeLocation delivers a
     * result, when a handler with the same name re-registers, or when locationClear runs.
     */
    private static ArrayList<Handler> resultHandlerList = new ArrayList<Handler>();

    /**
     * True while the matching listener is registered with LocationManager, so a new round does not
     * request updates a second time.
     */
    private static boolean netlUpdating = false, gpslUpdating = false;

    /**
     * Set by getWifiInfo just before it calls getNeighborsInfo, which reads it to choose between
     * FAIL_WIFI and TYPE_WIFI.
     */
    private boolean wifiConn;

    /**
     * Created once on first use and reused by later rounds; stopUpdatingLocation unregisters them
     * and sets them back to null.
     */
    private static LocationListener netl, gpsl;

    /**
     * Start time of the current round, set by the string checkPosition.
     */
    private long locateTime;

    /**
     * When true, closeLocation stops all updates before delivering the final result; otherwise the
     * listeners keep running after the round ends.
     */
    private boolean closeAfter;

    /**
     * Tag for the delayed network start, so stopUpdatingLocation can remove that pending Runnable
     * by token.
     */
    private final Object networkToken = new Object();

    /**
     * Created on the first GSM read and unregistered in onDestroy.
     */
    private PhoneStateListener signalListener;

    /**
     * Prepares the preferences and returns the binder built in onCreate, so onCreate must have run
     * first.
     */
    @Override
    public IBinder onBind(Intent intent) {
        //初始化SharedPreferences
        settingPre = PreferenceManager.getDefaultSharedPreferences(this);

        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        telephoneManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        binder = new LocationBinder();
    }

    @Override
    public void onDestroy() {
        // Stops the signal strength callbacks. Location listeners are removed separately, in
        // onUnbind through stopUpdatingLocation.
        if (telephoneManager != null && signalListener != null) {
            telephoneManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding stops every pending timer and listener, so an in-progress round gets no
        // further source messages.
        stopUpdatingLocation();
        return super.onUnbind(intent);
    }

    /**
     * 停止位置更新
     *
     */
    private void stopUpdatingLocation() {
        // Removes both timers and the delayed network start, then unregisters each listener and
        // clears its updating flag and reference, so the next round builds fresh listeners. Any
        // exception is printed and swallowed.
        try {
            LocationHandler.removeCallbacks(timeOutRunable);
            LocationHandler.removeCallbacks(twoSecondstimeOutRunable);
            LocationHandler.removeCallbacksAndMessages(networkToken);
            if (locationManager != null) {
                if (netl != null) {
                    locationManager.removeUpdates(netl);
                    netlUpdating = false;
                    netl = null;
                }
                if (gpsl != null) {
                    locationManager.removeUpdates(gpsl);
                    gpslUpdating = false;
                    gpsl = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //两秒超时后调用
    private void twoSecondTimeOut() {
        // Marks the two-second point first, because closeLocation delivers only once this flag is
        // set.
        mTwoSecondTimeOut = true;
        int result = 0;

        // A GPS or network fix that arrived during the first two seconds had its result held back.
        // It is delivered now as RESULT_READY, and the handler list is emptied.
        if (mGetLocationSuccessed) {
            result = RESULT_READY;
            closeLocation(result);
        } else {
            // Without a fix, each handler gets one RESULT_TWO_SECOND_READY notice and stays
            // registered for the final result. The per-handler flag prevents repeat notices to the
            // same handler.
            result = RESULT_TWO_SECOND_READY;
            for (int i = 0; i < resultHandlerList.size(); i++) {
                // Every registered handler must be a BaseLocationImpl.LocateHandler, otherwise
                // this cast throws.
                BaseLocationImpl.LocateHandler lh = (BaseLocationImpl.LocateHandler) resultHandlerList.get(i);
                if (!lh.isResultTwoSecondReady()) {
                    lh.sendEmptyMessage(result);
                }
                lh.setResultTwoSecondReady(true);
            }
        }
        LocationHandler.removeCallbacks(twoSecondstimeOutRunable);
    }

    /**
     * Maps the message flag in sucess and the accumulated complete mask to one RESULT_ code and
     * passes it to closeLocation. Only handleMessage calls this method, for cache, GPS, network,
     * cancel and timeout messages, so sucess is zero here only for a cancel.
     */
    private void completeTask() {
        StringBuffer sb = new StringBuffer();
        int suc = 0;
        if ((sucess & TYPE_GPS) == TYPE_GPS) {
            sb.append(AppInfo.getAppContext().getResources().getString(R.string.LocationService_java_1));
            suc += TYPE_GPS;
        } else {
            sb.append(AppInfo.getAppContext().getResources().getString(R.string.LocationService_java_2));
        }
        if ((sucess & TYPE_GSM) == TYPE_GSM) {
            sb.append(AppInfo.getAppContext().getResources().getString(R.string.LocationService_java_3));
            suc += TYPE_GSM;
        } else {
            sb.append(AppInfo.getAppContext().getResources().getString(R.string.LocationService_java_4));
        }
        if ((sucess & TYPE_WIFI) == TYPE_WIFI) {
            sb.append(AppInfo.getAppContext().getResources().getString(R.string.LocationService_java_5));
            suc += TYPE_WIFI;
        } else {
            sb.append(AppInfo.getAppContext().getResources().getString(R.string.LocationService_java_6));
        }
        if ((sucess & TYPE_NETWORK) == TYPE_NETWORK) {
            sb.append(AppInfo.getAppContext().getResources().getString(R.string.LocationService_java_7));
            suc += TYPE_NETWORK;
        } else {
            sb.append(AppInfo.getAppContext().getResources().getString(R.string.LocationService_java_8));
        }
        if ((sucess & TYPE_USE_CACHE) == TYPE_USE_CACHE) {
            sb.append("use cache");
            suc += TYPE_USE_CACHE;
        }

        int result = 0;
        // Example: a network fix at 1.5 s gives sucess 0x08, no timeout bit and mTwoSecondTimeOut
        // false, so the result is RESULT_READY. closeLocation then holds it until twoSecondTimeOut
        // delivers it. The timeout message also lands in this branch, because it sets the 0x10 bit
        // in sucess.
        if (sucess != 0) {
            if ((sucess & TYPE_TIMEOUT) == TYPE_TIMEOUT) {
                result = RESULT_TIMEOUT;
            } else {
                if (mTwoSecondTimeOut) {
                    result = RESULT_AFTER_TWO_SECOND_READY;
                } else {
                    result = RESULT_READY;
                }
            }

            ready = true;

            //如果GPS或网络位置可用
            if ((sucess & TYPE_NETWORK) == TYPE_NETWORK || (sucess & TYPE_GPS) == TYPE_GPS) {
                // Only GPS and network fixes count as a real fix, both for twoSecondTimeOut and
                // for lastUpdateTime.
                mGetLocationSuccessed = true;
                lastUpdateTime = System.currentTimeMillis();
            }

            // After the two-second point the fix is delivered at once, so the overall timeout is
            // no longer needed.
            if (mTwoSecondTimeOut) {//两秒已超时
                LocationHandler.removeCallbacks(timeOutRunable);
            }
        } else {
            // Reached only for a cancel. The cancel code is chosen first. It is then overwritten
            // with a ready code if the cell or WiFi step has already reported, whether it
            // succeeded or failed, since failure messages also set those bits in complete.
            if ((complete & TYPE_CANCEL) == TYPE_CANCEL) {
                if (mTwoSecondTimeOut) {//两秒已超时
                    result = RESULT_AFTER_TWO_SECOND_CANCEL;
                } else {
                    result = RESULT_CANCEL;
                }
            } else {
                if ((complete & TYPE_TIMEOUT) == TYPE_TIMEOUT) {
                    if (mTwoSecondTimeOut) {//两秒已超时
                        result = RESULT_AFTER_TWO_SECOND_FAIL;
                    } else {
                        result = RESULT_FAIL;
                    }
                }
            }
            if ((complete & TYPE_GSM) == TYPE_GSM) {
                if (mTwoSecondTimeOut) {//两秒已超时
                    result = RESULT_AFTER_TWO_SECOND_READY;
                } else {
                    result = RESULT_READY;
                }
            }
            if ((complete & TYPE_WIFI) == TYPE_WIFI) {
                if (mTwoSecondTimeOut) {//两秒已超时
                    result = RESULT_AFTER_TWO_SECOND_READY;
                } else {
                    result = RESULT_READY;
                }
            }
        }
        closeLocation(result);
    }

    public void closeLocation(int result) {
        // Before the two-second mark nothing is sent and the handlers stay queued, unless the
        // round was cancelled; otherwise twoSecondTimeOut then reports the outcome.
        if (mTwoSecondTimeOut || (complete & TYPE_CANCEL) == TYPE_CANCEL) {
            if (closeAfter) {
                stopUpdatingLocation();
            }
            while (resultHandlerList.size() > 0) {
                resultHandlerList.get(0).sendEmptyMessage(result);
                resultHandlerList.remove(0);
            }
        }
    }

    /**
     * 定位超时
     */
    private Runnable timeOutRunable = new Runnable() {
        @Override
        public void run() {
            // Only posts a message, so the round ends on the handler's thread like every other
            // event. checkPosition schedules it at the start of the round plus timeout seconds.
            LocationHandler.sendEmptyMessage(TYPE_TIMEOUT);
        }
    };

    /**
     * 两秒后超时
     */
    private Runnable twoSecondstimeOutRunable = new Runnable() {
        @Override
        public void run() {
            LocationHandler.sendEmptyMessage(TYPE_TWO_SECOND_TIMEOUT);
            // Fires once, two seconds into the round, and drops any other copy still queued.
            LocationHandler.removeCallbacks(twoSecondstimeOutRunable);
        }
    };

    /**
     * 事件接收handler
     */
    private Handler LocationHandler = new Handler() {

        // Built with the no-argument Handler constructor, so it runs on the Looper of the thread
        // that constructs the service. Every source, timer and cancel funnels through it, which
        // keeps the message-driven bitmask updates on one thread.
        @Override
        public void handleMessage(Message msg) {
            // sucess is zeroed for every message, while complete keeps growing until the next
            // checkPosition resets it. Cell and WiFi outcomes, success or failure, only mark
            // complete and never call completeTask themselves.
            sucess = 0;

            switch (msg.what) {
                case FAIL_GSM:
                    complete += TYPE_GSM;
                    break;
                case TYPE_GSM:
                    sucess += TYPE_GSM;
                    complete += TYPE_GSM;
                    break;
                case TYPE_USE_CACHE:
                    sucess += TYPE_USE_CACHE;
                    complete += TYPE_USE_CACHE;
                    completeTask();
                    break;
                case FAIL_WIFI:
                    complete += TYPE_WIFI;
                    break;
                case TYPE_WIFI:
                    sucess += TYPE_WIFI;
                    complete += TYPE_WIFI;
                    break;
                case FAIL_GPS:
                    complete += TYPE_GPS;
                    break;
                case TYPE_GPS:
                    sucess += TYPE_GPS;
                    complete += TYPE_GPS;
                    completeTask();
                    break;
                case FAIL_NETWORK:
                    complete += TYPE_NETWORK;
                    break;
                case TYPE_NETWORK:
                    sucess += TYPE_NETWORK;
                    complete += TYPE_NETWORK;
                    completeTask();
                    break;
                case TYPE_CANCEL:
                    complete += TYPE_CANCEL;
                    completeTask();
                    break;
                case TYPE_TIMEOUT:
                    complete += TYPE_TIMEOUT;
                    sucess += TYPE_TIMEOUT;
                    completeTask();
                    break;
                case TYPE_TWO_SECOND_TIMEOUT:
                    twoSecondTimeOut();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Registers the caller's handler for this round, replacing any earlier handler with the same
     * name so each name is queued once. It then restarts a round with cell, WiFi and network
     * always requested and GPS only when enableGps is true. A null handler still restarts the
     * round but queues nobody.
     */
    public synchronized void checkPosition(Handler handler, int timeout, boolean enableGps, boolean closeAfter) {
        if (handler != null) {
            // The handler must be a BaseLocationImpl.LocateHandler; any other Handler type throws
            // ClassCastException here.
            String handlerName = ((BaseLocationImpl.LocateHandler) handler).getName();
            for (int i = 0; i < resultHandlerList.size(); i++) {
                BaseLocationImpl.LocateHandler lh = (BaseLocationImpl.LocateHandler) resultHandlerList.get(i);
                if (lh.getName().equals(handlerName)) {
                    resultHandlerList.remove(i);
                    // Steps back after a removal, so the element shifted into slot i is checked
                    // too.
                    i--;
                }
            }
            resultHandlerList.add(handler);
        }

        this.closeAfter = closeAfter;
        // Starting from an empty object discards the previous round's data. The fix histories
        // survive and are written back when the next fix arrives.
        location = new JSONObject();

        // Example: enableGps true passes "0" for all four sources, giving target 0x0F; enableGps
        // false passes "1" for GPS, giving 0x0B.
        checkPosition(enableGps ? "0" : "1", "0", "0", "0", timeout, LOCATE_UPDATE_MIN_TIME, LOCATE_UPDATE_MIN_DISTANCE);
    }

    /**
     * 获取当前网络的位置
     *
     * @param gps       为"0"时获取该项
     * @param cell      为"0"时获取该项
     * @param wifi      为"0"时获取该项
     * @param googleApi 为"0"时获取该项
     * @param timeout   获取位置的超时时间（秒）
     * @param minitime  时间更新条件
     * @param meter     距离更新条件
     */
    public void checkPosition(String gps, String cell, String wifi, String googleApi, int timeout,
                              int minitime, int meter) {
        //记录开始时间
        locateTime = System.currentTimeMillis();

        // useCache is false here, so every call rearms both timers and clears the two-second and
        // success flags.
        boolean useCache = false;

        //不使用缓存时，开始重新连续定位
        if (!useCache) {
            mTwoSecondTimeOut = false;
            mGetLocationSuccessed = false;
            // Earlier timers are removed first, so a previous round's timeout cannot end this one.
            // Example: a timeout of 10 posts the timeout at uptime plus 10000 ms, and the
            // two-second timer fires 2000 ms in.
            LocationHandler.removeCallbacks(timeOutRunable);
            LocationHandler.removeCallbacks(twoSecondstimeOutRunable);
            LocationHandler.postAtTime(timeOutRunable, SystemClock.uptimeMillis() + timeout * 1000);
            LocationHandler.postAtTime(twoSecondstimeOutRunable, SystemClock.uptimeMillis() + 2 * 1000);
        }

        //添加客户端手机型号及系统版本
        locationPut("os_type", Build.MODEL + ';' + Build.VERSION.SDK_INT + ';' + Build.VERSION.RELEASE);

        // Reset before any source runs, so the messages of this round start from empty masks.
        complete = 0;
        sucess = 0;
        int type = 0;
        if ("0".equals(gps)) {
            type += TYPE_GPS;
        }
        if ("0".equals(cell)) {
            type += TYPE_GSM;
        }
        if ("0".equals(wifi)) {
            type += TYPE_WIFI;
        }
        if ("0".equals(googleApi)) {
            type += TYPE_NETWORK;
        }

        target = type;
        // Cell and WiFi reads run synchronously on the calling thread and post their outcome. GPS
        // and network register listeners that report later.
        if ((type & TYPE_GSM) == TYPE_GSM) {
            Log.d("debug", "start gsm");
            try {
                getGSMInfo();
            } catch (Exception ex) {
                Log.e("lbs", "获取GSM信息失败 " + ex.getMessage());
            }
        }
        if ((type & TYPE_GPS) == TYPE_GPS) {
            Log.d("debug", "start gps");
            try {
                getGPSinfo(minitime, meter);
            } catch (Exception ex) {
                Log.e("lbs", "获取GPS信息失败 " + ex.getMessage());
            }
        }
        if ((type & TYPE_WIFI) == TYPE_WIFI) {
            Log.d("debug", "start wifi");
            try {
                getWifiInfo();
            } catch (Exception ex) {
                Log.e("lbs", "获取Wifi信息失败 " + ex.getMessage());
            }
        }
        if ((type & TYPE_NETWORK) == TYPE_NETWORK) {
            Log.d("debug", "start network");
            try {
                // The network provider starts five seconds into the round, tagged with
                // networkToken. It asks for updates at most every 100 s and 100 m.
                LocationHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        getNetWorkinfo(100, 100);
                    }
                }, networkToken, SystemClock.uptimeMillis() + 5 * 1000);
            } catch (Exception ex) {
                Log.e("lbs", "获取NetWork信息失败 " + ex.getMessage());
            }
        }
        // With no source requested nothing would ever report, so the round is ended as a cancel,
        // which closeLocation delivers at once.
        if (target == 0) {
            LocationHandler.sendEmptyMessage(TYPE_CANCEL);
        }
    }

    /**
     * Cancels through the handler, so the cancel is folded in with the other messages.
     * closeLocation delivers a cancel immediately, before or after the two-second point, but stops
     * updates only when closeAfter is set.
     */
    public void cancel() {
        LocationHandler.sendEmptyMessage(TYPE_CANCEL);
    }

    /**
     * 获取GSM信息
     */
    private void getGSMInfo() {
        // Without a telephony manager the cell step fails at once, so the round still gets a cell
        // outcome.
        if (telephoneManager == null) {
            LocationHandler.sendEmptyMessage(FAIL_GSM);
            return;
        }

        boolean cellLocation = false;
        boolean neighbor = false;

        // A non-null cell location counts as cell success, even if no tower record is written
        // below.
        CellLocation cell = telephoneManager.getCellLocation();
        if (cell != null) {
            if (cell instanceof GsmCellLocation) {
                //获取信号强度
                if (signalListener == null) {
                    // The listener is created once and registered again on each round.
                    signalListener = new PhoneStateListener() {

                        @Override
                        public void onSignalStrengthChanged(int asu) {
                            // The strength put below is whatever the latest callback stored.
                            SIGNAL_STRENGTH = asu;
                        }

                    };
                }
                telephoneManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTH);

                JSONObject connectedCellInfo = new JSONObject();
                //连接基站
                GsmCellLocation gsmCellInfo = (GsmCellLocation) telephoneManager.getCellLocation();
                String SIGNAL = "" + System.currentTimeMillis(); //基站采集时间
                try {
                    String imei = "";
                    String imsi = "";
                    String carrier = "";

                    imei = telephoneManager.getDeviceId();
                    imsi = telephoneManager.getSubscriberId();

                    // The carrier is read only when the SIM is ready; otherwise it stays empty.
                    if (telephoneManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                        carrier = telephoneManager.getSimOperator();
                    }

                    connectedCellInfo.put("imei", (imei != null) ? imei : "");
                    connectedCellInfo.put("imsi", (imsi != null) ? imsi : "");
                    connectedCellInfo.put("radio_type", "gsm");
                    connectedCellInfo.put("carrier", (carrier != null) ? carrier : "");
                    connectedCellInfo.put("cell_id", String.valueOf(gsmCellInfo.getCid()));
                    connectedCellInfo.put("signal_strength", SIGNAL_STRENGTH);
                    if (AppMethods.fitApiLevel(5)) {
                        //添加本地区号
                        connectedCellInfo.put("location_area_code", String.valueOf(gsmCellInfo.getLac()));
                    }
                    connectedCellInfo.put("time", String.valueOf(System.currentTimeMillis()));

                    //添加本地网络状态(本地国家编号、本地网络编号)
                    try {
                        // Example: operator "12345" gives mcc 123 and mnc 45, and a four-character
                        // string leaves mnc 0. Non-digit text throws inside this inner try, so the
                        // rest of the tower record is still stored.
                        String strTmp = telephoneManager.getNetworkOperator();
                        if (strTmp != null && strTmp.length() > 0) {
                            int mcc = 0;
                            int mnc = 0;
                            if (strTmp.length() >= 3) {
                                mcc = Integer.valueOf(strTmp.substring(0, 3));
                            }
                            if (strTmp.length() >= 5) {
                                mnc = Integer.valueOf(strTmp.substring(3, 5));
                            }
                            connectedCellInfo.put("home_mobile_country_code", String.valueOf(mcc));
                            connectedCellInfo.put("home_mobile_network_code", String.valueOf(mnc));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    locationPut("cell_tower_connected_info", connectedCellInfo);

                    // mobile_code marks which record was stored: 1 for the GSM tower, 2 for the
                    // CDMA one.
                    locationPut("mobile_code", 1);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else {// 电信
                // Requires SDK level 5 or higher. Below that nothing is stored, yet the step still
                // counts as a cell success.
                if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
                    JSONObject connectedCdmaCellInfo = NetUtils.getCdmaInfo(telephoneManager);
                    if (connectedCdmaCellInfo != null) {
                        Configuration con = getResources().getConfiguration();
                        if (con != null) {
                            //获取手机所在国家的mcc、mnc
                            try {
                                connectedCdmaCellInfo.put("home_mobile_conutry_code", String.valueOf(con.mcc));
                                connectedCdmaCellInfo.put("home_mobile_network_code", String.valueOf(con.mnc));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        locationPut("cdma_cell_tower_connected_info", connectedCdmaCellInfo);
                        locationPut("mobile_code", 2);
                    }
                }
            }
            cellLocation = true;
        }
        //获取邻居基站
        List<NeighboringCellInfo> list = telephoneManager.getNeighboringCellInfo();
        // Only the first ten neighbouring cells are written. A non-null list, even an empty one,
        // counts as success.
        if (list != null) {
            int count = list.size();
            if (count > 10) {
                count = 10;
            }
            if (count > 0) {
                JSONArray neighborArray = new JSONArray();
                try {
                    for (int i = 0; i < count; i++) {
                        NeighboringCellInfo info = list.get(i);
                        if (info != null) {
                            JSONObject neighborObj = new JSONObject();
                            neighborObj.put("cell_id", String.valueOf(info.getCid()));
                            if (AppMethods.fitApiLevel(5)) {
                                //添加邻居基站本地区号
                                neighborObj.put("location_area_code", String.valueOf(NetUtils.getLac(info)));
                            }
                            neighborObj.put("signal_strength", String.valueOf(info.getRssi()));
                            neighborArray.put(neighborObj);
                        }
                    }

                    JSONObject neighborInfoObj = new JSONObject();
                    neighborInfoObj.put("time", String.valueOf(System.currentTimeMillis()));
                    neighborInfoObj.put("cell_tower_list", neighborArray);

                    locationPut("cell_tower_neighbors_info", neighborInfoObj);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            neighbor = true;
        }
        // FAIL_GSM is posted only when neither the serving cell nor a neighbour list was
        // available.
        if (!cellLocation && !neighbor) {
            LocationHandler.sendEmptyMessage(FAIL_GSM);
        } else {
            LocationHandler.sendEmptyMessage(TYPE_GSM);
        }
    }

    /**
     * 添加GPS位置
     */
    private boolean putGpsLocation(JSONObject gpsLocationObj) {
        // Keeps the newest three fixes: after a fourth fix the list holds fixes two to four. The
        // whole list is rewritten into gps_location each time, replacing the earlier array. Any
        // exception makes it return false without logging.
        boolean ret = false;
        try {
            if (gpsLocationArray.size() >= LOCATION_ARRAY_MAX_LENGTH) {
                gpsLocationArray.remove(0);
            }
            gpsLocationArray.add(gpsLocationObj);
            JSONArray gpsJsonArray = new JSONArray();
            for (JSONObject obj : gpsLocationArray) {
                gpsJsonArray.put(obj);
            }
            locationPut("gps_location", gpsJsonArray);
            ret = true;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 添加Network位置
     */
    private boolean putNetworkLocation(JSONObject networkLocationObj) {
        // Keeps the same three-entry history as putGpsLocation, stored under network_location.
        boolean ret = false;
        try {
            if (networkLocationArray.size() >= LOCATION_ARRAY_MAX_LENGTH) {
                networkLocationArray.remove(0);
            }
            networkLocationArray.add(networkLocationObj);
            JSONArray networkJsonArray = new JSONArray();
            for (JSONObject obj : networkLocationArray) {
                networkJsonArray.put(obj);
            }
            locationPut("network_location", networkJsonArray);
            ret = true;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Synchronized on the service instance, while location is static. It returns true even when
     * location is null and nothing was written, and false only when put throws.
     */
    private synchronized boolean locationPut(String key, Object value) {
        try {
            if (location != null) {
                location.put(key, value);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Resets shared state for every instance, including queued handlers, which then receive no
     * result. Listeners still registered with LocationManager are not removed here. Only the
     * updating flags drop, so the next round requests updates again on the same listener objects.
     */
    public static void locationClear() {
        location = new JSONObject();
        lastUpdateTime = 0;
        ready = false;
        gpsLocationArray.clear();
        networkLocationArray.clear();
        resultHandlerList.clear();
        gpslUpdating = false;
        netlUpdating = false;
    }

    /**
     * 开始获取网络位置信息
     *
     * @param minitime 时间更新条件
     * @param meter    距离更新条件
     */
    private void getNetWorkinfo(int minitime, int meter) {
        // Needs both an active, available connection and an enabled network provider; otherwise it
        // posts FAIL_NETWORK at once. Each later fix posts TYPE_NETWORK, which runs completeTask.
        if (checkNet(this)) {
            if (isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                if (netl == null) {
                    netl = new LocationListener() {

                        @Override
                        public void onLocationChanged(Location location) {
                            double lat = location.getLatitude();
                            double log = location.getLongitude();

                            JSONObject networkJSONObj = new JSONObject();
                            try {
                                // Degrees are scaled by one million and truncated toward zero:
                                // 12.5 becomes 12500000 and -12.5 becomes -12500000.
                                networkJSONObj.put("network_lat", String.valueOf((long) (Double.valueOf(lat) * 1E6)));
                                networkJSONObj.put("network_lon", String.valueOf((long) (Double.valueOf(log) * 1E6)));
                                networkJSONObj.put("network_time", String.valueOf(System.currentTimeMillis()));
                                if (location.hasAccuracy()) {
                                    networkJSONObj.put("network_accuracy", String.valueOf(location.getAccuracy())); //单位是米
                                } else {
                                    // -1 marks a fix that carries no accuracy.
                                    networkJSONObj.put("network_accuracy", "-1");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            putNetworkLocation(networkJSONObj);

                            LocationHandler.sendEmptyMessage(TYPE_NETWORK);
                        }

                        @Override
                        public void onProviderDisabled(String provider) {

                        }

                        @Override
                        public void onProviderEnabled(String provider) {

                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {

                        }
                    };
                }

                // The parameters are in seconds and meters; the seconds are turned into
                // milliseconds for LocationManager.
                if (!netlUpdating) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minitime * 1000,
                            meter, netl);
                    netlUpdating = true;
                }
            } else {
                LocationHandler.sendEmptyMessage(FAIL_NETWORK);
            }
        } else {
            LocationHandler.sendEmptyMessage(FAIL_NETWORK);
        }
    }

    /**
     * 获取WiFi信息
     */
    private void getWifiInfo() {
        // Records the connected access point and starts a new scan. getNeighborsInfo then reports
        // the neighbour list and posts the single WiFi outcome.
        if (wifiManager == null) {
            LocationHandler.sendEmptyMessage(FAIL_WIFI);
            return;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        JSONObject connectedWifiInfo = new JSONObject();

        boolean wifi = false;
        // A non-null connection info counts as connected. The connected record is written even
        // when it stayed empty.
        if (info != null) {
            try {
                connectedWifiInfo.put("mac_address", info.getMacAddress());
                connectedWifiInfo.put("wifi_ssid", info.getSSID());
                connectedWifiInfo.put("wifi_bssid", info.getBSSID());
                connectedWifiInfo.put("wifi_ip_address", String.valueOf(info.getIpAddress()));
                connectedWifiInfo.put("time", String.valueOf(System.currentTimeMillis()));
                //获取信号强度
                connectedWifiInfo.put("signal_strength", info.getRssi());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            wifi = true;
        }
        locationPut("wifi_tower_connected_info", connectedWifiInfo);
        // startScan returns before the scan ends, so getNeighborsInfo reads the results the system
        // already holds.
        wifiManager.startScan();
        wifiConn = wifi;
        getNeighborsInfo();
    }

    /**
     * 检察服务是否可用
     */
    private synchronized boolean isProviderEnabled(String provider) {
        // Checks that the provider exists before asking whether it is enabled. A missing manager
        // or any exception gives false.
        boolean isBLock = false;
        if (locationManager != null) {
            try {
                List<String> providers = locationManager.getAllProviders();
                if (providers != null) {
                    if (providers.contains(provider)) {
                        isBLock = locationManager.isProviderEnabled(provider);
                    }
                }
            } catch (Exception e) {

            }
        }
        return isBLock;
    }

    /**
     * 获取GPS信息
     *
     * @param minitime 时间更新条件
     * @param meter    距离更新条件
     */
    private void getGPSinfo(int minitime, int meter) {
        // Works like getNetWorkinfo but without the connection check. A disabled GPS provider
        // posts FAIL_GPS, and each fix posts TYPE_GPS and runs completeTask.
        if (isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (gpsl == null) {
                gpsl = new LocationListener() {

                    @Override
                    public void onLocationChanged(Location location) {
                        double lat = location.getLatitude();
                        double log = location.getLongitude();

                        JSONObject gpsJSONObj = new JSONObject();
                        try {
                            // Uses the same one-million scaling and truncation as the network fix.
                            gpsJSONObj.put("gps_lat", String.valueOf((long) (Double.valueOf(lat) * 1E6)));
                            gpsJSONObj.put("gps_lon", String.valueOf((long) (Double.valueOf(log) * 1E6)));
                            gpsJSONObj.put("gps_time", String.valueOf(System.currentTimeMillis()));
                            if (location.hasAccuracy()) {
                                gpsJSONObj.put("gps_accuracy", String.valueOf(location.getAccuracy())); //单位是米
                            } else {
                                gpsJSONObj.put("gps_accuracy", "-1");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        putGpsLocation(gpsJSONObj);

                        LocationHandler.sendEmptyMessage(TYPE_GPS);
                    }

                    @Override
                    public void onProviderDisabled(String provider) {

                    }

                    @Override
                    public void onProviderEnabled(String provider) {

                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {

                    }
                };
            }

            // From the handler-based checkPosition, minitime 0 places no time limit and 10 m is
            // the minimum distance.
            if (!gpslUpdating) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minitime * 1000,
                        meter, gpsl);
                gpslUpdating = true;
            }
        } else {
            LocationHandler.sendEmptyMessage(FAIL_GPS);
        }
    }

    /**
     * Must run after getWifiInfo sets wifiConn. It sorts the latest scan list strongest first,
     * reports up to ten entries with their age, and replaces htWifis with only those entries. An
     * access point missing from this report therefore starts at age 0 when it next appears.
     */
    public void getNeighborsInfo() {
        mWifiList = wifiManager.getScanResults();
        boolean wifineighbor = false;
        if (mWifiList != null) {
            int size = mWifiList.size();
            if (size > 10) {
                size = 10;
            }
            if (size > 0) {
                //根据信号强度排序
                ScanResult[] resultArray = mWifiList.toArray(new ScanResult[0]);
                // The whole scan list is sorted, then the first size entries are reported.
                int length = resultArray.length - 1;
                try {
                    orderScanResult(resultArray, 0, length);
                    mWifiList = Arrays.asList(resultArray);
                } catch (Exception ex) {
                    Log.e("lbs", "wifi强度排序异常 " + ex.getMessage());
                }

                JSONObject wifiNeighborInfo = new JSONObject();
                JSONArray wifiArray = new JSONArray();
                Hashtable<String, WifiMeasurement> htNewWifis = new Hashtable<String, WifiMeasurement>();

                try {
                    wifiNeighborInfo.put("time", String.valueOf(System.currentTimeMillis()));
                    for (int i = 0; i < size; i++) {
                        ScanResult sr = mWifiList.get(i);
                        String strKey = sr.BSSID + "|" + sr.SSID;  //bssid+ssid组成key

                        // Age counts the seconds since the level last changed. A network first
                        // seen at -60 thirty seconds ago and still at -60 reports age 30; a new
                        // level resets it to 0.
                        WifiMeasurement wm = (WifiMeasurement) htWifis.get(strKey);
                        if (wm != null) {
                            if (wm.level != sr.level) {  //wifi更新信号强度
                                wm.level = sr.level;
                                wm.stamp = SystemClock.elapsedRealtime();
                            }
                        } else {
                            wm = new WifiMeasurement();
                            wm.key = strKey;
                            wm.level = sr.level;
                            wm.stamp = SystemClock.elapsedRealtime();
                        }

                        htNewWifis.put(strKey, wm);

                        long nAge = (SystemClock.elapsedRealtime() - wm.stamp) / 1000;
                        JSONObject wifiObj = new JSONObject();
                        try {
                            wifiObj.put("wifi_ssid", String.valueOf(sr.SSID));
                            wifiObj.put("wifi_bssid", String.valueOf(sr.BSSID));
                            wifiObj.put("signal_strength", String.valueOf(sr.level));
                            wifiObj.put("age", String.valueOf(nAge));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        wifiArray.put(wifiObj);
                        wifiNeighborInfo.put("wifi_tower_list", wifiArray);
                    }
                    htWifis = htNewWifis;
                    locationPut("wifi_tower_neighbors_info", wifiNeighborInfo);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            // A non-null scan list, even an empty one, counts as success.
            wifineighbor = true;
        }

        // FAIL_WIFI is posted only when there is neither connection info nor a scan list.
        if (!wifiConn && !wifineighbor) {
            LocationHandler.sendEmptyMessage(FAIL_WIFI);
        } else {
            LocationHandler.sendEmptyMessage(TYPE_WIFI);
        }
    }

    //排序算法，根据强度由大到小排列
    private void orderScanResult(ScanResult[] resultArray, int l, int h) throws Exception {
        // Quicksort on the inclusive range l..h, strongest level first. Recursion depth is at most
        // the range length.
        if (l < h) {
            // Partitions with the first entry as pivot: every entry stronger than the pivot is
            // swapped into the block right after it, then the pivot moves to the end of that
            // block. Example: levels -70,-50,-80,-40 become -70,-50,-40,-80 with i at 2, then
            // -40,-50,-70,-80 after the pivot swap. Levels equal to the pivot stay on its right.
            ScanResult key = resultArray[l];
            int i = l, j = l + 1;
            while (j <= h) {
                if (resultArray[j].level > key.level) { //比较大小，排序
                    ScanResult temp = resultArray[j];
                    resultArray[j] = resultArray[i + 1];
                    resultArray[i + 1] = temp;
                    i++;
                }
                j++;
            }
            resultArray[l] = resultArray[i];
            resultArray[i] = key;
            orderScanResult(resultArray, l, i - 1);
            orderScanResult(resultArray, i + 1, h);
        }
    }

    /**
     * 获取当前位置信息
     *
     * @return JSONObject
     */
    public JSONObject getPosition() {
        // Returns the live shared object, not a copy, so later locationPut calls in the same round
        // show up in it. A new round replaces the field and leaves the caller's object as it was.
        return location;
    }

    /**
     * 检查网络状态
     */
    private static boolean checkNet(Context context) {
        return checkNet(context, true);
    }

    /**
     * 检查网络状态
     */
    private static boolean checkNet(Context context, boolean isShowMess) {
        // True only for an active network that reports itself available.
        ConnectivityManager manager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo netWrokInfo = manager.getActiveNetworkInfo();
        if (netWrokInfo != null && netWrokInfo.isAvailable()) {
            return true;
        }
        return false;
    }

}
