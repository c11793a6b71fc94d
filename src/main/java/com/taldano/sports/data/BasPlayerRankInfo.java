package com.taldano.sports.data;

import java.util.List;

/**
 * Player ranking response in which data pairs one myList entry with a memberList of entries that
 * share nearly the same int statistics, ids, member name and logo.
 */
public class BasPlayerRankInfo {

    public int code;
    public String codeMessage;
    public PlayerRankData data;


    public class PlayerRankData {
        public BasPlayerMyList myList;
        public List<BasMemberList> memberList;
    }

    /**
     * BasPlayerMyList and BasMemberList are non-static inner classes, so new needs an enclosing
     * BasPlayerRankInfo.
     */
    public class BasPlayerMyList {
        public int assists;
        public int fieldAssists;
        public int fieldFoul;
        public int fieldRebounds;
        /**
         * The field-prefixed statistics are ints here, whereas BasTeamRankInfo keeps its
         * field-prefixed values as Strings.
         */
        public int fieldScore;
        public int fieldThreeScore;
        public int foul;
        public int foulShot;
        public int id;
        public int memberId;
        public String memberLogo;
        public String memberName;
        public int rank;
        public int rebounds;
        /**
         * The two entry types differ in one field: myList carries recordMonth, while BasMemberList
         * carries recordTime instead.
         */
        public String recordMonth;
        public int score;
        public int threeScore;
        public int twoScore;
        public int type;
    }

    public class BasMemberList {

        public int assists;
        public int fieldAssists;
        public int fieldFoul;
        public int fieldRebounds;
        public int fieldScore;
        public int fieldThreeScore;
        public int foul;
        public int foulShot;
        public int id;
        public int memberId;
        public String memberLogo;
        public String memberName;
        public int rank;
        public int rebounds;
        public String recordTime;
        public int score;
        public int threeScore;
        public int twoScore;
        public int type;
    }
}
