/*
 * Declares the JPUSH_MESSAGE permission name as a nested string constant.
 */
package com.github.mikephil.charting;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.taldano.sports.permission.JPUSH_MESSAGE";
    }
}
