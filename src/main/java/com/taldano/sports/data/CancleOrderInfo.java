/*
 * Order response whose Data is one order record: int ids and type and status codes beside String
 * times, names and price.
 */
package com.taldano.sports.data;

public class CancleOrderInfo {

    public int code;
    public String codeMessage;
    public Data data;

    public class Data {
        public String cardName;
        public int cardType;
        public String createTime;
        public int discount;
        public String discountInfo;
        public int eventId;
        public String eventName;
        public int fieldId;
        public String fieldName;
        public int id;
        public int orderStatus;
        public int orderType;
        public int payStatus;
        public String payTime;
        public int payWay;
        public String playTime;
        /**
         * price is a String while discount is an int. EventOrderDetilData.OrderInfo keeps most of
         * these same ids and counts as Strings instead.
         */
        public String price;
        public int scheduleItemId;
        public int teamId;
        public String teamName;
        public int totalNum;
        public int userId;
    }
}
