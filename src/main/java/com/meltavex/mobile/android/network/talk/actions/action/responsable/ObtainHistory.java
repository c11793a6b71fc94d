/*
 * Requests a page of older chat history for one private or group session and stores the returned
 * messages. onProcessNode turns each response item that carries a non-empty rich body into
 * MessageHistory rows, marks audio as played and saves them in one transaction. It then moves the
 * session's stored max message key forward and hands the list to the subclass through
 * onRecvMessages. Subclasses can't change these storage steps because onProcessNode is final.
 */
package com.meltavex.mobile.android.network.talk.actions.action.responsable;

import com.meltavex.mobile.android.network.talk.actions.IObtainHistory;
import com.meltavex.mobile.android.network.talk.db.MessageSource;
import com.meltavex.mobile.android.network.talk.db.MessageStatus;
import com.meltavex.mobile.android.network.talk.db.module.Contact;
import com.meltavex.mobile.android.network.talk.db.module.MessageHistory;
import com.meltavex.mobile.android.network.talk.db.module.Room;
import com.meltavex.mobile.android.network.talk.db.orm.Model;
import com.meltavex.mobile.android.network.talk.db.orm.query.Update;
import com.meltavex.mobile.android.network.talk.xmpp.node.Iq;
import com.meltavex.mobile.android.network.talk.xmpp.node.Item;
import com.meltavex.mobile.android.network.talk.xmpp.node.Query;

import java.util.ArrayList;
import java.util.List;

public abstract class ObtainHistory extends BaseIqResponseActionHandler {

    /**
     * Shared instance handed to onRecvMessages whenever a response yields nothing to store.
     */
    static final ArrayList<MessageHistory> EMPTY_ARRAY_LIST = new ArrayList<MessageHistory>();
    /**
     * Sent as the end key when the caller has no key yet, so every stored message lies below it.
     */
    public static final String MAX_MSG_ID = String.valueOf(Long.MAX_VALUE);

    @Override
    public final void onProcessNode(Iq node) {
        if (node.query.items.isEmpty()) {
            this.onRecvMessages(EMPTY_ARRAY_LIST);
        } else {
            ArrayList<MessageHistory> messages = new ArrayList<MessageHistory>(node.query.items.size());
            for (Item item : node.query.items) {
                // Items without a message, or whose rich body has no children, are skipped; one
                // item may expand to several MessageHistory rows.
                if (item.message != null && item.message.richBody != null && !item.message.richBody.mChilds.isEmpty()) {
                    messages.addAll(MessageHistory.getModulesFromNode(item.message));
                }
            }
            // 语音数据消息修改为已收听
            MessageHistory.setAudioPlayed(messages, true);

            // Every item may have been skipped, so this list can be empty even when the response
            // was not.
            if (messages.isEmpty()) {
                this.onRecvMessages(EMPTY_ARRAY_LIST);
                return;
            }

            // Source and session are read from the first message only, so one response is taken to
            // cover a single session.
            MessageSource source = messages.get(0).source;
            String sid = messages.get(0).sessionId;
            long maxMsgId = messages.get(0).msgKey;

            // Plain maximum over msgKey: keys 5, 9 and 7 give 9.
            for (MessageHistory msg : messages) {
                if (msg.msgKey > maxMsgId) {
                    maxMsgId = msg.msgKey;
                }
            }

            Model.transactionSave(messages);

            // Rows in this session with key 0 and status SEND_FAILED are given the highest fetched
            // key in place of 0.
            new Update(MessageHistory.class)
                    .set("msg_key = ?", maxMsgId)
                    .where("to_id = ? and msg_source = ? and msg_key = ? and status = ?",
                            sid, source, 0, MessageStatus.SEND_FAILED).execute();

            if (source == MessageSource.GROUP) {
                Room room = Model.load(Room.class, "room_id = ?",
                        sid);
                // The stored maximum only moves up: a room at 12 keeps 12 after a page whose
                // highest key is 9, while a null value is always replaced.
                if (room != null && (room.maxMsgId == null || room.maxMsgId < maxMsgId)) {
                    room.maxMsgId = maxMsgId;
                    room.save();
                }
            } else {
                // Any source other than GROUP is treated as a private chat looked up by user id.
                Contact contact = Model.load(Contact.class, "userid = ?",
                        sid);
                if (contact != null && (contact.maxMsgId == null || contact.maxMsgId < maxMsgId)) {
                    contact.maxMsgId = maxMsgId;
                    contact.save();
                }
            }
            onRecvMessages(messages);
        }
    }

    public abstract void onRecvMessages(List<MessageHistory> messages);

    /**
     * <pre>
     * 参数说明:
     * 		msg: 要获取历史的消息实体
     *      count:获取消息数目
     *      
     * 发送数据:
     * <iq to='talk@talk.connect.meltavex.com'>
     * 	<query xmlns='http://xxxx/msgs'> //单聊：xmlns='http://chat.talk.meltavex.com/msgs'		群聊：xmlns='http://muc.talk.meltavex.com/msgs'
     * 		<item>
     * 	    <id>sessionId</id> //sessionId 群id或者个人id
     * 		<msg_id>msgkey</msg_id> //要获取的聊天记录的结束msgkey，即只获取小于此msgkey的记录
     * 		<count>count</count> //一次要获取的聊天记录数目
     * 		</item>
     *  </query>
     * </iq>
     *     
     * 返回数据:
     * 	<iq to='xx@xx.meltavex.com/1'>
     * 		<query xmlns='http://chat.talk.meltavex.com/msgs'> //单聊：xmlns='http://xxxx/msgs'		群聊：xmlns='http://muc.talk.meltavex.com/msgs'
     * 			<item id='xx'>
     * 			    <id>sessionId</id> //sessionId 群id或者个人id
     * 				<message to="xx" type="normal" from="xx" id="xx">
     *					xxx
     * 		        </message>
     * 		    </item>
     * 		    <item id='yy'>
     * 			    <id>sessionId</id> //sessionId 群id或者个人id
     * 				<message to="xx" type="normal" from="xx" id="yy">
     *					yy
     * 		        </message>
     *          </item>
     * 		    .........
     *  	</query>
     * 	</iq>
     * Description:获取当前会话消息历史
     * </pre>
     */
    public static Iq creatNode(IObtainHistory msg, int count) {
        Iq iq = new Iq();
        iq.type = "get";
        iq.query = new Query();
        // GROUP uses the muc namespace; every other source falls to the chat namespace.
        switch (msg.getSource()) {
            case GROUP:
                iq.query.xmlns = "http://muc.talk.meltavex.com/msgs";
                break;
            default:
                iq.query.xmlns = "http://chat.talk.meltavex.com/msgs";
                break;
        }
        Item item = new Item();
        item.id = msg.getSessionId();
        // A key of "0" is swapped for MAX_MSG_ID so the request reaches the newest messages; any
        // other key is sent as is.
        item.msgId = msg.getMsgkey().equals("0") ? MAX_MSG_ID : msg.getMsgkey();
        item.count = String.valueOf(count);
        iq.query.items.add(item);
        return iq;
    }
}
