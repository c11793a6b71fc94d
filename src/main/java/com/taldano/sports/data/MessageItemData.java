package com.taldano.sports.data;

import java.util.List;

public class MessageItemData {

	public String code = "";		//错误码
	public String codeMessage = "";	//错误内容
	public Data data;
	
	/**
	 * Paging example: count 45 with num 20 gives 3 pages, and pageNum selects one of them.
	 */
	public static class Data {
		
		public List<MessageItem> item;	//消息列表
		public int count;				//数据条数
		public int pageNum;				//当前页
		public int num;					//每页条数
	}
	
	public static class MessageItem {
		
		public int id;					//id
		public String mobile;			//接收手机
		/**
		 * sendType, readStatus, pushType and the other flags are ints, using the codes in their
		 * comments. Unset reads as 0.
		 */
		public int sendType;			//发送方式 0-短信 1-邮件
		public String sendTime;			//发送时间
		public int readStatus;			//读取状态 0-未读 1-已读
		public int pushType;			//推送类型 0-系统消息 1-比赛消息
		public int objId;				//业务id
		/**
		 * objType chooses how objId is read: 0 match, 1 activity, 2 system push.
		 */
		public int objType;				//对象类型 0=约赛 1=活动 2=系统推送
		public String pushTime;			//推送时间
		public int pushStatus;			//推送状态 0=未推送 1=已推送
		public int showStatus;			//是否显示 0=不显示 1=显示
		public String title;			//推送标题
		public String content;			//推送内容
		public String createTime;		//创建时间
		public String tapeOut;			//推送flag
		public int isDelete;				//是否删除 0未删除 1已删除
		public int isPush;			//是否推送 0=未推送
		
	}

}
