/*
 * Helpers here fetch chat history and build acknowledgement nodes for the chat protocol, and they
 * also handle message deletion and group commands. History is first read from the local database
 * on the DB event path; when too few rows are found, or the anchor is not valid, an IQ history
 * request goes out and the rows are read again once the reply arrives. The read-report and
 * delivery-report helpers turn session or message data into Ack nodes. Deleting a message removes
 * the row, then recomputes the session's maximum message key before all sessions are reloaded.
 */
package com.meltavex.mobile.android.network.talk.actions;

import android.text.TextUtils;

import com.meltavex.mobile.android.network.talk.TalkManager;
import com.meltavex.mobile.android.network.talk.actions.action.responsable.CommandMessage;
import com.meltavex.mobile.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.meltavex.mobile.android.network.talk.actions.action.responsable.ObtainHistory;
import com.meltavex.mobile.android.network.talk.db.BaseTalkDao;
import com.meltavex.mobile.android.network.talk.db.GroupDao;
import com.meltavex.mobile.android.network.talk.db.MessageDirection;
import com.meltavex.mobile.android.network.talk.db.MessageSource;
import com.meltavex.mobile.android.network.talk.db.MessageStatus;
import com.meltavex.mobile.android.network.talk.db.SingleDao;
import com.meltavex.mobile.android.network.talk.db.module.Contact;
import com.meltavex.mobile.android.network.talk.db.module.MessageHistory;
import com.meltavex.mobile.android.network.talk.db.module.Room;
import com.meltavex.mobile.android.network.talk.db.module.Session;
import com.meltavex.mobile.android.network.talk.db.orm.Model;
import com.meltavex.mobile.android.network.talk.db.orm.query.Update;
import com.meltavex.mobile.android.network.talk.eventhandler.SampleDBUIRequest;
import com.meltavex.mobile.android.network.talk.eventhandler.actions.DBEvent;
import com.meltavex.mobile.android.network.talk.xmpp.node.Ack;
import com.meltavex.mobile.android.network.talk.xmpp.node.Iq;
import com.meltavex.mobile.android.network.talk.xmpp.node.Message;

import java.util.List;

/**
 * @see Message
 * 
 */
public enum MessageUtils {
    INSTANCE;

    /**
     * 获取会话的历史消息
     * @param messageSource
     * @param sessionId
     * @param count
     */
    public void getHistoryMessage(final MessageSource messageSource, final String sessionId, final int count) {
        // Because isValid returns false, this overload always goes on to a server request, and it
        // passes no callback, so the result is only stored locally.
        final IObtainHistory iObtainHistory = new IObtainHistory() {
            @Override
            public MessageSource getSource() {
                return messageSource;
            }

            @Override
            public String getSessionId() {
                return sessionId;
            }

            @Override
            public String getMsgkey() {
                // 最大的消息key
                return String.valueOf(Long.MAX_VALUE);
            }

            @Override
            public boolean isValid() {
                return false;
            }
        };
        MessageUtils.INSTANCE.getHistoryMessage(iObtainHistory, count, null,0);
    }

    /**
     * 从本地获取更多消息(在本地不够或无效时才向服务器请求)
     * @param lastMessage
     * @param count
     * @param iGetMessage
     * @param offset
     */
    public void getHistoryMessage(final IObtainHistory lastMessage, final int count, final IGetHistoryMessage iGetMessage,final int offset) {
        // The whole lookup runs inside dbOperation, so both the local queries and the decision to
        // ask the server happen on the DB event path.
        final SampleDBUIRequest sampleDBUIRequest = new SampleDBUIRequest() {

            @Override
            public void onDbOperationFinishInUI() {
            }

            @Override
            public void dbOperation() {
                List<MessageHistory> msgs = null;
                switch (lastMessage.getSource()) {
                case SINGLE:
                    // For single chats the session id is parsed as a long uid, so a non-numeric id
                    // throws NumberFormatException here.
                    msgs = SingleDao.getLastMessageByUid(Long.parseLong(lastMessage.getSessionId()), count,offset);
                    break;
                default:
                    Room room = Model.load(Room.class, "room_id = ?", lastMessage.getSessionId());
                    msgs = GroupDao.getLastMessageByUid(room, count,offset);
                    break;
                }

                // 如果本地消息数目少于预期数目，或者本地数据无效，就向服务器请求
                if ((msgs.size() < count) || !lastMessage.isValid()) {
                    // 向服务器请求更多消息
                    final Iq iq = ObtainHistory.creatNode(lastMessage, 15);
                    // The reply handler ignores the messages it receives and queries the database
                    // again with the same count and offset, relying on the reply having already
                    // been stored.
                    final IqNodeMessage nodeMsg = new IqNodeMessage(iq, new ObtainHistory() {
                        @Override
                        public void onRecvMessages(List<MessageHistory> messages) {

                            List<MessageHistory> getMsgs = null;

                            switch (lastMessage.getSource()) {
                            case SINGLE:
                                getMsgs = SingleDao.getLastMessageByUid(Long.parseLong(lastMessage.getSessionId()), count,offset);
                                break;
                            default:
                                Room room = Model.load(Room.class, "room_id = ?", lastMessage.getSessionId());
                                getMsgs = GroupDao.getLastMessageByUid(room, count,offset);
                                break;
                            }

                            // 在这里处理返回的数据。
                            if (iGetMessage != null) {
                                iGetMessage.onGetMessageHistory(getMsgs);
                            }
                        }

                    }) {

                        @Override
                        public void onStatusChanged(int newStatus) {
                            super.onStatusChanged(newStatus);
                            switch (newStatus) {
                            // Statuses 3 and 5 are reported to the caller as a failed fetch,
                            // passing back the requested count; every other status is passed only
                            // to the superclass.
                            case 3:
                            case 5:
                                if (iGetMessage != null) {
                                    iGetMessage.onGetFailed(count);
                                }
                                break;
                            default:
                                break;
                            }
                        }
                    };
                    nodeMsg.send();
                } else {
                    // 在这里处理返回的数据。
                    if (iGetMessage != null) {
                        iGetMessage.onGetMessageHistory(msgs);
                    }
                }
            }
        };
        // Nothing happens until the DB event path runs this request, so callbacks arrive later and
        // on that path or the IQ reply path.
        DBEvent.sendDbRequest(sampleDBUIRequest);
    }

    public static Ack getReadReportNode(MessageSource type, String sessionId, boolean addExt) {
        Ack readReport = new Ack();
        // The from and to ids get a group or single domain suffix below, depending on the source.
        readReport.from = String.valueOf(TalkManager.INSTANCE.getUserId());
        readReport.to = sessionId;
        readReport.type = "rr";
        long msgId = 0;
        switch (type) {
        case GROUP:
            readReport.chatType = "muc";
            readReport.from = readReport.from + "@muc.talk.example";
            readReport.to = readReport.to + "@muc.talk.example";
            Room room = Model.load(Room.class, "room_id=?", sessionId);
            // Building a read report also clears the stored unread count for the session, so
            // calling it has a side effect on the database.
            room.unreadCount = 0;
            room.save();
            // The report acknowledges up to the higher of the confirmed and pending maximum keys;
            // maxMsgId 120 with pendingMaxMsgId 125 gives msgkey "125".
            msgId = Math.max(room.maxMsgId, room.pendingMaxMsgId);
            break;
        default:
            readReport.chatType = "chat";
            readReport.from = readReport.from + "@talk.m.example";
            readReport.to = readReport.to + "@talk.m.example";
            Contact contact = Model.load(Contact.class, "userid=?", sessionId);
            contact.unreadCount = 0;
            contact.save();
            msgId = Math.max(contact.maxMsgId, contact.pendingMaxMsgId);
            break;
        }
        readReport.msgkey = String.valueOf(msgId);
        if (addExt) {
            readReport.extFlag = "1";
        } else {
            readReport.extFlag = "0";
        }
        return readReport;
    }

    public static Ack getDeliveryReportNode(Message message) {
        Ack ack = new Ack();
        String domain = message.getFromDomain();
        String localUid = String.valueOf(TalkManager.INSTANCE.getUserId());
        ack.from = localUid + "@" + domain;
        // When the local user sent the message, the ack goes to its recipient with chatType left
        // unset; otherwise chat types answer the sender and other types answer the message's to
        // address as "muc".
        if (message.getFromId().equals(localUid)) {
            ack.to = message.to;
        } else {
            if (message.type.startsWith("chat")) {
                ack.to = message.from;
                ack.chatType = "chat";
            } else {
                ack.to = message.to;
                ack.chatType = "muc";
            }
        }
        ack.msgkey = message.msgkey;
        ack.type = "dr";
        return ack;
    }

    public static void sendCommendRequest(final String groupId, final String action, final String reason) {
        // An empty or null action sends nothing, and the groupId and reason are passed on
        // unchecked.
        if (!TextUtils.isEmpty(action)) {
            IqNodeMessage commandMessage = new IqNodeMessage(CommandMessage.createNode(groupId, action, reason), new CommandMessage());
            commandMessage.send();
        }
    }

    public static void deleteMessage(MessageHistory model) {
        model.delete();
        // The query runs after the delete, so it finds the highest key among the session's
        // remaining received or successfully sent rows.
        long newLocalMaxMsgId = BaseTalkDao.queryLong("select MAX(msg_key) from history where to_id = ? and (direction = ? or (direction = ? and status = ?))",
          new String[]{model.sessionId, MessageDirection.RECV_FROM_SERVER.name(), MessageDirection.SEND_TO_SERVER.name(), MessageStatus.SEND_SUCCESS.name()});
        switch (model.source) {
            case SINGLE:
                Contact contact = Model.load(Contact.class, "userid = ?", model.sessionId);
                // The maximum is adjusted only when the deleted row held the session's maximum
                // key; for example, deleting key 50 with lastMsgKey 48 sets maxMsgId to 48, and
                // any remaining rows keyed at 50 or more are rewritten to the recomputed maximum.
                if (contact != null && model.msgKey == contact.maxMsgId) {
                    contact.maxMsgId = model.lastMsgKey;
                    contact.save();
                    new Update(MessageHistory.class).set("msg_key = ?", newLocalMaxMsgId).where("msg_key >= ? and to_id = ?", model.msgKey, model.sessionId).execute();
                }
                break;
            case GROUP:
                Room room = Model.load(Room.class, "room_id = ?", model.sessionId);
                if (room != null && model.msgKey == room.maxMsgId) {
                    room.maxMsgId = model.lastMsgKey;
                    room.save();
                    new Update(MessageHistory.class).set("msg_key = ?", newLocalMaxMsgId).where("msg_key >= ? and to_id = ?", model.msgKey, model.sessionId).execute();
                }
                break;
            default:
                // Sources other than SINGLE and GROUP return here after the delete and skip the
                // session reload.
                return;
        }
        // Session.reloadAll runs after the counters change, so that session lists reflect the new
        // maximum.
        Session.reloadAll();
    }
}
