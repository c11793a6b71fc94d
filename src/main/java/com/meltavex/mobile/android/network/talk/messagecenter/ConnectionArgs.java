package com.meltavex.mobile.android.network.talk.messagecenter;

/**
 * Settings of one connection.
 */
public class ConnectionArgs {

    public HttpArgs mHttpArgs = new HttpArgs();

    public ConnectionArgs() {
    }

    /**
     * Long-poll settings, read by index: 0 the seconds the server may hold a poll (BOSH wait),
     * 1 the milliseconds before the first poll (0 or less: at once), 2 the HTTP timeout in
     * milliseconds (longer than the wait).
     */
    public static class HttpArgs {

        public int mWaitSeconds = 30;

        public int mFirstPollDelayMillis = 0;

        public int mTimeoutMillis = 45000;

        public int getValue(int index) {
            switch (index) {
            case 0:
                return mWaitSeconds;
            case 1:
                return mFirstPollDelayMillis;
            case 2:
                return mTimeoutMillis;
            default:
                throw new IllegalArgumentException("no http arg " + index);
            }
        }
    }
}
