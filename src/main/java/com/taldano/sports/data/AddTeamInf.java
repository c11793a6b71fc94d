/*
 * Response shape with an int code, a codeMessage and a Data payload that holds one Team record and
 * a teamInfo list of Teaminf entries.
 */
package com.taldano.sports.data;

import java.util.List;

public class AddTeamInf {

    public int code;
    public String codeMessage;
    public Data data;


    /**
     * Data and Team are non-static inner classes, so creating either with new needs an enclosing
     * instance.
     */
    public class Data {
        public Team team;
        public List<Teaminf> teamInfo;
        public class Team{
            /**
             * createTime is a String here but a Long in CreatTeamInf.Team, and this Team has no
             * maxNum or minNum.
             */
            public String createTime;
            public int creatorId;
            public int eventId;
            public int id;
            public int isDelete;
            public String logo;
            public int memberNum;
            public String name;
            public String note;
            public int status;
            public int teamLeaderId;
            public String teamLeaderName;
            public String authCode;
        }
    }
}
