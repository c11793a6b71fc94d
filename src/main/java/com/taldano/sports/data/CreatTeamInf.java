/*
 * Response shape with a Data payload that holds one Team record and a teamInfo list of Teaminf
 * entries, the same layout as AddTeamInf.
 */
package com.taldano.sports.data;

import java.util.List;

public class CreatTeamInf {

    public int code;
    public String codeMessage;
    public Data data;



    public class Data {
        public Team team;
        public List<Teaminf> teamInfo;
        public class Team{
            /**
             * createTime is a boxed Long, so it may be null, and unboxing it then throws
             * NullPointerException. This Team also adds maxNum and minNum.
             */
            public Long createTime;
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
    }
}
