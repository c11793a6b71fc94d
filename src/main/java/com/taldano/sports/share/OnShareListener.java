/*
 * Callbacks reporting a share's outcome per platform: success, failure with a message, or
 * cancellation.
 */
package com.taldano.sports.share;

public interface OnShareListener {

	void onShareSuccess(ShareManager.PlatformType platformType);
	
	void onShareFail(ShareManager.PlatformType platformType,String msg);
	
	void onShareCancel(ShareManager.PlatformType platformType);
	
}
