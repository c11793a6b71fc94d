package com.taldano.sports.data;

/**
 * Response with one EventData whose snake_case fields include their own code below the outer one;
 * price is a String.
 */
public class EventEnrollData {

    public int code;
    public String codeMessage;
    public EventData data;

    public class EventData {
        public String activity_addr;
        public String activity_date;
        public int activity_id;
        public String activity_title;
        public int code;
        public String price;
    }
}
