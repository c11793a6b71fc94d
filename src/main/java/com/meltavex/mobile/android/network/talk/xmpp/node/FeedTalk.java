package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

/**
 * &lt;feed_to_talk&gt; rich body element.
 */
public class FeedTalk extends XMPPNode {

    public String type;
    public String feedId;
    public String userId;
    public String sourceId;
    public String userName;
    public String goodId;
    public String likeCount;
    public String isLike;
    public String title;
    public String content;
    public String isFoward;
    public String mainUrl;
    public String mediaId;
    public String shareIcon;
    public String shareUrl;
    public String videoUrl;

    public FeedTalk() {
        super("feed_to_talk");
    }
}
