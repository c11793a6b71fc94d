package com.meltavex.mobile.android.network.talk.db;

/**
 * Whether a message was sent from this device or received.
 */
public enum MessageDirection {
    SEND_TO_SERVER,
    RECV_FROM_SERVER
}
