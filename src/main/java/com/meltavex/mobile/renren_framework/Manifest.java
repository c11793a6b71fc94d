/*
 * Exposes one custom permission name as a string constant under permission.
 */
package com.meltavex.mobile.renren_framework;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.taldano.sports.permission.JPUSH_MESSAGE";
    }
}
