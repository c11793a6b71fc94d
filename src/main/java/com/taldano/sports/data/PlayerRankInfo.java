package com.taldano.sports.data;

import java.util.List;

/**
 *  球员排名
 *
 */
public class PlayerRankInfo {

	public int code;

	public String codeMessage;

	public PlayerRankData data;

	/**
	 * All nested classes are non-static inner classes. Building them directly needs a
	 * PlayerRankInfo instance.
	 */
	public class PlayerRankData {
		/**
		 * memberList holds the ranked players. myList holds one record in a different class.
		 */
		public List<FootMemberList> memberList;
		public FootPlayerMyList myList;

	}

	public class FootMemberList {
		public String memberName; // 球员姓名
		public String memberLogo; // 球员头像
		public int assists; // 助攻数
		public int goalsFor; // 进球数
		public int rank; // 排名
		/**
		 * The card total is held apart from yellowCard, redCard and sendingOff. Nothing here
		 * computes it from them.
		 */
		public int card; // 卡牌值
		public int yellowCard; // 黄牌数
		public int redCard; // 红牌数
		public int sendingOff; // 罚下数

		public int id; // 球员排名id
		public int memberId; // 球员id
		public String recordTime; // 球员排名时间
												// ("yyyy-MM-dd")--上月是-1,本月是0
		public int matchesPlay; // 球员出场次数
		/**
		 * 0 means this month and 1 means last month.
		 */
		public int type; // 0本月 1上月

	}

	/**
	 * Same fields as FootMemberList, except the date field is named recordMonth instead of
	 * recordTime.
	 */
	public class FootPlayerMyList {
		public String memberName; // 球员姓名
		public String memberLogo; // 球员头像
		public int assists; // 助攻数
		public int goalsFor; // 进球数
		public int rank; // 排名
		public int card; // 卡牌值
		public int yellowCard; // 黄牌数
		public int redCard; // 红牌数
		public int sendingOff; // 罚下数

		public int id; // 球员排名id
		public int memberId; // 球员id
		public String recordMonth; // 球员排名时间("yyyy-MM-dd")
		public int matchesPlay; // 球员出场次数
		public int type; // 0本月 1上月

	}

}
