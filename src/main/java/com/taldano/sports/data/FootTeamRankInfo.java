package com.taldano.sports.data;

import java.util.List;

/**
 * Team ranking response built like BasTeamRankInfo: data holds one MyListEntity and a
 * TeamListEntity list, each row nesting its team record. All of these are static nested classes
 * that need no enclosing instance.
 */
public class FootTeamRankInfo {

    public int code;
    /**
     * Starts as an empty string rather than null when the object is built through its constructor.
     */
    public String codeMessage = "";
    public FootTeamData data;

    public static class FootTeamData {
        public MyListEntity myList;

        public List<TeamListEntity> teamList;

        public static class MyListEntity {
            public int assists;

            public int card;

            public int goalsAgainst;

            public int goalsDifferential;

            /**
             * goalsFor is a String while goalsAgainst and goalsDifferential are ints, so deriving
             * a difference from them needs parsing.
             */
            public String goalsFor;

            public int id;

            public int matchesPlay;

            public int matchesWin;

            public int point;

            public int rank;

            public int recordType;

            /**
             * winRate is a double here but a String in BasTeamRankInfo, and winRatePercent is kept
             * as a separate String.
             */
            public double winRate;

            public TeamEntity team;
            public String winRatePercent = "";
            public String recordMonth = "";

            public static class TeamEntity {
                public int creatorId;

                public int eventId;

                public int id;

                public int isDelete;

                public int memberNum;

                public int status;

                public int teamLeaderId;

                public String authCode ="";
                public String createTime = "";
                public String teamLeaderName = "";
                public String logo = "";
                public String note = "";
                public String name = "";
            }
        }

        /**
         * Unlike BasTeamRankInfo, TeamListEntity has exactly the same fields as MyListEntity, and
         * both default winRatePercent and recordMonth to empty strings.
         */
        public static class TeamListEntity {
            public int assists;

            public int card;

            public int goalsAgainst;

            public int goalsDifferential;

            public String goalsFor;

            public int id;

            public int matchesPlay;

            public int matchesWin;

            public int point;

            public int rank;

            public int recordType;

            public double winRate;

            public String winRatePercent = "";
            public String recordMonth = "";

            public ListTeamEntity team;

            /**
             * ListTeamEntity repeats TeamEntity's thirteen fields, all Strings defaulting to
             * empty, again as a separate type.
             */
            public static class ListTeamEntity {
                public int eventId;

                public int id;

                public int memberNum;

                public int isDelete;

                public int status;

                public int teamLeaderId;

                public int creatorId;
                public String createTime = "";
                public String teamLeaderName = "";
                public String logo = "";
                public String authCode = "";
                public String note = "";
                public String name = "";
            }
        }
    }
}
