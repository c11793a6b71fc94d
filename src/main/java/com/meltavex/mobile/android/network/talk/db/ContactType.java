package com.meltavex.mobile.android.network.talk.db;

/**
 * A person, or a public account.
 */
public enum ContactType {
    COMMON_CONTACT,
    PUBLIC_ACCOUNT
}
