/*
 * Connection failure raised during login that also records the step that failed, while the detail
 * code is passed on to ConnectionException.
 */
package com.meltavex.mobile.android.network.talk.messagecenter;

public class LoginErrorException extends ConnectionException {

	private static final long serialVersionUID = 7702052136720425360L;

	/**
	 * 出错的位置，例如 1 为登陆验证错误，2 为建立连接错误
	 */
	public int location;

	/**
	 * This constructor passes no detail code to the superclass.
	 */
	public LoginErrorException(int location) {
		this.location = location;
	}

	public LoginErrorException(int location, int exceptionDetail) {
		super(exceptionDetail);
		this.location = location;
	}

}
