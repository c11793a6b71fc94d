package com.taldano.sports.service;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.taldano.sports.R;
import com.taldano.sports.talk.action.ChatActions;
import com.taldano.sports.talk.action.CommonPushNotifyAction;
import com.taldano.sports.talk.action.FeedNewsNotifyAction;
import com.taldano.sports.talk.action.FriendsNotifyAction;
import com.taldano.sports.utils.UserInfo;
import com.meltavex.mobile.android.network.talk.Action;
import com.meltavex.mobile.android.network.talk.TalkManager;
import com.meltavex.mobile.android.network.talk.actions.SessionRecevier;
import com.meltavex.mobile.android.network.talk.db.module.Contact;
import com.meltavex.mobile.android.network.talk.db.module.GroupSysMsg;
import com.meltavex.mobile.android.network.talk.db.module.LBSGroupSystemMessageDao;
import com.meltavex.mobile.android.network.talk.db.module.MessageHistory;
import com.meltavex.mobile.android.network.talk.db.module.PublicAccount;
import com.meltavex.mobile.android.network.talk.db.module.Room;
import com.meltavex.mobile.android.network.talk.db.module.RoomContactRelation;
import com.meltavex.mobile.android.network.talk.db.module.Session;
import com.meltavex.mobile.android.network.talk.db.orm.ActiveAndroid;
import com.meltavex.mobile.android.network.talk.db.orm.Model;
import com.meltavex.mobile.android.network.talk.eventhandler.EventHandlerThread;
import com.meltavex.mobile.android.network.talk.eventhandler.actions.ActionEvent;
import com.meltavex.mobile.android.network.talk.eventhandler.actions.ConnectionEvent;
import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the talk channel (server pushes and chat) for the logged-in user: talk login with the
 * user's id and secret, the talk database of that user, the standing push and chat actions, the
 * session receiver and the long-poll connection. {@link UserInfo#logout} stops it by its action
 * (and TalkManager.destory ends the connection).
 */
public class NewsPushService extends Service {

    public static final String ACTION = "com.taldano.sports.NewsPushService";

    private static final String TAG = "NewsPushService";

    /** Version of the talk protocol this client speaks. */
    static final int TALK_VERSION = 1;

    static final List<Class<? extends Model>> TALK_MODELS = Arrays.<Class<? extends Model>>asList(
            Contact.class, Room.class, RoomContactRelation.class, MessageHistory.class, PublicAccount.class,
            GroupSysMsg.class, LBSGroupSystemMessageDao.class, Session.class);

    private static boolean sActionsRegistered = false;
    private static boolean sReceiverRegistered = false;

    /**
     * Starts the talk channel for the logged-in user, and this service to keep it; does nothing
     * when nobody is logged in. Called at application start and after each login.
     */
    public static void start(Context context) {
        if (!startTalk(context)) {
            return;
        }
        try {
            context.startService(new Intent(context, NewsPushService.class).setAction(ACTION));
        } catch (IllegalStateException e) {
            // Since API 26 a process in the background may not start services; the connection
            // runs anyway.
            Log.w(TAG, "cannot start the service", e);
        }
    }

    /**
     * Sets up and starts the talk connection of the logged-in user; false when nobody is logged
     * in.
     */
    static synchronized boolean startTalk(Context context) {
        UserInfo user = UserInfo.getInstance();
        String uid = user.getCurrentUserId();
        if (!user.isLogin() || TextUtils.isEmpty(uid)) {
            return false;
        }
        Application app = (Application) context.getApplicationContext();
        TalkManager talk = TalkManager.INSTANCE;
        talk.initAppInfo(app, getAppId(app), 0, getVersionName(app), TALK_VERSION);
        talk.initUserInfo(app, user.getUserNickName(), uid, user.getCurrentSecretKey(), user.getUserHeadUrl());
        // After the context is set: models read it when their classes load.
        ActiveAndroid.initialize(app, "talk_" + uid + ".db", TALK_MODELS);
        registerActions();
        registerSessionReceiver(app);
        talk.startTalkConnection();
        return true;
    }

    /**
     * Adds the standing actions once per process, on the event thread that owns the action list.
     */
    private static void registerActions() {
        if (sActionsRegistered) {
            return;
        }
        sActionsRegistered = true;
        final List<Action<? extends XMPPNode>> actions = new ArrayList<Action<? extends XMPPNode>>();
        actions.add(new FeedNewsNotifyAction());
        actions.add(new CommonPushNotifyAction());
        actions.add(new FriendsNotifyAction());
        actions.addAll(ChatActions.create());
        TalkManager.INSTANCE.setSingleAction(ChatActions.SINGLE_CHAT);
        TalkManager.INSTANCE.setGroupAction(ChatActions.GROUP_CHAT);
        // Stanzas are dispatched through the same queue later, so they find the actions.
        EventHandlerThread.INSTANCE.mHandler.post(new Runnable() {
            @Override
            public void run() {
                ActionEvent.ACTIONS.addAll(actions);
            }
        });
    }

    private static void registerSessionReceiver(Context app) {
        if (sReceiverRegistered) {
            return;
        }
        sReceiverRegistered = true;
        IntentFilter filter = new IntentFilter(SessionRecevier.ACTION);
        filter.addAction(ConnectionEvent.CONNECTION_SUCCESS);
        app.registerReceiver(new SessionRecevier(), filter);
    }

    private static int getAppId(Context context) {
        try {
            return Integer.parseInt(context.getString(R.string.appid).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!startTalk(this)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        TalkManager.INSTANCE.stopTalkConnection();
        super.onDestroy();
    }
}
