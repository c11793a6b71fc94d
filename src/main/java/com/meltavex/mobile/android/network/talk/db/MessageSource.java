package com.meltavex.mobile.android.network.talk.db;

/**
 * Kind of conversation; stored and queried by name.
 */
public enum MessageSource {
    SINGLE,
    GROUP
}
