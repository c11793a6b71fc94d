/*
 * Holds a status code, a message and a data block with a team, a paged list of member items and
 * Teaminf records; every class here is a plain holder with no logic.
 */
package com.taldano.sports.data;

import java.util.List;

public class ShowMembers {

	public int code;
	public Data data;
	public String codeMessage;

	public static class Data {

		public Team team;

		public TeamMembers teamMembers;

		public List<Teaminf> teamInfo;

		/**
		 * Team is an inner class, not static, so an instance needs an enclosing Data, unlike
		 * TeamMembers and Item.
		 */
		public class Team {
			public String note;
			public String id;
			public String logo;
			public String creatorId;
			public String name;
			public String isDelete;
			public String teamLeaderName;
			public String teamLeaderId;
			public String createTime;
			public String status;
			public String authCode;
			public int eventId;
			public String memberNum;
		}
		
		public static class TeamMembers {
			public String count;
			public String num;
			public String pageNum;
			
			public List<Item> item;

			public static class Item {
				public String memberNum;
				public String nickName;
				public String id;
				public String age;
				public String realName;
				public String headUrl;
				public String height;
				public String weight;
				public String joinTime;
			}
		}
	}
}
