/*
 * Exposes a custom permission name as a constant for other code.
 */
package com.letv.leskin;

public final class Manifest { 
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.taldano.sports.permission.JPUSH_MESSAGE";
    }
}
