package com.taldano.sports.data;

import java.util.List;

/**
 * Match statistics response. Data carries team totals for the guest and home sides and a
 * per-player list for each side, with the guest and home types declared as separate classes of
 * matching shape.
 */
public class FootMatchDetail {

    public int code;
    public String codeMessage;
    public Data data;


    public class Data {
        public List<GuestData> guestData;

        public GuestTeam guestTeam;

        public List<HomeData> homeData;

        public HomeTeam homeTeam;

        /**
         * GuestTeam and HomeTeam declare the same ten int counters. Because they are distinct
         * types, neither can be assigned to the other, so shared display code must handle each one
         * separately.
         */
        public class GuestTeam {

            public int corner;
            public int foul;
            public int freeKick;
            public int goalsFor;
            public int penaltyScore;
            public int redCard;
            public int saveScore;
            public int shoot;
            public int shotTarget;
            public int yellowCard;
        }

        public class HomeTeam {

            public int corner;
            public int foul;
            public int freeKick;
            public int goalsFor;
            public int penaltyScore;
            public int redCard;
            public int saveScore;
            public int shoot;
            public int shotTarget;
            public int yellowCard;
        }

        /**
         * GuestData and HomeData match field for field, and each entry carries attrId and attrName
         * beside its statistics.
         */
        public class GuestData {

            public int assists;
            public int attrId;
            public String attrName;
            /**
             * The field-prefixed values are doubles here, while BasPlayerRankInfo declares the
             * same names as ints and BasTeamRankInfo as Strings.
             */
            public double fieldAssists;
            public double fieldFoul;
            public double fieldRebounds;
            public double fieldScore;
            public double fieldThreeScore;
            public int foul;
            public int foulShot;
            public int id;
            public int memberId;
            public String memberLogo;
            public String memberName;
            public int rebounds;
            public String recordMonth;
            public int score;
            public int threeScore;
            public String time;
            public int twoScore;
            public int type;
        }

        public class HomeData {

            public int assists;
            public int attrId;
            public String attrName;
            public double fieldAssists;
            public double fieldFoul;
            public double fieldRebounds;
            public double fieldScore;
            public double fieldThreeScore;
            public int foul;
            public int foulShot;
            public int id;
            public int memberId;
            public String memberLogo;
            public String memberName;
            public int rebounds;
            public String recordMonth;
            public int score;
            public int threeScore;
            public String time;
            public int twoScore;
            public int type;
        }

    }
}
