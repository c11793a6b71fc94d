/*
 * Asks the server for the latest messages of one private or group session above a local max key
 * and passes the raw Message nodes from the result to the subclass. Nothing is stored here, and
 * because onProcessNode is final, subclasses act only through onRecvMessages.
 */
package com.meltavex.mobile.android.network.talk.actions.action.responsable;

import com.meltavex.mobile.android.network.talk.db.MessageSource;
import com.meltavex.mobile.android.network.talk.xmpp.node.Iq;
import com.meltavex.mobile.android.network.talk.xmpp.node.Item;
import com.meltavex.mobile.android.network.talk.xmpp.node.Message;
import com.meltavex.mobile.android.network.talk.xmpp.node.Query;

import java.util.ArrayList;
import java.util.List;

public abstract class ObtainMessage extends BaseIqResponseActionHandler {

    /**
     * Number of messages requested per session, written into each request item.
     */
    public static final int OBTAIN_COUNT = 15;

    @Override
    public final void onProcessNode(Iq node) {
        ArrayList<Message> messages = new ArrayList<Message>();
        // One entry per response item, in response order, taken straight from item.message.
        for (Item item : node.query.items) {
            messages.add(item.message);
        }
        onRecvMessages(messages);
    }

    public abstract void onRecvMessages(List<Message> messages);

    /** 获取最近聊天的message列表 
     * <pre>
     * 单聊xmlns='http://chat.talk.meltavex.com/latestmsgs'
     * 群聊xmlns='http://muc.talk.meltavex.com/latestmsgs'
     * 
     *  <iq from='' to='talk@talk.connect.meltavex.com' type='get'>
   			<query xmlns=''>
        		<item id='xxx'>
            		<local_max_msg_id>0</local_max_msg_id>
            		<count>15</count>
        		</item>
        		<item id='yyy'>
            		<local_max_msg_id>0</local_max_msg_id>
            		<count>15</count>
        		</item>
        		...
    		</query>
		</iq>
     * </pre>
     */
    public static Iq createNode(MessageSource source, long sessionId, long maxMsgId) {
        Iq iq = new Iq();
        iq.type = "get";
        iq.query = new Query();
        // GROUP selects the muc latestmsgs namespace; any other source gets the chat one.
        switch (source) {
            case GROUP:
                iq.query.xmlns = "http://muc.talk.meltavex.com/latestmsgs";
                break;
            default:
                iq.query.xmlns = "http://chat.talk.meltavex.com/latestmsgs";
                break;
        }
        Item item = new Item();
        item.id = String.valueOf(sessionId);
        // Both numbers go out as decimal strings, so session 42 with local key 0 is sent as id
        // "42" and local_max_msg_id "0".
        item.localMaxMsgId = String.valueOf(maxMsgId);
        item.count = String.valueOf(OBTAIN_COUNT);
        iq.query.items.add(item);
        return iq;
    }
}
