/*
 * Keeps one shared connection to the message server and chooses, from mobile and Wi-Fi state and
 * any mobile proxy, whether it runs over a socket or over HTTP through the proxy. The start, stop
 * and isConnected methods are synchronized on the class, and start and stop also hold LOCK while
 * replacing sConnection. Start checks logout first, then classifies the network. It keeps a
 * connection that is connecting, or connected on the same type, and otherwise drops it and builds
 * a fresh one. Loading the class registers a screen receiver and installs the reconnect strategy
 * on Connection.
 */
package com.meltavex.mobile.android.network.talk.messagecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.meltavex.mobile.android.network.talk.TalkManager;
import com.meltavex.mobile.android.network.talk.eventhandler.IMessage;
import com.meltavex.mobile.android.network.talk.utils.SystemService;
import com.meltavex.mobile.android.network.talk.utils.T;

public final class ConnectionManager {

  /**
   * The live connection, or null when none was started, the network was lost or stop cleared it;
   * its mStatus and mType reuse the codes from getNetworkType.
   */
  static Connection sConnection = null;
  public static final Object LOCK = new Object();

  /**
   * Written only by SCREEN_RECEIVER; it reads true until a screen-off broadcast arrives.
   */
  public static boolean isScreenOn = true;

  public static final BroadcastReceiver SCREEN_RECEIVER = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Screen-on is also forwarded to the current connection, while screen-off only records the
      // flag.
      if (Intent.ACTION_SCREEN_ON.equals(action)) {
        isScreenOn = true;
        ConnectionManager.onScreenOn();
      } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
        isScreenOn = false;
      }
    }
  };

  static {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_SCREEN_ON);
    intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
    // Registration runs once, at class load, and only if TalkManager already has a context;
    // otherwise no screen broadcasts reach this class.
    if (TalkManager.INSTANCE.getContext() != null) {
      TalkManager.INSTANCE.getContext().registerReceiver(SCREEN_RECEIVER, intentFilter);
    }

    Connection.setReconnectStrategy(ReconnectStrategyImpl.getInstance());
  }

  public static void start() {
    start(TalkManager.INSTANCE.getContext(), new ConnectionArgs());
  }

  public static void start(ConnectionArgs args) {
    start(TalkManager.INSTANCE.getContext(), args);
  }

  public static void start(Context context) {
    start(context, new ConnectionArgs());
  }

  public synchronized static void start(Context context, ConnectionArgs args) {
    // Logout beats every other check: an existing connection is disconnected, but the field keeps
    // its reference and nothing new is started.
    if (TalkManager.INSTANCE.isLogout()) {
      T.v("Connection manager start.  Talk Manager logout...");
      if (sConnection != null) {
        sConnection.disconnect(true);
      }
      return;
    }
    if (args == null) {
      args = new ConnectionArgs();
    }
    NetworkInfo mobileInfo = SystemService.getConnectivityManager().getNetworkInfo(
        ConnectivityManager.TYPE_MOBILE);
    NetworkInfo wifiInfo = SystemService.getConnectivityManager().getNetworkInfo(
        ConnectivityManager.TYPE_WIFI);
    int connType = getNetworkType(mobileInfo, wifiInfo, context);
    synchronized (LOCK) {
      // 0: 无网络
      if (connType == 0) {
        T.v("Connection manager start. connType(%d) == NONEWORK", connType);
        if (sConnection != null) {
          sConnection.disconnect(true);
        }
        T.v("connType == NONETWORK set ConnectionManager.sConnection = null");
        sConnection = null;
        return;
      }

      if (sConnection != null) {
        int connStatus;
        // If these reads throw NullPointerException, the exception is logged and start returns
        // without replacing the connection.
        try {
          connStatus = sConnection.mStatus;
          T.v("sConnection != null (%d, %d, isSocket = %b, isDisconnect = %b)",
              connStatus, connType, sConnection.mType == 1,
              sConnection.mStatus == 0);
        } catch (NullPointerException e) {
          T.exception(e);
          return;
        }
        switch (connStatus) {
        // 1: 连接中
        case 1:
          T.v("connecting direct return");
          return;
        // 16: 已连接
        case 16: {
          // Example: a socket connection (mType 1) is connected, Wi-Fi drops and mobile has a
          // proxy, so connType is 16; the types differ, the old connection is disconnected and an
          // HttpConnection replaces it.
          if (connType == sConnection.mType) {
            T.v("direct return");
            return;
          }
          sConnection.disconnect(true);
          break;
        }
        // Any other status, including 0, which the log above treats as disconnected, ends the old
        // connection before a new one is built.
        default:
          sConnection.disconnect(true);
          break;
        }
      } else {
        T.v("sConnection is null");
      }

      T.v("begin New Connection. set ConnectionManager.sConnection = null");
      sConnection = null;

      T.v("New A Connection Object...");
      // 16: 通过代理走HTTP连接
      if (connType == 16) {
        sConnection = new HttpConnection(args);
      } else {
        sConnection = new SocketConnection(args);
      }
      T.v("sConnection.start()");
      sConnection.start();
    }
  }

  public synchronized static void sendMessage(IMessage message) {
    // When not connected, start() runs with the TalkManager context and default args. The message
    // then goes to Connection.sendMessage whether or not that produced a connected link.
    if (!isConnected()) {
      T.v("===> ConnectionManager sendMessage called... but connection do not connect");
      ConnectionManager.start();
    }
    Connection.sendMessage(message);
  }

  public static void onAppFore() {
    // Copied to a local because this method is not synchronized, and start or stop may null the
    // field between the check and the call.
    Connection connection = sConnection;
    if (connection != null) {
      connection.onForeground();
    }
  }

  public static void onScreenOn() {
    Connection connection = sConnection;
    if (connection != null) {
      connection.onScreenOn();
    }
  }

  public synchronized static void stop() {
    synchronized (LOCK) {
      // Only a connection in status 16 is disconnected and cleared here; one in any other status
      // stays in sConnection.
      if (isConnected()) {
        sConnection.disconnect(true);
        sConnection = null;
        T.v("stop ConnectionManager.sConnection = null");
      }
    }
  }

  public synchronized static boolean isConnected() {
    return (sConnection != null) && (sConnection.mStatus == 16);
  }

  /**
   * 返回网络连接类型信息：0 表示无网络，16 表示通过代理的HTTP连接，1 表示Socket连接
   * 
   * @param context
   *          用户获取proxy信息，如果是手机卡方式，则需要
   */
  public static int getNetworkType(NetworkInfo mobileInfo, NetworkInfo wifiInfo, Context context) {
    int type = 0;
    // Examples: both networks down gives 0; Wi-Fi down and mobile up gives 16 with a proxy and 1
    // without; Wi-Fi up gives 1 whatever mobile does.
    if (isNetworkNullOrDisconnected(mobileInfo) && isNetworkNullOrDisconnected(wifiInfo)) {
      type = 0;
    } else if (isNetworkNullOrDisconnected(wifiInfo) && !isNetworkNullOrDisconnected(mobileInfo)) {
      if (HttpProxy.getProxyNetProxy(context) == null) {
        type = 1;
      } else {
        type = 16;
      }
    } else {
      // WIFI方式
      type = 1;
    }
    return type;
  }

  /**
   * 网络是否不可用
   * <code>true</code>表示网络为空或未连接。<code>false</code>表示网络连接可用。
   * 
   */
  private static boolean isNetworkNullOrDisconnected(NetworkInfo info) {
    // Before Android 4.0 (API 14), a network that is still CONNECTING counts as usable, so a path
    // can be chosen before the link finishes.
    if (info != null && Build.VERSION.SDK_INT < 14
        && info.getState() == NetworkInfo.State.CONNECTING) {
      // 4.0以下版本，连接中的网络视为可用
      return false;
    }
    if (info == null || (!info.isConnected())) {
      return true;
    }
    return false;
  }

}
