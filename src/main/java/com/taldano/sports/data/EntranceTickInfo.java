package com.taldano.sports.data;

import java.util.List;

/**
 * Response listing ticket Data entries, each with an int id and status, a name, a double price,
 * discount fields and a text ruleDesc.
 */
public class EntranceTickInfo {

    public int code;
    public String codeMessage;
    public List<Data> data;


    public class Data {
        public int discountM;
        public int discountN;
        public int eventId;
        public int hasNum;
        public int id;
        public int isDiscount;
        public String name;
        public double price;
        public String ruleDesc;
        public int status;
    }
}
