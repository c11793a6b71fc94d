/*
 * Order detail response. Its Data combines an Activity with nested SignUp payment details, an int
 * canBackOrder and an OrderInfo record. code is a String here.
 */
package com.taldano.sports.data;

public class EventOrderDetilData {

    public String code;
    public String codeMessage;
    public Data data;

    public class Data {
        public Activity activity;
        public int canBackOrder;
        public OrderInfo orderInfo;

        public class Activity {
            public String addr;
            public String begin_date;
            public SignUp signUp;
            public String title;
        }

        /**
         * SignUp is declared on Data, not inside Activity, so Activity.signUp refers to
         * Data.SignUp and needs a Data instance to create.
         */
        public class SignUp {
            public String addr;
            public String pay_money;
            public int pay_way;
        }

        public class OrderInfo {
            public String cardName;
            public String cardType;
            public String createTime;
            public String discount;
            public String discountInfo;
            public String eventId;
            public String eventName;
            public String fieldId;
            public String fieldName;
            /**
             * Ids, counts, discount and cardType are Strings here, while the same-named fields in
             * CancleOrderInfo.Data are ints. Only orderStatus, orderType, payStatus and payWay
             * stay int.
             */
            public String id;
            public String matchType;
            public int orderStatus;
            public int orderType;
            public int payStatus;
            public String payTime;
            public int payWay;
            public String playTime;
            public String price;
            public String scheduleItemId;
            public String teamId;
            public String teamName;
            public String totalNum;
            public String userId;
        }
    }
}
