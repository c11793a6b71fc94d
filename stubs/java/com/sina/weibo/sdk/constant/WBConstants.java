/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which can't be had here: the Weibo client's
 * answer codes, compile-time constants because the app uses them as switch labels (0, 1 and 2,
 * the same numbers ShareManager writes as literals).
 */
package com.sina.weibo.sdk.constant;

public final class WBConstants {

	private WBConstants() {
	}

	public interface ErrorCode {
		int ERR_OK = 0;
		int ERR_CANCEL = 1;
		int ERR_FAIL = 2;
	}
}
