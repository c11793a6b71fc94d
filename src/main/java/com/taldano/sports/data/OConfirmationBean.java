/*
 * Serializable order record whose data field is itself an OConfirmationBean, so the one type
 * serves as both the envelope and the payload.
 */
package com.taldano.sports.data;

import java.io.Serializable;

public class OConfirmationBean implements Serializable{
    public int code;
    public String codeMessage;
    public OConfirmationBean data;
    
    public String id;
    public int userId;
    public int eventId;
    public int teamId;
    public String payTime;
    public int totalNum;
    public int discount;
    public int fieldId;
    /**
     * price is a boxed Double, so it can be null, while the int fields default to 0.
     */
    public Double price;
    public int payStatus;
    public String createTime;
    public String teamName;
    public String fieldName;
    public String eventName;
    public int matchType;
    public int orderType;
    public int orderStatus;
    public int payWay;
    public int cardType;
    public String cardName;
    public int scheduleItemId;
}
