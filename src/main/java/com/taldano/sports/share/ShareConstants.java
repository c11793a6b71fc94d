package com.taldano.sports.share;

/**
 *
 * 分享 常量类
 * 
 */
public class ShareConstants {
	
	/** 新浪微博 APP KEY **/
	public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	/** 新浪微博 SECRET KEY **/
	public static final String SINA_SECRET_KEY = "YOUR_SINA_SECRET_KEY";
	/** 新浪微博 REDIRECT URL **/
	public static final String SINA_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	/** 新浪微博 权限 **/
	public static final String SINA_SCOPE = "email,direct_messages_read,direct_messages_write," + "friendships_groups_read,friendships_groups_write,statuses_to_me_read," + "follow_app_official_microblog," + "invitation_write";
		
	/** 微信 APP ID **/
	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	/** 微信 APP SECRET **/
	public static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
		
	/** 人人网 APP ID **/
	public static final String RENN_APP_ID = "YOUR_RENN_APP_ID";
	/** 人人网 API KEY **/
	public static final String RENN_API_KEY = "YOUR_RENN_API_KEY";
	/** 人人网 SECRET KEY **/
	public static final String RENN_SECRET_KEY = "YOUR_RENN_SECRET_KEY";
	/** 人人网 TOKEN TYPE **/
	public static final String RENN_TOKEN_TYPE = "bearer";
	/** 人人网 scope **/
	public static final String RENN_SCOPE = "read_user_blog read_user_photo read_user_status read_user_album " +
			"read_user_comment read_user_share publish_blog publish_share send_notification photo_upload " +
			"status_update create_album publish_comment publish_feed";
		
}
