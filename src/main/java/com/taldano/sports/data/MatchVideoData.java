/*
 * Response for a page of match videos: code and message start non-null, and data holds the paging
 * counters, the video list and the match day the videos belong to. All nested classes are static,
 * and the match day's String fields also start non-null rather than null.
 */
package com.taldano.sports.data;

import java.util.List;

public class MatchVideoData {
	
	public String code = "";
	public String codeMessage = "";
	public Data data;
	
	public static class Data {
		
		/**
		 * num, count and pageNum are plain ints, and nothing here ties them to the size of
		 * videoList.
		 */
		public int num;
		public int count;
		public List<Item> videoList;
		public MatchDay matchDay;
		public int pageNum;
		
	}
	
	public static class MatchDay {
		
		public int scheduleId;       	//赛日id
		public int homeTeamId;       	//主场队id
		public int venueId;          	//发布场馆id
		/**
		 * These two ids pair with leftMatchTime and rightMatchTime below.
		 */
		public int leftScheduleId;      //左
		public int rightScheduleId;     //右
		public String venueName = "";       	//场馆名字
		public String address = "";         	//场馆地址
		public int matchType;        	//赛制:1:五人制,2:七人制,3:十一人制
		public String matchTime = ""; 		//赛日
		public String leftMatchTime = "";       //左赛日
		public String rightMatchTime = "";       //右赛日
		
	}
	
	/**
	 * Item has no bound on imgCount and nothing checks it against any list.
	 */
	public static class Item {
		
		public int id;               	//活动id
		public int scheduleId;       	//赛日id
		public String title;         	//活动标题
		public String content;       	//活动描述
		public String createTime;    	//创建时间
		public String videoUrl;      	//视频地址
		public String vuid;      		//视频id
		public String uuid;      		//视频id
		public String coverUrl;      	//封面图地址
		public User user;            	//创建用户
		public int status;           	//活动状态
		public int imgCount;         	//活动图片数量
		
	}
	
	public static class User {
		
		public String id;          	//用户id
		public String userName;    	//用户名
		public String password;    	//密码
		public String createTime;  	//创建时间
		public String isDelete;    	//是否删除
	}

}
