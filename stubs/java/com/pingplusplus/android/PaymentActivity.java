/*
 * Stand-in for the Ping++ payment SDK's PaymentActivity (com.pingplusplus.android), which can't be
 * had here. No payment channel can be reached, so it takes no money: whatever charge the extra
 * "com.pingplusplus.android.PaymentActivity.CHARGE" holds, it closes at once with RESULT_OK and
 * the extras pay_result "fail", error_msg and extra_msg, as the SDK reports a payment that did not
 * go through. Only a test's own call to setPayResult may make it answer otherwise.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

	private static final String FAIL = "fail";

	private static volatile String payResult = FAIL;

	/**
	 * For tests only: the pay_result of the next answers ("success", "fail", "cancel" or
	 * "invalid"); null goes back to "fail".
	 */
	public static void setPayResult(String result) {
		payResult = (result == null) ? FAIL : result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String result = payResult;
		Intent data = new Intent();
		data.putExtra("pay_result", result);
		data.putExtra("error_msg", "success".equals(result) ? "" : "no payment channel in this build");
		data.putExtra("extra_msg", "");
		setResult(RESULT_OK, data);
		finish();
	}
}
