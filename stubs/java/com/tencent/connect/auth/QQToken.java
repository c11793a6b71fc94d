/*
 * Stand-in for the QQ connect SDK (com.tencent.connect), which can't be had here: the session
 * Tencent keeps (open id, access token and when it expires).
 */
package com.tencent.connect.auth;

public class QQToken {
	private String openId;
	private String accessToken;
	private long expiresAt;

	public String getOpenId() {
		return openId;
	}

	/** Called by the stand-in Tencent. */
	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/** Called by the stand-in Tencent; expiresAt is in System.currentTimeMillis() terms. */
	public void setAccessToken(String accessToken, long expiresAt) {
		this.accessToken = accessToken;
		this.expiresAt = expiresAt;
	}

	/** Read by the stand-in Tencent: a token is set and has not expired. */
	public boolean isSessionValid() {
		return accessToken != null && accessToken.length() > 0
				&& System.currentTimeMillis() < expiresAt;
	}
}
