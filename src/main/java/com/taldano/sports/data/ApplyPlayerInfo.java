/*
 * Response shape whose Data is one flat team record: int ids, status flags and member counts
 * beside String name, logo, note and authCode.
 */
package com.taldano.sports.data;

public class ApplyPlayerInfo {

    public int code;
    public String codeMessage;
    public Data data;


    /**
     * Unlike AddTeamInf, the team fields sit directly on Data, with no nested Team or teamInfo
     * list.
     */
    public class Data {
        public String authCode;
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
    }
}
