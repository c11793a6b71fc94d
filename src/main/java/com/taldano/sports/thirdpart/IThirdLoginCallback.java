/*
 * Reports a third-party login's outcome: success with user info, cancellation, or failure.
 */
package com.taldano.sports.thirdpart;

public interface IThirdLoginCallback {
	public void loginSuccess(String userInfo);
	public void loginCancel();
	public void loginFail();
}
