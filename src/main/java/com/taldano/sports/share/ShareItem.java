package com.taldano.sports.share;

/**
 * Plain holder of share fields. Nothing here validates or defaults them.
 */
public class ShareItem {
	
	/** 分享内容 **/
	public String shareDes;
	/** 标题 **/
	public String shareTitle;
	/** 分享的原因 **/
	public String shareReason;
	/** 分享缩略图URL **/
	public String shareThumUrl;
	/** 分享资源类型 **/
	public int shareType;
	/** 分享资源用户ID **/
	public int shareUserId;
	/** 资源认证码 **/
	public int shareVerifyCode;

}
