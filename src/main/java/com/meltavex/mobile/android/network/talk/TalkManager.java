/*
 * A process-wide singleton holds the app and account settings that the chat layer reads elsewhere.
 * The singleton also starts and stops the connection through ConnectionManager. It keeps the
 * Application context, which the static helpers use for resources, system services and broadcasts,
 * so initAppInfo or initUserInfo must supply a context before those helpers run. Further helpers
 * build client-info and login strings from device and network state, and route session updates to
 * the registered single or group receive actions. A one-time background pass re-parses stored INFO
 * and OTHER messages and saves those it can now recognise.
 */
package com.meltavex.mobile.android.network.talk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.meltavex.mobile.android.network.talk.actions.action.message.RecvGroupChatMessage;
import com.meltavex.mobile.android.network.talk.actions.action.message.RecvSingleChatMessage;
import com.meltavex.mobile.android.network.talk.db.MessageSource;
import com.meltavex.mobile.android.network.talk.db.MessageType;
import com.meltavex.mobile.android.network.talk.db.module.MessageHistory;
import com.meltavex.mobile.android.network.talk.db.orm.query.Select;
import com.meltavex.mobile.android.network.talk.eventhandler.DBRequest;
import com.meltavex.mobile.android.network.talk.eventhandler.EventHandlerThread;
import com.meltavex.mobile.android.network.talk.eventhandler.actions.ActionEvent;
import com.meltavex.mobile.android.network.talk.eventhandler.actions.DBEvent;
import com.meltavex.mobile.android.network.talk.messagecenter.ConnectionManager;
import com.meltavex.mobile.android.network.talk.messagecenter.Utils;
import com.meltavex.mobile.android.network.talk.utils.L;
import com.meltavex.mobile.android.network.talk.utils.T;
import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;
import com.meltavex.mobile.android.network.talk.xmpp.node.Message;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 全局管理类，与Talk的全局交互
 */
public enum TalkManager {
    INSTANCE;
    private AtomicBoolean isStarting = new AtomicBoolean(false);

    private String mUserName;
    private String mUserId;
    private String mUserSecret;
    private String mUserHeadUrl;
    /**
     * The app settings below are set together by initAppInfo and zeroed or emptied by destory.
     */
    private int mAppId;
    private int mFromId;
    private String mVersionName;
    private int mTalkV;
    /**
     * The flag is static and public, so getLoginType can read it without the instance; only a
     * successful initUserInfo changes it.
     */
    public static boolean sIsManualLogin = false;
    private Application mApplication;

    /**
     * These actions are static and stay null until setSingleAction or setGroupAction runs;
     * onUpdate skips any that are unset.
     */
    private static RecvSingleChatMessage sSingleMessageAction;
    private static RecvGroupChatMessage sGroupMessageAction;

    public void initAppInfo(Application context, int appId, int fromId, String versionName, int talkV) {
        // A null context leaves the previously stored Application in place rather than clearing
        // it.
        if (context != null) {
            setContext(context);
        }

        mAppId = appId;
        mFromId = fromId;
        mVersionName = versionName;
        mTalkV = talkV;
    }

    public void initUserInfo(Application context, String userName, String userId, String userSecret, String head) {
        initUserInfo(context, userName, userId, userSecret, head, false);
    }

    /**
     * 初始化账户信息
     * 
     * @param context Application
     * @param userName 用户名
     * @param userId 用户id。为"0"时不保存账户信息。
     * @param userSecret 用户秘钥
     * @param head 用户头像
     * @param isManualLogin 是否手动登录。不是自动登录。
     */
    public void initUserInfo(Application context, String userName, String userId, String userSecret, String head, boolean isManualLogin) {
        if (context != null) {
            setContext(context);

        }

        T.v("init TalkManager UserInfo, name:%s, uid:%s", userName, userId);
        // A user id of "0" is reported through T.exception and leaves every account field,
        // including the manual-login flag, as it was before the call.
        if ("0".equals(userId)) {
            T.exception(new Exception("uid is zero!!!!!!!"));
        } else {
            mUserId = userId;
            mUserName = userName;
            mUserSecret = userSecret;
            mUserHeadUrl = head;
            sIsManualLogin = isManualLogin;
        }
    }

    public void setContext(Application context) {
        mApplication = context;
    }

    public Application getContext() {
        return mApplication;
    }

    public int getAppId() {
        return mAppId;
    }

    public int getFromId() {
        return mFromId;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public int getTalkV() {
        return mTalkV;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserSecret() {
        return mUserSecret;
    }

    public boolean isLogout() {
        // The secret is the logout marker: destory sets it to "", so a cleared or
        // never-initialised account counts as logged out.
        return TextUtils.isEmpty(getUserSecret());
    }

    /**
     * 清除账户信息和待处理的事件
     */
    public void destory() {
        // The live connection is stopped, pending actions are cleared, then the account fields
        // are reset. mApplication is kept, so the context-based static helpers still work
        // afterwards.
        ConnectionManager.stop();
        ActionEvent.clearActions();
        mAppId = 0;
        mFromId = 0;
        mVersionName = "";
        mUserId = "";
        mUserName = "";
        mUserSecret = "";

        // The handler may not exist yet, hence the guard; passing null removes every queued
        // callback and message, not just one kind.
        if (EventHandlerThread.INSTANCE.mHandler != null) {
            EventHandlerThread.INSTANCE.mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void startTalkConnection() {
        ConnectionManager.start();
    }

    public void stopTalkConnection() {
        ConnectionManager.stop();
    }

    /**
     * 获得字符串资源
     * 
     * @param resId
     * @param formatArgs
     * @return
     */
    public static String getString(int resId, Object... formatArgs) {
        // This needs a context set by initAppInfo, initUserInfo or setContext, because getContext
        // returns whatever was last stored.
        return INSTANCE.getContext().getString(resId, formatArgs);
    }

    public void onAppFore() {
        ConnectionManager.onAppFore();
    }

    // ******* update messages *****************

    public void onUpdate(MessageSource source, long sid) {
        // Only SINGLE and GROUP are dispatched; any other source is ignored, as is a source whose
        // action is not registered.
        switch (source) {
        case SINGLE:
            if (sSingleMessageAction != null) {
                sSingleMessageAction.onUpdate(sid);
            }
            break;
        case GROUP:
            if (sGroupMessageAction != null) {
                sGroupMessageAction.onUpdate(sid);
            }
            break;
        default:
            break;
        }
    }

    public void setSingleAction(RecvSingleChatMessage action) {
        sSingleMessageAction = action;
    }

    public void setGroupAction(RecvGroupChatMessage action) {
        sGroupMessageAction = action;
    }

    // ******* messages too many unread *******
    public void sendTooManyUnreadBroadcast(String sessionId, MessageSource source) {
        L.v("send too many unread sid:%s, source:%s", sessionId, source);
        Intent intent = new Intent(TOO_MANY_UNREAD_ACTION);
        intent.putExtra(SESSION_ID, sessionId);
        // The source travels as its enum name, for example "GROUP", so a receiver can turn it back
        // with MessageSource.valueOf.
        intent.putExtra(SESSION_SOURCE, source.name());
        mApplication.sendBroadcast(intent);
    }

    public static final String TOO_MANY_UNREAD_ACTION = "com.meltavex.mobile.android.toomanyunread";

    public static final String SESSION_ID = "session_id";

    public static final String SESSION_SOURCE = "session_source";

    // ******* login_type parameters *********
    public static String getLoginType() {
        //1：自动登录；2：手动登录
        return String.format(" login_type='%s' ", sIsManualLogin ? "2" : "1");
    }

    // ******* login_info parameters *********

    public static String getClientInfoInLine(String attr) {
        TelephonyManager tm = (TelephonyManager) INSTANCE.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Each field name in attr is replaced as a plain substring after commas become semicolons;
        // for example, "net,os" on wifi at API level 23 becomes "wifi;Android-23".
        return attr.replaceAll(",", ";")
        // net
                .replace("net", INSTANCE.getNetworkEnv2())
                // ver
                .replace("ver", INSTANCE.getVersionName())
                // model
                .replace("model", Build.MODEL)
                // ip
                .replace("ip", getIP())
                // mac
                .replace("mac", (getLocalMacAddress() == null) ? "" : getLocalMacAddress())
                // uniqid
                .replace("uniqid", (tm.getDeviceId() == null) ? "" : tm.getDeviceId())
                // screen
                .replace("screen", getScreen())
                // os
                .replace("os", "Android-" + Build.VERSION.SDK_INT);

    }

    /**
     * @return 1: wifi; 2: 2g; 3: 3g
     */
    private String getNetworkEnv() {
        // The network is classified into numeric codes, with "" when no network is active; wifi
        // wins first, then the listed extra-info values count as "3", and everything else as "2".
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            return "";
        } else {
            String s1 = info.getExtraInfo();
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "1";
            } else if ((s1 != null && s1.startsWith("3g")) || "cmtds".equals(s1) || "cmlap".equals(s1)) {
                return "3";
            } else {
                return "2";
            }
        }
    }

    /**
     * The classification matches getNetworkEnv, but it returns readable labels ("wifi", "3g",
     * "2g"), and getClientInfoInLine substitutes these labels for "net".
     */
    private String getNetworkEnv2() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            return "";
        } else {
            String s1 = info.getExtraInfo();
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            } else if ((s1 != null && s1.startsWith("3g")) || "cmtds".equals(s1) || "cmlap".equals(s1)) {
                return "3g";
            } else {
                return "2g";
            }
        }
    }

    private static String getIP() {
        // When the network check fails, or no address qualifies, or enumeration throws, a single
        // space is returned instead of an address.
        if (!Utils.isNetworkWell()) {
            return " ";
        } else {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        // The first address that is neither loopback nor link-local, or that is
                        // site-local, is returned; the walk follows interface order and then
                        // address order.
                        if ((!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) || inetAddress.isSiteLocalAddress()) {
                            String ip = inetAddress.getHostAddress();
                            if (!TextUtils.isEmpty(ip)) {
                                return ip;
                            }
                        }
                    }
                }
            } catch (SocketException ex) {
                return " ";
            }
            return " ";
        }
    }

    public static String getLocalMacAddress() {
        // "000000" is returned only when the wifi service or its connection info is unavailable;
        // otherwise the value from WifiInfo is returned as is.
        String macString = "000000";
        WifiManager wifi = (WifiManager) INSTANCE.getContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                macString = info.getMacAddress();
            }
        }
        return macString;
    }

    public static String getScreen() {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) INSTANCE.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);

        // The result is width then height in pixels from the default display, for example
        // "1080*1920".
        return metric.widthPixels + "*" + metric.heightPixels;
    }

    /**
     * @param uids
     *            array of userId
     */
    public static void sendUnknownUserBroadcase(String... uids) {
        Intent intent = new Intent("com.meltavex.mobile.android.talk.QUERY_UNKOWN_USER");
        // The ids are joined with "|", so ("12", "34") travels as "12|34" under the "uids" extra.
        intent.putExtra("uids", TextUtils.join("|", uids));
        INSTANCE.getContext().sendBroadcast(intent);
    }

    /**
     * 异步地重新解析消息历史中的INFO和OTHER类型消息，并保存能够识别的消息。每个版本只执行一次。
     */
    public void upgradeMessageHistoryAsync() {
        if (mApplication != null) {
            // The preference file is per user id and the key is the version name, so the pass runs
            // once per version for each account.
            SharedPreferences pref = mApplication.getSharedPreferences(PREFERENCE_TAG_MESSAGE_UPGRADED + mUserId, 0);
            if (!pref.getBoolean(mVersionName, false)) {
                // The flag is committed before the task starts, so a pass that fails part-way is
                // not repeated for the same version.
                pref.edit().putBoolean(mVersionName, true).commit();
                T.v("Message History upgrade begins...");
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        // 这里是从数据库里取出所有的MessageHistory，然后保存到内存中的。如果数据很多的话，可能会加大内存压力。
                        List<MessageHistory> messageList = new Select().from(MessageHistory.class).execute();
                        final List<MessageHistory> modifiedMessages = new ArrayList<MessageHistory>();
                        TalkManager.getString(R.string.unknown_message);

                        // Only OTHER and INFO rows are re-parsed; any exception from reading or
                        // parsing the saved node skips that row without stopping the loop.
                        for (MessageHistory msg : messageList) {
                            if ((msg.type == MessageType.OTHER) || (msg.type == MessageType.INFO)) {
                                try {
                                    Message message = (Message) msg.getSavedXmlNode();
                                    List<XMPPNode> childs = message.richBody.mChilds;
                                    // Only single-child rich bodies are handled; an empty child
                                    // list throws on get(0) and lands in the catch, so the row is
                                    // skipped.
                                    if (childs.size() <= 1) {
                                        XMPPNode richBody = childs.get(0);
                                        boolean isRecognized = MessageHistory.parseRichBody(msg, richBody, message);
                                        if (isRecognized) {
                                            modifiedMessages.add(msg);
                                        }
                                    }
                                } catch (Exception e) {
                                    // 意味着解析从服务器推送下来的XML节点失败
                                }
                            }
                        }

                        // The recognised rows are saved in one transactional DB request on the DB
                        // event path, not on the AsyncTask thread.
                        DBEvent.sendDbRequest(new DBRequest<Object, List<MessageHistory>>(modifiedMessages) {
                            @Override
                            public boolean needTransaction() {
                                return true;
                            }

                            @Override
                            public Object dbOperation(List<MessageHistory> tag) {
                                for (MessageHistory msg : tag) {
                                    msg.save();
                                }
                                return null;
                            }

                            @Override
                            public void onDbOperationFinish(List<MessageHistory> tag, Object model) {
                            }
                        });

                        // The count logged here is the number of rows handed to the DB request,
                        // which may still be queued at this point.
                        T.v("Message History upgrade finished. %d messages upgraded.", modifiedMessages.size());
                        return null;
                    }
                }.execute();
            }
        }
    }

    public static final String PREFERENCE_TAG_MESSAGE_UPGRADED = "message_upgraded";
}
