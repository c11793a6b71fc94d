package com.meltavex.mobile.android.network.talk.db;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;
import com.meltavex.mobile.android.network.talk.xmpp.node.AppMsg;
import com.meltavex.mobile.android.network.talk.xmpp.node.BusinessCard;
import com.meltavex.mobile.android.network.talk.xmpp.node.FeedTalk;
import com.meltavex.mobile.android.network.talk.xmpp.node.GroupFeed;

/**
 * Kind of a stored message, with the richbody type it is sent with and, for kinds kept as a whole
 * node, the node class.
 */
public enum MessageType {
    TEXT("dialog"),
    AUDIO("dialog"),
    MUSIC_AUDIO("audio"),
    IMAGE("dialog"),
    SECRET_IMAGE("secret"),
    READ_SECRET("readsecret"),
    CAPTURE_SREEN_SECRET("capturesreensecret"),
    BIG_EMJ("bigemj"),
    POI("location"),
    BUSINESS_CARD("icard", BusinessCard.class),
    LBS_GROUP_INVITE("invitetogroup"),
    LBS_GROUP_CREATE_ACTIVITY("createactivity"),
    LBS_GROUP_CANCEL_ACTIVITY("cancelactivity"),
    LBS_GROUP_UPLOAD_PHOTOS("uploadphotos"),
    FEED_TO_TALK("feed_to_talk", FeedTalk.class),
    APPMSG("appmsg", AppMsg.class),
    GROUP_FEED("group_feed", GroupFeed.class),
    VOIP_MESSAGE("voip"),
    VIDEO("video"),
    /** A notice of the server or of the client. */
    INFO("dialog"),
    /** Content this client cannot show. */
    OTHER("dialog"),
    /** Group system messages (session list only). */
    GROUPSYSMSG("dialog");

    private final String mRichbodyType;
    private final Class<? extends XMPPNode> mNodeClass;

    MessageType(String richbodyType) {
        this(richbodyType, null);
    }

    MessageType(String richbodyType, Class<? extends XMPPNode> nodeClass) {
        mRichbodyType = richbodyType;
        mNodeClass = nodeClass;
    }

    public String getRichbodyType() {
        return mRichbodyType;
    }

    /**
     * The node class stored whole in the xml column, or null.
     */
    public Class<? extends XMPPNode> getNodeClass() {
        return mNodeClass;
    }
}
