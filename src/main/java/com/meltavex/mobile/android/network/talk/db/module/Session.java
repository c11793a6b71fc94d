package com.meltavex.mobile.android.network.talk.db.module;

import android.content.Intent;

import com.meltavex.mobile.android.network.talk.R;
import com.meltavex.mobile.android.network.talk.TalkManager;
import com.meltavex.mobile.android.network.talk.db.BaseTalkDao;
import com.meltavex.mobile.android.network.talk.db.MessageDirection;
import com.meltavex.mobile.android.network.talk.db.MessageSource;
import com.meltavex.mobile.android.network.talk.db.MessageType;
import com.meltavex.mobile.android.network.talk.db.orm.Model;
import com.meltavex.mobile.android.network.talk.db.orm.annotation.Column;
import com.meltavex.mobile.android.network.talk.db.orm.annotation.Table;
import com.meltavex.mobile.android.network.talk.db.orm.query.Select;

import java.util.List;

/**
 * One row of the chat session list: the contact or room, its unread count and a summary of its
 * last message. The group system messages share one row whose last_msg_type is GROUPSYSMSG.
 * Every change is announced with the broadcast "update_chat_session_list".
 */
@Table("session")
public final class Session extends Model {

    public static final String UPDATE_ACTION = "update_chat_session_list";

    /** sid of the group system message row. */
    static final String GROUP_SYS_MSG_SID = "group_sys_msg";

    @Column(value = "sid", notNull = true)
    public String sid;

    /** SINGLE or GROUP; null for the group system message row. */
    @Column(value = "source")
    public MessageSource source;

    @Column(value = "name")
    public String name;

    @Column(value = "head_url")
    public String headUrl;

    @Column(value = "unread_count")
    public int unreadCount = 0;

    @Column(value = "notification")
    public boolean isSendNotification = true;

    @Column(value = "last_msg_type")
    public MessageType lastMsgType;

    @Column(value = "last_msg")
    public String lastMsg;

    @Column(value = "last_msg_time")
    public long lastMsgTime = 0L;

    public void loadFromContact(Contact contact) {
        name = contact.userName;
        headUrl = contact.headUrl;
        unreadCount = contact.unreadCount == null ? 0 : contact.unreadCount;
        isSendNotification = contact.isSendNotification;
    }

    public void loadFromRoom(Room room) {
        name = room.roomName;
        headUrl = room.groupHeadUrl;
        unreadCount = room.unreadCount == null ? 0 : room.unreadCount;
        isSendNotification = room.isSendNotification;
    }

    /**
     * Takes over the message as the last one when it is not older than the current last one.
     */
    private void setLastMessage(MessageHistory msg) {
        if (msg.timeStamp >= lastMsgTime) {
            lastMsgType = msg.type;
            lastMsg = getSummary(msg);
            lastMsgTime = msg.timeStamp;
        }
    }

    /**
     * Refreshes the name, head and unread count from the contact or room of the session.
     */
    private void loadOwner(MessageHistory msg) {
        switch (source) {
        case GROUP: {
            Room room = (msg != null && msg.room != null) ? msg.room : Model.load(Room.class, "room_id = ?", sid);
            if (room != null) {
                loadFromRoom(room);
            } else if (name == null) {
                name = sid;
            }
            break;
        }
        default: {
            Contact contact = Model.load(Contact.class, "userid = ?", sid);
            if (contact != null) {
                loadFromContact(contact);
            } else if (name == null) {
                name = (msg != null && msg.fname != null) ? msg.fname : sid;
            }
            break;
        }
        }
    }

    /**
     * Creates or refreshes the session of a saved message. Messages removed from the list or
     * deleted leave the session alone.
     */
    public static void updateSession(MessageHistory msg) {
        if (msg.isRemoveFromList || msg.isDeleted || msg.source == null || msg.sessionId == null
                || msg.type == null) {
            return;
        }
        Session session = Model.load(Session.class, "sid = ? and source = ?", msg.sessionId, msg.source);
        if (session == null) {
            session = new Session();
            session.sid = msg.sessionId;
            session.source = msg.source;
        }
        session.loadOwner(msg);
        session.setLastMessage(msg);
        session.save();
        sendUpdateBroadcast();
    }

    /**
     * Puts a group system message into the group system message row.
     */
    public static void updateSession(GroupSysMsg msg) {
        Session session = loadGroupSysMsgSession();
        if (session == null) {
            session = new Session();
            session.sid = GROUP_SYS_MSG_SID;
            session.name = TalkManager.getString(R.string.group_system_message);
        }
        session.lastMsgType = MessageType.GROUPSYSMSG;
        session.lastMsg = msg.text;
        if (msg.time != null) {
            session.lastMsgTime = msg.time;
        }
        session.unreadCount = getUnreadGroupSysMsgCount();
        session.save();
        sendUpdateBroadcast();
    }

    /**
     * Sets the unread count of the group system message row, if there is one.
     */
    public static void updateUnreadLBSGroupSysMsgCount() {
        Session session = loadGroupSysMsgSession();
        if (session != null) {
            session.unreadCount = getUnreadGroupSysMsgCount();
            session.save();
            sendUpdateBroadcast();
        }
    }

    /**
     * Rebuilds every session from its contact or room and its newest remaining message.
     */
    public static void reloadAll() {
        List<Session> sessions = Model.all(Session.class);
        for (Session session : sessions) {
            if (session.lastMsgType == MessageType.GROUPSYSMSG) {
                GroupSysMsg last = new Select().from(GroupSysMsg.class).orderBy("time DESC").executeSingle();
                session.lastMsg = last == null ? null : last.text;
                session.lastMsgTime = (last == null || last.time == null) ? 0L : last.time;
                session.unreadCount = getUnreadGroupSysMsgCount();
            } else if (session.source != null) {
                session.loadOwner(null);
                MessageHistory last = BaseTalkDao.GET_MESSAGE.clone()
                        .where("msg_source = ? and to_id = ?", session.source, session.sid)
                        .executeSingle();
                session.lastMsgTime = 0L;
                if (last != null) {
                    session.setLastMessage(last);
                } else {
                    session.lastMsg = null;
                    session.lastMsgType = null;
                }
            }
            session.save();
        }
        sendUpdateBroadcast();
    }

    private static Session loadGroupSysMsgSession() {
        return Model.load(Session.class, "last_msg_type = ?", MessageType.GROUPSYSMSG);
    }

    private static int getUnreadGroupSysMsgCount() {
        return (int) BaseTalkDao.queryLong("select COUNT(*) from group_sys_msg where unread = 1", null);
    }

    private static void sendUpdateBroadcast() {
        TalkManager.INSTANCE.getContext().sendBroadcast(new Intent(UPDATE_ACTION));
    }

    /**
     * The line the session list shows for a message.
     */
    static String getSummary(MessageHistory msg) {
        boolean sent = msg.direction == MessageDirection.SEND_TO_SERVER;
        switch (msg.type) {
        case AUDIO:
        case MUSIC_AUDIO:
        case VOIP_MESSAGE:
            return TalkManager.getString(R.string.voice);
        case IMAGE:
            return TalkManager.getString(R.string.image);
        case SECRET_IMAGE:
        case READ_SECRET:
        case CAPTURE_SREEN_SECRET:
            return TalkManager.getString(R.string.secret_image);
        case BIG_EMJ:
            return TalkManager.getString(R.string.big_emj);
        case VIDEO:
            return TalkManager.getString(R.string.video);
        case POI:
            return TalkManager.getString(sent ? R.string.poi_send : R.string.poi_recv);
        case BUSINESS_CARD:
            return TalkManager.getString(sent ? R.string.business_card_send : R.string.business_card_recv);
        case LBS_GROUP_INVITE:
            return TalkManager.getString(R.string.invitation);
        case LBS_GROUP_CREATE_ACTIVITY:
            return TalkManager.getString(R.string.create_activity);
        case LBS_GROUP_CANCEL_ACTIVITY:
            return TalkManager.getString(R.string.cancel_activity);
        case LBS_GROUP_UPLOAD_PHOTOS:
            return TalkManager.getString(R.string.upload_photos);
        case FEED_TO_TALK:
            return TalkManager.getString(R.string.feed_shared);
        case APPMSG:
            return TalkManager.getString(R.string.appmsg_push_hint);
        case GROUP_FEED:
            return TalkManager.getString(R.string.group_feed_publish_status);
        case GROUPSYSMSG:
            return TalkManager.getString(R.string.group_system_message);
        default:
            return msg.data0;
        }
    }

    @Override
    public String toString() {
        return "Session{sid='" + sid + '\'' + ", source=" + source + ", name='" + name + '\''
                + ", unreadCount=" + unreadCount + ", lastMsgType=" + lastMsgType + ", lastMsg='" + lastMsg + '\''
                + ", lastMsgTime=" + lastMsgTime + '}';
    }
}
