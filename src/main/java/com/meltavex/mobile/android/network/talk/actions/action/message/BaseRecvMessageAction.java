package com.meltavex.mobile.android.network.talk.actions.action.message;

import com.meltavex.mobile.android.network.talk.Action;
import com.meltavex.mobile.android.network.talk.actions.MessageUtils;
import com.meltavex.mobile.android.network.talk.actions.SessionRecevier;
import com.meltavex.mobile.android.network.talk.db.MessageDirection;
import com.meltavex.mobile.android.network.talk.db.MessageSource;
import com.meltavex.mobile.android.network.talk.db.MessageType;
import com.meltavex.mobile.android.network.talk.db.module.Contact;
import com.meltavex.mobile.android.network.talk.db.module.MessageHistory;
import com.meltavex.mobile.android.network.talk.db.module.Room;
import com.meltavex.mobile.android.network.talk.db.orm.Model;
import com.meltavex.mobile.android.network.talk.eventhandler.EventType;
import com.meltavex.mobile.android.network.talk.eventhandler.NodeMessage;
import com.meltavex.mobile.android.network.talk.utils.L;
import com.meltavex.mobile.android.network.talk.utils.T;
import com.meltavex.mobile.android.network.talk.xmpp.node.Ack;
import com.meltavex.mobile.android.network.talk.xmpp.node.Message;

import java.util.List;

public abstract class BaseRecvMessageAction extends Action<Message> {

    public BaseRecvMessageAction() {
        super(Message.class);
    }

    @Override
    public final void onRecvNode(Message node) {
        long sid = getSessionIdByNode(node);
        boolean isShow = SessionRecevier.CURRENT_OPENED_SESSION.id.equals(String.valueOf(sid))
                && SessionRecevier.CURRENT_OPENED_SESSION.source == getSource();

        L.v("current session:%s isShow:%b", SessionRecevier.CURRENT_OPENED_SESSION.toString(),
                isShow);
        if (!isShow) {
            sendDR(node);
        }

        kProcessor.processMessage(node, sid, getSource());
    }

    private IMessageProcessor<Message> kProcessor = new MessageProcessorImpl<Message>() {

        @Override
        public IGetLocalMsgInfo getLocalMsgInfoUtil() {
            return getSource() == MessageSource.GROUP ? BaseSendAction.GROUP_CHAT_PENGMSG_IMPL
                    : BaseSendAction.SINGLE_CHAT_PENGMSG_IMPL;
        }

        @Override
        public void needUpdate(long sid, boolean isFault) {
            onUpdate(sid);
        }

        @Override
        public void failed() {
        }

        @Override
        public void ignoreNode(Message node) {
            sendDR(node);
        }

        @Override
        public void getIsolatedNode(Message node) {
            super.getIsolatedNode(node);
            sendDR(node);
        }

        @Override
        public void getRightNode(Message node) {
            List<MessageHistory> messages = MessageHistory.getModulesFromNode(node);
            if (messages.isEmpty()) {
                T.v("get empty message history");
                return;
            }
            MessageHistory.setAudioPlayed(messages, false);
            Model.transactionSave(messages);

            int deltaUnreadCount = 0;
            for (MessageHistory msg : messages) {
                if (msg.type == MessageType.READ_SECRET || msg.type == MessageType.CAPTURE_SREEN_SECRET) {
                    // 捕获阅后即焚的这种消息不计数
                    continue;
                }
                if (msg.direction == MessageDirection.SEND_TO_SERVER) {
                    continue;
                }
                deltaUnreadCount++;
            }

            switch (messages.get(0).source) {
                case GROUP:
                    final Room room = messages.get(0).room;
                    room.unreadCount = room.unreadCount + deltaUnreadCount;
                    T.v("[RecvMessage] set room(%s).unreadCount = %d", room.roomId, room.unreadCount);
                    room.save();
                    break;
                case SINGLE:
                final Contact contact = Model.load(Contact.class, "userid = ?", messages.get(0).sessionId);
                if (contact != null) {
                    contact.unreadCount = contact.unreadCount + deltaUnreadCount;
                    T.v("[RecvMessage] set contactf(%s).unreadCount = %d", contact.userId, contact.unreadCount);
                    contact.save();
                }
                break;
            }
            onRecvMessage(messages);
        }

    };

    public static void sendDR(Message node) {
        Ack ack = MessageUtils.getDeliveryReportNode(node);
        new NodeMessage<Ack>(ack, EventType.DIRECT).send();
    }

    public abstract void onRecvMessage(List<MessageHistory> messages);

    public abstract void onUpdate(long sid);

    @Override
    public boolean checkActionType(Message node) throws Exception {
        final String type = node.type;
        if (("chat_self".equals(type) || "muc_self".equals(type)
                || "chat_retry".equals(type) || "muc_retry".equals(type)
                || "chat".equals(type) || "muc".equals(type))

                && node.richBody != null &&
                node.info == null && node.error == null) {
            return true;
        }
        return false;
    }

    public abstract MessageSource getSource();

    public abstract long getSessionIdByNode(Message node);
}
