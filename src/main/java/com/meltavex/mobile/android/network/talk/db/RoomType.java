package com.meltavex.mobile.android.network.talk.db;

/**
 * A discussion group, or a freshman group (server type 100).
 */
public enum RoomType {
    DISCUESSION_GROUP,
    FRESH_MAN_GROUP
}
