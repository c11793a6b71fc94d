package com.meltavex.mobile.android.network.talk;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
