package com.taldano.sports.data;

import java.util.List;

/**
 * Response that joins one Team record with a TeamItem page of match Items. Each Item gives a home
 * side and a guest side with ids, names, logos, scores and penalty figures, plus venue and booking
 * counts.
 */
public class CompititionInfo {

    public int code;
    public String codeMessage;
    public Data data;


    /**
     * Data, Team, TeamItem and Item are non-static inner classes. Creating an Item with new
     * therefore needs a TeamItem, which needs a Data, which in turn needs a CompititionInfo.
     */
    public class Data {
        public Team team;
        public TeamItem teamItem;


        public class Team {
            public String createTime;
            public int creatorId;
            public int eventId;
            public int id;
            public int isDelete;
            public String logo;
            public int maxNum;
            public int memberNum;
            public int minNum;
            public String name;
            public String note;
            public int status;
            public int teamLeaderId;
            public String teamLeaderName;
            public String authCode;
        }

        public class TeamItem {
            /**
             * count, num and pageNum arrive with the item list, and nothing in this class ties
             * them to the list's size.
             */
            public int count;
            public int num;
            public int pageNum;
            public List<Item> item;


            public class Item {
                public String createTime;
                public int eventId;
                /**
                 * hasPenalty sits beside separate homeTeamPenalty and guestTeamPenalty ints, which
                 * are kept apart from the regular team scores.
                 */
                public int hasPenalty;
                public String home;
                public int homeTeamId;
                public int homeTeamScore;
                public int id;
                public String lastUpdateTime;
                public String playTime;
                public int scheduleId;
                public int status;
                public String statusDesc;
                public int venueId;
                public int homeTeamPenalty;
                /**
                 * canOrderNum and orderedNum are plain ints, and nothing here keeps orderedNum
                 * within canOrderNum.
                 */
                public int canOrderNum;
                public int guestTeamId;
                public String guestTeamLogo;
                public String guestTeamName;
                public int guestTeamPenalty;
                public int guestTeamScore;
                public String homeTeamLogo;
                public String homeTeamName;
                public int isGuestChampion;
                public int isHomeChampion;
                public int isPublish;
                public int matchType;
                public int orderedNum;
                public String venueName;
            }
        }
    }
}
