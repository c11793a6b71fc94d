/*
 * Holds shared constants: a package name string and a minimum level.
 */
package com.meltavex.mobile.android.utils;

/**
 * 常量类
 */
public class Constants {

    public static final String RENREN_PKG_NAME = "com.meltavex.mobile.android";

    public static final int API_MIN_LEVEL = 8;
}
