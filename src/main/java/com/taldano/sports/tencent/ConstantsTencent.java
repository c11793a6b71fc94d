/*
 * String constants for QQ and WeChat: the two app ids, the key names for WeChat action and result
 * values, and a nested group of key names prefixed showmsg.
 */
package com.taldano.sports.tencent;

public class ConstantsTencent {
    public static class ShowMsgActivity {
        public static final String STitle = "showmsg_title";
        public static final String SMessage = "showmsg_message";
        public static final String BAThumbData = "showmsg_thumb_data";
    }
	public static final String WX_RESULT_MSG = "msg";
	// QQ AppId
	public static final String APP_ID = "YOUR_QQ_APP_ID";


	// 微信 AppId
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public static final String WX_ACTION = "action";
	public static final String WX_RESULT = "result";
	public static final String WX_RESULT_CODE = "ret";
	public static final String WX_ACTION_INVITE = "invite";
}
