/*
 * Holds a single permission name as a string constant.
 */
package com.meltavex.mobile.android.network.talk;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.taldano.sports.permission.JPUSH_MESSAGE";
    }
}
