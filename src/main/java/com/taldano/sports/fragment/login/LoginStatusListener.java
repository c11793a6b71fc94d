/*
 * Callbacks reporting a phone-and-password login's success, failure details, and response.
 */
package com.taldano.sports.fragment.login;

public interface LoginStatusListener {
	
	void onLoginSuccess();
	
	void onLoginFailed(long error_code, String error_msg, String ticket);
	
	void onLoginResponse();
}
