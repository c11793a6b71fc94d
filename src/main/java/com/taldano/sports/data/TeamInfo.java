/*
 * Holds a code, a message, an event name, a team and Teaminf records; this Team types id, eventId,
 * status and counts as int, unlike the String fields in TeamCount.
 */
package com.taldano.sports.data;

import java.util.List;

public class TeamInfo {

	public String code;
	public Data data;
	public String codeMessage;

	public class Data {

		public Team team;

		public String eventName;
		public List<Teaminf> teamInfo;

		public class Team {
			public int id;
			public String logo;
			public int eventId;
			public String note;
			public int creatorId;
			public String name;
			public int isDelete;
			public int memberNum;
			public String teamLeaderName;
			public int teamLeaderId;
			public String createTime;
			public int status;
			public String authCode;
		}
	}
}
