package com.taldano.sports.data;

import java.util.List;

/**
 * Same envelope as MatchPhotoData, but the list is reportList. Item carries both a single imgUrl
 * and an imgArray.
 */
public class MatchReportData {
	
	public String code = "";
	public String codeMessage = "";
	public Data data;
	
	public static class Data {
		
		public int num;
		public int count;
		public List<Item> reportList;
		public MatchDay matchDay;
		public int pageNum;
		
	}
	
	/**
	 * leftScheduleId/leftMatchTime and rightScheduleId/rightMatchTime are paired. The times
	 * default to "" and the ids to 0.
	 */
	public static class MatchDay {
		
		public int scheduleId;			//赛日id
		public int homeTeamId;			//主场队id
		public int venueId;				//发布场馆id
		public int leftScheduleId;		//左
		public int rightScheduleId;		//右
		public String venueName = "";			//场馆名字
		public String address = "";				//场馆地址
		public int matchType;			//赛制:1:五人制,2:七人制,3:十一人制
		public String matchTime = "";			//赛日
		public String leftMatchTime = "";		//左赛日
		public String rightMatchTime = "";		//右赛日
		
	}
	
	public static class Item {
		
		public int id;					//活动id
		public int scheduleId;			//赛日id
		public String title;				//活动标题
		public String content;				//活动描述
		public String createTime;			//创建时间
		/**
		 * imgUrl and imgArray are independent fields. Either can be set without the other.
		 */
		public String imgUrl;				//图片地址
		public String[] imgArray;			//图片地址
		public User user;				//创建用户
		public int status;				//活动状态
		public int imgCount;			//活动图片数量
		
	}
	
	public static class User {
		
		public String id;				//用户id
		public String userName;			//用户名
		public String password;			//密码
		public String createTime;		//创建时间
		public String isDelete;			//是否删除
	}

}
