package com.meltavex.mobile.android.network.talk.messagecenter;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.meltavex.mobile.android.network.talk.TalkManager;
import com.meltavex.mobile.android.network.talk.utils.T;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Starts a lost connection again after a delay of 5 s that doubles with each further loss up to
 * 5 min, and again at once when the network changes ({@link ReConnectReceiver}). A successful
 * login resets the delay. Nothing restarts after logout.
 */
public final class ReconnectStrategyImpl implements Connection.ReconnectStrategy {

    static final long MIN_DELAY = TimeUnit.SECONDS.toMillis(5);
    static final long MAX_DELAY = TimeUnit.MINUTES.toMillis(5);

    private static final ReconnectStrategyImpl INSTANCE = new ReconnectStrategyImpl();

    private final ScheduledExecutorService mTimer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "talk_reconnect");
            thread.setDaemon(true);
            return thread;
        }
    });

    private long mDelay = MIN_DELAY;
    private ScheduledFuture<?> mPending;
    private boolean mReceiverRegistered = false;

    private ReconnectStrategyImpl() {
    }

    public static ReconnectStrategyImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void onConnectionLost(Connection connection, Exception e) {
        registerReceiver();
        if (TalkManager.INSTANCE.isLogout()) {
            return;
        }
        if (mPending != null && !mPending.isDone()) {
            return;
        }
        long delay = mDelay;
        mDelay = Math.min(mDelay * 2, MAX_DELAY);
        T.v("reconnect in %d ms", delay);
        mPending = mTimer.schedule(new Runnable() {
            @Override
            public void run() {
                if (!TalkManager.INSTANCE.isLogout()) {
                    ConnectionManager.start();
                }
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public synchronized void onConnected(Connection connection) {
        registerReceiver();
        mDelay = MIN_DELAY;
    }

    private void registerReceiver() {
        Context context = TalkManager.INSTANCE.getContext();
        if (!mReceiverRegistered && context != null) {
            context.registerReceiver(ReConnectReceiver.instance,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            mReceiverRegistered = true;
        }
    }
}
