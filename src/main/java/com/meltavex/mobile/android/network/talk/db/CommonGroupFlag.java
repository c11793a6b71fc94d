package com.meltavex.mobile.android.network.talk.db;

/**
 * Whether the user marked a group as common.
 */
public enum CommonGroupFlag {
    COMMON,
    UNCOMMON
}
