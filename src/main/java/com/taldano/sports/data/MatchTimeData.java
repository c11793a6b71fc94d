/*
 * Response whose code and message default to empty strings, with a list of match days, each
 * carrying venue, match type, and left and right schedule ids and times.
 */
package com.taldano.sports.data;

import java.util.List;

public class MatchTimeData {
	
	public String code = "";
	public String codeMessage = "";
	public List<Item> data;
	
	public static class Item {
		
		public int eventId;				//赛事id
		public int scheduleId;			//赛日id
		public int matchType;			//赛制:1:五人制,2:七人制,3:十一人制
		public int venueId;				//发布场馆id
		public int leftScheduleId;			//左
		public int rightScheduleId;			//右
		/**
		 * Unlike the MatchDay classes in the other match responses, these Strings have no default
		 * and stay null until set.
		 */
		public String leftMatchTime;	//左
		public String rightMatchTime;	//右
		public String matchTime;			//比赛日期
		public String address;				//场馆
		
	}

}
