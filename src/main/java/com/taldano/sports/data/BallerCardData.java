package com.taldano.sports.data;

import java.util.List;

/**
 * Response listing Data entries that link a user, a team and an event. Every field, including the
 * ids and code, is a String, so numeric use needs parsing.
 */
public class BallerCardData {

    public String code;
    public String codeMessage;
    public List<Data> data;


    public class Data {
        public String eventId;
        public String eventName;
        public String teamId;
        public String teamLogo;
        public String teamName;
        public String userId;
        public String userName;
        public String userNo;
    }
}
