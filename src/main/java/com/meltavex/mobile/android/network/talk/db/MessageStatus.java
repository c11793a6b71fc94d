package com.meltavex.mobile.android.network.talk.db;

/**
 * Send state of a message.
 */
public enum MessageStatus {
    SEND_ING,
    SEND_FAILED,
    SEND_SUCCESS
}
