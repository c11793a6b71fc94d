package com.meltavex.mobile.android.network.talk.messagecenter;

import com.meltavex.mobile.android.network.talk.ActionDispatcher;
import com.meltavex.mobile.android.network.talk.TalkManager;
import com.meltavex.mobile.android.network.talk.eventhandler.EventHandlerThread;
import com.meltavex.mobile.android.network.talk.eventhandler.IMessage;
import com.meltavex.mobile.android.network.talk.eventhandler.actions.ConnectionEvent;
import com.meltavex.mobile.android.network.talk.utils.T;
import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One connection to the talk server, run on its own thread: {@link #onBeginConnection()} logs in
 * and then receives until the connection ends. Messages are sent on a shared sender thread while
 * a connection is up, and wait in {@link #sMessageTasks} otherwise.
 */
public abstract class Connection extends Thread {

    /**
     * Decides when a lost connection is started again.
     */
    public interface ReconnectStrategy {

        void onConnectionLost(Connection connection, Exception e);

        void onConnected(Connection connection);
    }

    /** 0 down, 1 connecting, 16 connected. */
    volatile int mStatus = 0;

    /** 1 direct, 16 HTTP through a proxy. */
    int mType = 16;

    /**
     * Extra attributes of the build request (each with a leading space), describing the app.
     */
    protected static String sCommonBuildString = " ";

    /**
     * Messages waiting for a connection, or for a resend after a failure.
     */
    protected static final List<IMessage> sMessageTasks = Collections.synchronizedList(new ArrayList<IMessage>());

    private static volatile ReconnectStrategy sReconnectStrategy;

    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "talk_sender");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** Set once the connection has ended, whether on purpose or by a failure. */
    private final AtomicBoolean mClosed = new AtomicBoolean(false);

    public Connection(ConnectionArgs args) {
        super("talk_connection");
        setDaemon(true);
        sCommonBuildString = getCommonBuildString();
        initConnectionArgs(args);
    }

    private static String getCommonBuildString() {
        TalkManager manager = TalkManager.INSTANCE;
        String version = manager.getVersionName() == null ? "" : manager.getVersionName();
        // The string becomes part of a format, so a percent sign is doubled.
        return String.format(" appid='%d' fromid='%d' version='%s' talkv='%d' ", manager.getAppId(),
                manager.getFromId(), Utils.escape(version), manager.getTalkV()).replace("%", "%%");
    }

    @Override
    public synchronized void start() {
        mStatus = 1;
        super.start();
    }

    @Override
    public void run() {
        mStatus = 1;
        ConnectionEvent.sendConnectionMessage(1);
        onBeginConnection();
    }

    /**
     * Logs in and receives until the connection ends.
     */
    protected abstract void onBeginConnection();

    protected abstract void onSendMessageToNet(List<IMessage> messages);

    protected abstract String getNodeStr(int nodeType, Object... args);

    protected abstract void initConnectionArgs(ConnectionArgs args);

    public abstract void onDisconnect(boolean isLogout);

    public void onForeground() {
    }

    public void onScreenOn() {
    }

    /**
     * The login succeeded: reports the connection and sends the waiting messages.
     */
    protected void onConnectReady() {
        mStatus = 16;
        ConnectionEvent.sendConnectionMessage(4);
        ReconnectStrategy strategy = sReconnectStrategy;
        if (strategy != null) {
            strategy.onConnected(this);
        }
        List<IMessage> tasks;
        synchronized (sMessageTasks) {
            tasks = new ArrayList<IMessage>(sMessageTasks);
            sMessageTasks.clear();
        }
        if (!tasks.isEmpty()) {
            sendOnSender(this, tasks);
        }
    }

    /**
     * The connection failed: it ends, the failure is reported and the strategy may start a new
     * one. Only the first call after the connection ended on its own counts.
     */
    protected void onConnectionLost(Exception e) {
        if (!mClosed.compareAndSet(false, true)) {
            return;
        }
        T.v("connection lost: %s", e);
        mStatus = 0;
        ConnectionEvent.sendConnectionMessage(3);
        onDisconnect(false);
        ReconnectStrategy strategy = sReconnectStrategy;
        if (strategy != null) {
            strategy.onConnectionLost(this, e);
        }
    }

    /**
     * Hands received stanzas to the actions, on the event thread (which owns the action list).
     */
    protected void onRecvMessage(List<XMPPNode> nodes) {
        if (nodes == null || nodes.isEmpty()) {
            return;
        }
        final List<XMPPNode> received = new ArrayList<XMPPNode>(nodes);
        EventHandlerThread.INSTANCE.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!TalkManager.INSTANCE.isLogout()) {
                    ActionDispatcher.dispatchAction(received);
                }
            }
        });
    }

    /**
     * Ends the connection on purpose; no reconnect follows.
     */
    public void disconnect(boolean isLogout) {
        mClosed.set(true);
        mStatus = 0;
        onDisconnect(isLogout);
    }

    /**
     * Sends at once when connected, otherwise queues the message for the next connection.
     */
    public static void sendMessage(IMessage message) {
        Connection connection = ConnectionManager.sConnection;
        if (connection != null && connection.mStatus == 16) {
            List<IMessage> messages = new ArrayList<IMessage>(1);
            messages.add(message);
            sendOnSender(connection, messages);
        } else {
            synchronized (sMessageTasks) {
                if (!sMessageTasks.contains(message)) {
                    sMessageTasks.add(message);
                }
            }
        }
    }

    /**
     * Drops a message that waits for sending.
     */
    public static void removeItem(IMessage message) {
        sMessageTasks.remove(message);
    }

    public static void setReconnectStrategy(ReconnectStrategy strategy) {
        sReconnectStrategy = strategy;
    }

    private static void sendOnSender(final Connection connection, final List<IMessage> messages) {
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                if (connection.mStatus == 16) {
                    connection.onSendMessageToNet(messages);
                } else {
                    synchronized (sMessageTasks) {
                        for (IMessage message : messages) {
                            if (!sMessageTasks.contains(message)) {
                                sMessageTasks.add(message);
                            }
                        }
                    }
                }
            }
        });
    }
}
