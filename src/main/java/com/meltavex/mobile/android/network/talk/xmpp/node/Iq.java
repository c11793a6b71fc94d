package com.meltavex.mobile.android.network.talk.xmpp.node;

import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;

import java.util.concurrent.atomic.AtomicLong;

/**
 * &lt;iq&gt; request or reply. A reply carries the id of its request.
 */
public class Iq extends XMPPNode {

    private static final AtomicLong SEQUENCE = new AtomicLong();

    public String id;
    public String type;
    public String to;
    public String from;

    public Query query;

    public Iq() {
        super("iq");
    }

    /**
     * A request built without an id gets one that is unique in this process.
     */
    @Override
    public void finishSetValues() {
        if (id == null || id.length() == 0) {
            id = "iq" + Long.toString(System.currentTimeMillis(), 36) + "_" + SEQUENCE.incrementAndGet();
        }
        super.finishSetValues();
    }
}
