package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * &lt;richbody&gt; of a chat message: its type says how the children are read, localid ties the
 * server's ack to the sent message.
 */
public class RichBody extends XMPPNode {

    private static final Comparator<XMPPNode> LOCATION_ORDER = new Comparator<XMPPNode>() {
        @Override
        public int compare(XMPPNode lhs, XMPPNode rhs) {
            return lhs.getLocation() < rhs.getLocation() ? -1 : (lhs.getLocation() == rhs.getLocation() ? 0 : 1);
        }
    };

    public String type;
    public String localId;

    public List<Voice> voices = new ArrayList<Voice>();
    public List<Img> imgs = new ArrayList<Img>();
    @Tag("emotion")
    public List<XMPPNode> emotions = new ArrayList<XMPPNode>();
    @Tag("font")
    public List<XMPPNode> fonts = new ArrayList<XMPPNode>();
    public List<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
    public List<LbsActivity> activities = new ArrayList<LbsActivity>();
    public List<Album> albums = new ArrayList<Album>();
    public List<Poi> pois = new ArrayList<Poi>();
    public List<BusinessCard> businessCards = new ArrayList<BusinessCard>();
    public List<VoipMessage> voipMessage = new ArrayList<VoipMessage>();

    public FeedTalk feed;
    public AppMsg appMsg;
    public GroupFeed groupFeed;
    public Video video;

    public RichBody() {
        super("richbody");
    }

    public String getLocalId() {
        return localId;
    }

    /**
     * Puts the children in location order (a stable sort).
     */
    public void sortChilds() {
        Collections.sort(mChilds, LOCATION_ORDER);
    }
}
