package com.meltavex.mobile.android.network.talk.messagecenter;

/**
 * The direct connection used on Wi-Fi and on mobile data without a proxy: the same long-poll
 * protocol as {@link HttpConnection}, marked as type 1 so that a switch to a proxied network
 * reconnects.
 */
public class SocketConnection extends HttpConnection {

    public SocketConnection(ConnectionArgs args) {
        super(args);
    }

    @Override
    protected void initConnectionArgs(ConnectionArgs args) {
        super.initConnectionArgs(args);
        mType = 1;
    }
}
