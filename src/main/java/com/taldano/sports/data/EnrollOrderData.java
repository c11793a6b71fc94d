/*
 * Serializable record whose Gson annotations map each JSON key to the field of the same name.
 * ticketList nests further instances of this type, so one object can hold a list of tickets.
 */
package com.taldano.sports.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding or changing
 * fields therefore breaks reading objects that were serialized earlier.
 */
public class EnrollOrderData implements Serializable {
    @SerializedName("buyDate")
    public String buyDate;
    /**
     * code is the only int; every other scalar field, including the ids and the fee, is a String.
     */
    @SerializedName("code")
    public int code;
    @SerializedName("codeMessage")
    public String codeMessage;
    @SerializedName("configId")
    public String configId;
    @SerializedName("entryFee")
    public String entryFee;
    @SerializedName("eventId")
    public String eventId;
    @SerializedName("eventName")
    public String eventName;
    @SerializedName("expireDate")
    public String expireDate;
    @SerializedName("hasUsed")
    public String hasUsed;
    @SerializedName("id")
    public String id;
    @SerializedName("matchType")
    public String matchType;
    @SerializedName("orderId")
    public String orderId;
    @SerializedName("playTime")
    public String playTime;
    @SerializedName("remark")
    public String remark;
    @SerializedName("status")
    public String status;
    @SerializedName("teamId")
    public String teamId;
    @SerializedName("teamName")
    public String teamName;
    @SerializedName("ticketType")
    public String ticketType;
    @SerializedName("useItemId")
    public String useItemId;
    @SerializedName("venueName")
    public String venueName;
    @SerializedName("ticketList")
    public List<EnrollOrderData> ticketList;
}
