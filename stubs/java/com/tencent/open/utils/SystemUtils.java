/*
 * Stand-in for the QQ connect SDK (com.tencent.open.utils), which can't be had here: the checks
 * for the mobile QQ client. The stand-in reports QQ as not installed (no version name, no SSO
 * support); only a test's own call to setMobileQQInstalled(true) makes it report a client.
 */
package com.tencent.open.utils;

import android.content.Context;

public final class SystemUtils {

	private static final String QQ_PACKAGE = "com.tencent.mobileqq";
	private static final String STAND_IN_VERSION = "0.0-stand-in";

	private static volatile boolean mobileQQInstalled = false;

	private SystemUtils() {
	}

	/** For tests only: whether the stand-in acts as if mobile QQ were installed. */
	public static void setMobileQQInstalled(boolean installed) {
		mobileQQInstalled = installed;
	}

	/** The version name of the given package, or null when it is not installed. */
	public static String getAppVersionName(Context context, String packageName) {
		return (mobileQQInstalled && QQ_PACKAGE.equals(packageName)) ? STAND_IN_VERSION : null;
	}

	/** Whether the installed mobile QQ supports SSO sign-in. */
	public static boolean checkMobileQQ(Context context) {
		return mobileQQInstalled;
	}
}
