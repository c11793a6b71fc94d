package com.meltavex.mobile.android.network.talk.actions.action.message;

import android.text.TextUtils;

import com.meltavex.mobile.android.network.talk.ResponseActionHandler;
import com.meltavex.mobile.android.network.talk.db.BaseTalkDao;
import com.meltavex.mobile.android.network.talk.db.module.Contact;
import com.meltavex.mobile.android.network.talk.db.module.MessageHistory;
import com.meltavex.mobile.android.network.talk.db.module.Room;
import com.meltavex.mobile.android.network.talk.db.orm.query.Delete;
import com.meltavex.mobile.android.network.talk.db.orm.query.Select;
import com.meltavex.mobile.android.network.talk.db.orm.query.Update;
import com.meltavex.mobile.android.network.talk.utils.T;
import com.meltavex.mobile.android.network.talk.xmpp.node.Ack;
import com.meltavex.mobile.android.network.talk.xmpp.node.Message;

import java.util.List;

/**
 * processing SR message
 *
 */
public abstract class BaseSendAction extends
        ResponseActionHandler<Message, Ack> {

    public static final IGetLocalMsgInfo SINGLE_CHAT_PENGMSG_IMPL = new IGetLocalMsgInfo() {

        @Override
        synchronized public long getPendingMsgId(long sid) {
            return BaseTalkDao
                    .queryLong(
                            "select pending_msg_id from contact where userid = ?",
                            new String[] { String.valueOf(sid) });
        }

        @Override
        synchronized public long getLocalMaxMsgId(long sid) {
            Contact contact = Contact.getContactIfNull(String.valueOf(sid));
            return contact.maxMsgId;
        }

        @Override
        synchronized public void updateLocalMaxMsgId(long sessionId, long msgId) {
            new Update(Contact.class)
                    .set("max_msgid = ?", msgId)
                    .where("userid = ?", sessionId)
                    .execute();
        }

        @Override
        synchronized public void updateLocalPendingMsgId(long sid, long pendingMsgId) {
            new Update(Contact.class)
                    .set("pending_msg_id = ? ", pendingMsgId)
                    .where("userid = ?", sid)
                    .execute();
        }

        @Override
        public void setFlag(long sid, boolean flag) {
            new Update(Contact.class)
                    .set("sn_set_unread = ?", flag)
                    .where("userid = ?", sid)
                    .execute();
        }

    };

    public static final IGetLocalMsgInfo GROUP_CHAT_PENGMSG_IMPL = new IGetLocalMsgInfo() {

        @Override
        synchronized public long getPendingMsgId(long sid) {
            return BaseTalkDao
                    .queryLong("select pending_msg_id from room where room_id = ?",
                            new String[] { String.valueOf(sid) });
        }

        @Override
        synchronized public long getLocalMaxMsgId(long sid) {
            return BaseTalkDao.queryLong(
                    "select max_msgid from room where room_id = ?",
                    new String[] { String.valueOf(sid) });
        }

        @Override
        synchronized public void updateLocalMaxMsgId(long sessionId, long msgId) {
            new Update(Room.class).set("max_msgid = ?", msgId)
                    .where("room_id = ?", sessionId).execute();
        }

        @Override
        synchronized public void updateLocalPendingMsgId(long sid, long msgId) {
            new Update(Room.class).set("pending_msg_id = ?", msgId)
                    .where("room_id = ?", sid).execute();
        }

        @Override
        public void setFlag(long sid, boolean flag) {
            new Update(Room.class)
                    .set("sn_set_unread = ?", flag)
                    .where("room_id = ?", sid)
                    .execute();
        }
    };

    final IMessageProcessor<Ack> kProcessor = new MessageProcessorImpl<Ack>() {

        @Override
        public IGetLocalMsgInfo getLocalMsgInfoUtil() {
            return kGetLocal;
        }

        @Override
        public void needUpdate(long sid, boolean isFault) {
            onUpdate();
        }

        @Override
        public void failed() {
        }

        @Override
        public void getRightNode(Ack node) {
        }

        @Override
        public void ignoreNode(Ack node) {
            super.ignoreNode(node);
            if(mAck != null) {
                List<MessageHistory> msgHisList = new Select()
                        .from(MessageHistory.class)
                        .where("msg_key = ?", node.lastMsgkey).execute();
                if (msgHisList == null || msgHisList.isEmpty()) {
                    new Delete().from(MessageHistory.class)
                            .where("local_id = ?", node.localId).execute();
                }
            }
        }
        
    };

    Ack mAck = null;
    final MessageHistory kModel;
    final IGetLocalMsgInfo kGetLocal;

    public BaseSendAction(MessageHistory m) {
        super(Ack.class);
        kModel = m;
        switch (kModel.getSource()) {
            case GROUP:
                kGetLocal = GROUP_CHAT_PENGMSG_IMPL;
                break;
            default:
                kGetLocal = SINGLE_CHAT_PENGMSG_IMPL;
        }
    }

    @Override
    public boolean checkErrorNode(Ack respNode) {
        String msgKey = respNode.msgkey;
        return "0".equals(msgKey) || TextUtils.isEmpty(respNode.lastMsgkey)
                || TextUtils.isEmpty(msgKey) || super.checkErrorNode(respNode);
    }


    @Override
    public void onRecvErrorNode(Ack node) {
        super.onRecvErrorNode(node);
        onSendFailed(false);
    }

    @Override
    public void onProcessNode(Ack node) {
        T.v("get sr node...........................");
        mAck = node;
        kModel.msgKey = Long.parseLong(node.msgkey);
        kModel.lastMsgKey = Long.parseLong(node.lastMsgkey);

        onSendSuccess();
        kProcessor.processMessage(node, Long.parseLong(kModel.sessionId),
                kModel.source);
    }

    public abstract void onSendSuccess();
    
    public abstract void onSendFailed(boolean needUpdate);

    public abstract void onUpdate();

    @Override
    final public boolean checkActionType(Ack node) throws Exception {
        return node.localId.equals(((Message) getRequestNode()).richBody.getLocalId())
                && "sr".equals(node.type);
    }

}
