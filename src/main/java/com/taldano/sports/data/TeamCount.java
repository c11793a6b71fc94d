/*
 * Holds a code, a message and a statistics block for one team: total, month and year records, an
 * achievement list and the team itself. Every nested class is inner, not static, so each instance
 * needs an enclosing instance. Every statistic is kept as a String, so callers parse the numbers
 * themselves.
 */
package com.taldano.sports.data;

import java.util.ArrayList;

public class TeamCount {

	public String code;
	public Data data;
	public String codeMessage;

	public class Data {

		/**
		 * TotalData, MonthData and YearData declare the same field names but are separate types,
		 * so a field added to one must be added to the others by hand, and values cannot be
		 * assigned across them.
		 */
		public class TotalData {
			public String card;
			public String goalsAgainst;
			public String recordMonth;
			public String matchesWin;
			public String id;
			/**
			 * This Team resolves to TeamCount.Data.Team declared below, not to the Team classes of
			 * ShowMembers or TeamInfo.
			 */
			public Team team;
			public String recordType;
			public String fieldScore;
			public String totalRebounds;
			public String goalsDifferential;
			public String assists;
			public String matchesPlay;
			public String winRate;
			public String goalsFor;
			public String totalLose;
			public String fieldFoul;
			public String totalThreeScore;
			public String winRatePercent;
			public String totalFoul;
			public String fieldRebounds;
			public String rank;
			public String fieldThreeScore;
			public String totalAssists;
			public String totalScore;
			public String fieldLose;
			public String fieldAssists;
			public String point;
		}

		public ArrayList<TeamAchieve> teamAchieve;

		public MonthData monthData;

		public YearData yearData;

		public Team team;

		public class MonthData {
			public String card;
			public String goalsAgainst;
			public String recordMonth;
			public String matchesWin;
			public String id;
			public Team team;
			public String recordType;
			public String fieldScore;
			public String totalRebounds;
			public String goalsDifferential;
			public String assists;
			public String matchesPlay;
			public String winRate;
			public String goalsFor;
			public String totalLose;
			public String fieldFoul;
			public String totalThreeScore;
			public String winRatePercent;
			public String totalFoul;
			public String fieldRebounds;
			public String rank;
			public String fieldThreeScore;
			public String totalAssists;
			public String totalScore;
			public String fieldLose;
			public String fieldAssists;
			public String point;
		}

		public class TeamAchieve {
			public String type;
			public String createDate;
			public String id;
			public String name;
			public String status;
			public String content;
			public String icoUrl;
		}

		public class YearData {
			public String card;
			public String goalsAgainst;
			public String recordMonth;
			public String matchesWin;
			public String id;
			public Team team;
			public String recordType;
			public String fieldScore;
			public String totalRebounds;
			public String goalsDifferential;
			public String assists;
			public String matchesPlay;
			public String winRate;
			public String goalsFor;
			public String totalLose;
			public String fieldFoul;
			public String totalThreeScore;
			public String winRatePercent;
			public String totalFoul;
			public String fieldRebounds;
			public String rank;
			public String fieldThreeScore;
			public String totalAssists;
			public String totalScore;
			public String fieldLose;
			public String fieldAssists;
			public String point;
		}

		public TotalData totalData;

		/**
		 * Unlike ShowMembers.Data.Team, this Team adds minNum and maxNum and types eventId as a
		 * String, while TeamInfo.Data.Team uses int.
		 */
		public class Team {
			public String minNum;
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
			public String eventId;
			public String memberNum;
			public String maxNum;
		}
	}
}
