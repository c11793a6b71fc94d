package com.taldano.sports.data;

import java.util.List;

/**
 * Team ranking response in which data holds myList, a single MyListEntity, and teamList, a list of
 * TeamListEntity rows, each nesting its team record. All nested classes are static, so each can be
 * created without an enclosing instance.
 */
public class BasTeamRankInfo {

    public int code;
    /**
     * Starts as an empty string rather than null when the object is built through its constructor.
     */
    public String codeMessage = "";
    public BasTeamData data;

    public static class BasTeamData {
        public MyListEntity myList;
        public List<TeamListEntity> teamList;

        public static class MyListEntity {
            /**
             * The field-prefixed figures are Strings while the total-prefixed ones are ints, so
             * arithmetic across them needs parsing first.
             */
            public String fieldAssists;
            public String fieldFoul;
            public String fieldLose;
            public String fieldRebounds;
            public String fieldScore;
            public String fieldThreeScore;
            public int id;
            public int matchesPlay;
            public int matchesWin;
            public int point;
            public int pointDifferential;
            public int rank;
            public int recordType;
            public int totalAssists;
            public int totalFoul;
            public int totalLose;
            public int totalRebounds;
            public int totalScore;
            public int totalThreeScore;
            /**
             * winRate is a String, and winRatePercent below is a separate String that defaults to
             * empty.
             */
            public String winRate;

            public TeamEntity team;

            public String recordMonth = "";
            public String winRatePercent = "";

            /**
             * TeamEntity and ListTeamEntity declare the same thirteen fields, each with all six
             * Strings defaulting to empty. Because they are separate types, one cannot be assigned
             * to the other.
             */
            public static class TeamEntity {
                public int creatorId;
                public int eventId;
                public int id;
                public int isDelete;
                public int memberNum;
                public int status;
                public int teamLeaderId;

                public String authCode = "";
                public String createTime = "";
                public String logo = "";
                public String name = "";
                public String note = "";
                public String teamLeaderName = "";
            }
        }

        /**
         * Differs from MyListEntity by adding teamPoint and by giving winRatePercent no
         * empty-string default.
         */
        public static class TeamListEntity {
            public String fieldAssists;
            public String fieldFoul;
            public String fieldLose;
            public String fieldRebounds;
            public String fieldScore;
            public String fieldThreeScore;
            public int id;
            public int matchesPlay;
            public int matchesWin;
            public int point;
            public int rank;
            public int recordType;
            public int teamPoint;
            public int totalAssists;
            public int totalFoul;
            public int totalLose;
            public int totalRebounds;
            public int totalScore;
            public int totalThreeScore;
            public String winRate;
            public String winRatePercent;

            public int pointDifferential;
            public ListTeamEntity team;
            public String recordMonth = "";

            public static class ListTeamEntity {
                public int creatorId;
                public int eventId;
                public int id;
                public int isDelete;
                public int memberNum;
                public String name = "";
                public String note = "";
                public int status;
                public int teamLeaderId;

                public String createTime = "";
                public String logo = "";
                public String teamLeaderName = "";

                public String authCode = "";
            }
        }
    }
}
