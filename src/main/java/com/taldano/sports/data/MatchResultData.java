package com.taldano.sports.data;

import java.util.List;

/**
 * data is a List directly, not a paged wrapper. Each ResultData groups items under one venue.
 */
public class MatchResultData {
	
	public String code = "";			//错误码
	public String codeMessage = "";		//错误内容
	public List<ResultData> data;
	
	public static class ResultData {
		
		public List<Item> itemList;		//赛程结果列表
		public String venueName;		//场馆名字
		public String venueAddress;		//场馆地址
		
	}
	
	public static class Item {
		
		public int id;					//id
		public int eventId;				//联赛event Id
		public int scheduleId;			//赛程id
		public int matchType;			//赛制1=5人制，2=7人制，3=11人制
		public int venueId;				//场馆id
		/**
		 * Status runs 0 to 3. A default 0 cannot be told apart from a real "pending" value.
		 */
		public int status;				//赛程状态0=待进行，1=进行中，2=暂停，3=结束
		public int homeTeamId;			//主队id
		public String homeTeamName;		//主队名字
		public String homeTeamLogo;		//主队logo图片
		public int homeTeamScore;		//主队得分
		/**
		 * Score and penalty goals are separate counts. For example, a 2–2 draw won 5–4 on
		 * penalties keeps scores 2 and 2 and penalties 5 and 4.
		 */
		public int homeTeamPenalty;		//主队点球进球数
		public int guestTeamId;			//客队id
		public String guestTeamName;	//客队名字
		public String guestTeamLogo;	//客队logo图片
		public int guestTeamScore;		//客队得分
		public int guestTeamPenalty;	//客队点球进球数
		/**
		 * Duration in minutes, held as a String, so it must be parsed before any arithmetic.
		 */
		public String playTime;			//比赛时长，分钟
		public String createTime;		//创建时间
		public String lastUpdateTime;	//更新时间
		public int canOrderNum;			//可定该比赛的票数
		public String statusDesc;		//比赛状态描述
		/**
		 * Int flag. The penalty fields only carry meaning when this marks a shootout.
		 */
		public int hasPenalty;			//是否存在点球大战
		public int isPublish;			//是否公开
		public int orderedNum;			//已预定票数
		/**
		 * The champion flags are independent ints. Nothing here stops both or neither from being
		 * set.
		 */
		public int isHomeChampion;		//主队是否胜利
		public int isGuestChampion;		//客队是否胜利
		public String venueName;		//场馆名字
		
	}
	
	public static class MatchDay {
		
		public int scheduleId;			//赛日id
		public int homeTeamId;			//主场队id
		public int venueId;				//发布场馆id
		public int leftScheduleId;			//左
		public int rightScheduleId;			//右
		public String venueName = "";			//场馆名字
		public String address = "";				//场馆地址
		public int matchType;				//赛制:1:五人制,2:七人制,3:十一人制
		public String matchTime = "";			//赛日
		public String leftMatchTime = "";			//赛日
		public String rightMatchTime = "";			//赛日
		
	}

}
