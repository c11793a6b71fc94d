/*
 * Response whose Data pairs a TeamMember profile with a TotalData block of aggregate counters and
 * a rank.
 */
package com.taldano.sports.data;

/**
 * 足球球员统计详情
 */

public class FootPlayerCardInfo {

    public int code;
    public String codeMessage;
    public Data data;


    public class Data {
        public TeamMember teamMember;

        public TotalData totalData;

        /**
         * height, weight, id and joinTime are Strings, while age and memberNum are ints.
         */
        public class TeamMember {

            public int age;
            public String headUrl;
            public String height;
            public String id;
            public String joinTime;
            public int memberNum;
            public String nickName;
            public String realName;
            public String weight;
        }

        public class TotalData {

            public int assists;
            public int fieldAssists;
            public int fieldFoul;
            public int fieldRebounds;
            public int fieldScore;
            public int fieldThreeScore;
            public int foul;
            public int foulShot;
            public int goalsFor;
            public int id;
            public int matchesPlay;
            /**
             * memberId is a String like TeamMember.id, while TotalData's own id is an int.
             */
            public String memberId;
            public String memberLogo;
            public String memberName;
            public int rank;
            public int rebounds;
            public String recordMonth;
            /**
             * redCard, yellowCard and sendingOff sit beside the assists, rebounds and score
             * counters that BasPlayerRankInfo also uses.
             */
            public int redCard;
            public int score;
            public int sendingOff;
            public int threeScore;
            public int twoScore;
            public int type;
            public int yellowCard;
        }
    }
}
