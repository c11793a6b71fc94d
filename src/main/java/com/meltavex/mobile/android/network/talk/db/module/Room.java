/*
 * Maps one row of the SQLite "room" table for a group chat onto ORM fields, and adds static
 * helpers that find or create a row by room id. Saving drives the side effects. onBeginSave fills
 * groupId on the first insert. onAfterSave copies the room into its group Session, and after a
 * first insert it sends the room-info and group-config requests. sRoomIds is the shared set that
 * keeps those requests from repeating. Member contacts are read by joining the contact table
 * through room_contact on this row's id.
 */
package com.meltavex.mobile.android.network.talk.db.module;

import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.meltavex.mobile.android.network.talk.ResponsableNodeMessage;
import com.meltavex.mobile.android.network.talk.TalkManager;
import com.meltavex.mobile.android.network.talk.actions.action.responsable.GetGroupConfig;
import com.meltavex.mobile.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.meltavex.mobile.android.network.talk.actions.action.responsable.QueryRoomInfo;
import com.meltavex.mobile.android.network.talk.db.CommonGroupFlag;
import com.meltavex.mobile.android.network.talk.db.MessageSource;
import com.meltavex.mobile.android.network.talk.db.RoomType;
import com.meltavex.mobile.android.network.talk.db.orm.Model;
import com.meltavex.mobile.android.network.talk.db.orm.annotation.Column;
import com.meltavex.mobile.android.network.talk.db.orm.annotation.Table;
import com.meltavex.mobile.android.network.talk.db.orm.query.Select;
import com.meltavex.mobile.android.network.talk.db.orm.util.Log;
import com.meltavex.mobile.android.network.talk.db.orm.util.SQLiteUtils;
import com.meltavex.mobile.android.network.talk.utils.T;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Model for Room represents a group talk.
 *
 */
@Table(Room.TABLE_NAME)
public final class Room extends Model {

    public static final String TABLE_NAME = "room";
    public static final String FIELD_ROOM_ID = "room_id";
    public static final String FIELD_ROOM_NAME = "room_name";
    public static final String FIELD_UNREAD_COUNT = "unread_count";
    public static final String FIELD_NOTIFICATION = "notification";
    public static final String FIELD_VALID = "valid";
    public static final String FIELD_MAX_MSG_ID = "max_msgid";
    public static final String FIELD_MAX_MSG_ID_PENDING = "pending_msg_id";
    public static final String FIELD_LAST_NOTIFY_MSGID = "notify_msgid";
    public static final String FIELD_ROOM_TYPE = "room_type";
    public static final String FIELD_COMMON_GROUP_TYPE = "common_group";
    public static final String FIELD_GROUP_MEMBCOUNT = "groupmembercount";
    public static final String FIELD_GROUP_MAXMEMBER = "maxmembercount";
    public static final String FIELD_GROUP_NOTIFYTYPE = "notifytype";
    public static final String FIELD_USER_TYPE = "usertype";
    public static final String FIELD_GROUP_HEADURL = "groupheadurl";
    public static final String FIELD_GROUP_DESCRIPTION = "groupdescription";
    public static final String FIELD_GROUP_OWNERID = "groupownerid";
    public static final String FIELD_GROUP_OWNERNAME = "groupownername";
    public static final String FIELD_GROUP_VISIBLETYPE = "visibleType";
    public static final String FIELD_GROUP_STYLETYPE = "grouptype";
    public static final String FIELD_GROUP_NUMBER = "groupnumber";
    public static final String FIELD_GROUP_LAT = "latitude";
    public static final String FIELD_GROUP_LNG = "longitude";
    public static final String FIELD_GROUP_POI_NAME = "poiName";
    public static final String FIELD_GROUP_LBS_HAS_JOINED = "lbsgroup_has_joined";

    /**
     * Only getRoomAndIsNew adds to this list, appending each newly created room id parsed as a
     * long; nothing in this class removes entries.
     */
    public static ArrayList<Long> newGroupIds = new ArrayList<Long>();

    /**
     * Holds room ids whose info request has been sent and not yet reported one of the statuses
     * that clear it, so sendQueryRoomInfo skips them.
     */
    static HashSet<String> sRoomIds = new HashSet<String>();

    /**
     * Not a column, so it is never stored. Set it to false before the first save to stop
     * onAfterSave from sending the server queries.
     */
    public boolean needUpdate = true;

    @Column(value = FIELD_ROOM_ID, notNull = true, unique = true)
    public String roomId;

    @Column(value = FIELD_ROOM_NAME, notNull = true)
    public String roomName;

    @Column(value = FIELD_COMMON_GROUP_TYPE, notNull = false)
    public CommonGroupFlag commonGroup = CommonGroupFlag.UNCOMMON;

    @Column(value = FIELD_UNREAD_COUNT)
    public Integer unreadCount = 0;

    /**
     * Whether this room sends notifications or not.
     */
    @Column(value = FIELD_NOTIFICATION)
    public boolean isSendNotification = true;

    /**
     * Defaults to -1 while maxMsgId defaults to 0, so an unset pending id can be told apart from a
     * stored one.
     */
    @Column(value = FIELD_MAX_MSG_ID_PENDING, notNull = true)
    public long pendingMaxMsgId = -1L;

    @Column(value = FIELD_MAX_MSG_ID)
    public Long maxMsgId = 0L;

    @Column(value = FIELD_VALID)
    public boolean isValid = true;

    @Column(value = FIELD_LAST_NOTIFY_MSGID)
    public long lastNotifyMsgId = 0L;
    
    @Column(value = FIELD_ROOM_TYPE, notNull = true)
    public RoomType roomType = RoomType.DISCUESSION_GROUP;
    
    @Column(value = "room_owner")
    public Contact roomOwner;

    @Column(value = FIELD_GROUP_MEMBCOUNT)
    public Integer groupMemberCount = 0;
    
    @Column(value = FIELD_GROUP_MAXMEMBER)
    public Integer maxMemberCount = 0;
    
    @Column(value = FIELD_GROUP_NOTIFYTYPE)
    public Integer notifyType = 0;
    
    @Column(value = FIELD_USER_TYPE)
    public Integer userType;
    
    /**Group id*/
    @Column(value = "groupid")
    public String groupId;

    /**Group head url*/
    @Column(value = FIELD_GROUP_HEADURL)
    public String groupHeadUrl;

    /**Group description*/
    @Column(value = FIELD_GROUP_DESCRIPTION)
    public String groupDescription;

    /**Group Owner Id*/
    @Column(value = FIELD_GROUP_OWNERID)
    public String groupOwnerId;

    /**Group Owner Name*/
    @Column(value = FIELD_GROUP_OWNERNAME)
    public String groupOwnerName;

    @Column(value = FIELD_GROUP_VISIBLETYPE)
    public Integer visibleType = 0;

    @Column("sn_set_unread")
    public boolean setUnreadCountFromSN;
    
    @Column(value = FIELD_GROUP_STYLETYPE)
    public Integer groupType = 0;

    @Column(value = FIELD_GROUP_NUMBER)
    public String groupNumber;

    @Column(value = FIELD_GROUP_LBS_HAS_JOINED)
    public boolean lbsgroupHasJoined = true;

    @Column(value = FIELD_GROUP_LAT)
    public double latitude = 0.0;

    @Column(value = FIELD_GROUP_LNG)
    public double longitude = 0.0;

    @Column(value = FIELD_GROUP_POI_NAME)
    public String poiName;

    public Room() {
        super();
    }

    /**
     * TextUtils.isEmpty treats both null and "" as unset. Updates, and inserts whose groupId is
     * already set, leave it untouched; inserting roomId "123" with no groupId stores groupId
     * "123".
     */
    @Override
    public void onBeginSave(boolean isInsert) {
        // On first insert, default the group id to the room id
        if (!isInsert || !TextUtils.isEmpty(groupId)) {
            return;
        }
        groupId = roomId;
    }

    public List<MessageHistory> getMessage() {
        return getMany(MessageHistory.class, "room");
    }

    /**
     * Joins through room_contact on this row's id. With LIMIT 8 and no ORDER BY, it returns at
     * most eight usernames in no fixed order.
     */
    public List<String> getContactsNameList() {
        String sql = String.format(
                "SELECT contact.username FROM contact INNER JOIN room_contact ON contact.Id=room_contact.contact WHERE room_contact.room=%s LIMIT 8",
                getId());
        return getStrListFromDataBase(sql);
    }

    /**
     * Same join as getContactsNameList, but with no limit and returning user ids.
     */
    public List<String> getContactsIdList() {
        String sql = String.format(
                "SELECT contact.userid FROM contact INNER JOIN room_contact ON contact.Id=room_contact.contact WHERE room_contact.room=%s",
                getId());
        return getStrListFromDataBase(sql);
    }

    /**
     * Reads column 0 of every row as a string; an empty result makes moveToFirst return false and
     * yields an empty list. An exception while reading is logged and the rows read so far are
     * returned. The finally block closes the cursor on every path.
     */
    private List<String> getStrListFromDataBase(String sql) {
        List<String> stringList = new ArrayList<String>();
        Cursor cursor;
        cursor = SQLiteUtils.querySql(sql);
        try {
            if (cursor.moveToFirst()) {
                do {
                    stringList.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("Failed at getContactsNameList cursor.", e);
        } finally {
            cursor.close();
        }
        return stringList;
    }

    /**
     * The subquery picks the distinct contact ids linked to this room, binding getId() as a
     * parameter, and the outer select loads those full Contact rows.
     */
    public List<Contact> getContacts() {
        return new Select().from(Contact.class)
                .where("Id in (select " + "DISTINCT " + RoomContactRelation.FIELD_CONTACT + " from "
                        + RoomContactRelation.TABLE_NAME + " where " + RoomContactRelation.FIELD_ROOM + " = ?)",
                        getId()).execute();
    }

    /**
     * Shallow copy from Model's clone, so object fields such as roomOwner are shared with the
     * original; returns null if cloning is refused.
     */
    @Override
    public Room clone() {
        try {
            Room clone = (Room) super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Every save, insert or update, refreshes the group session. Only an insert with needUpdate
     * still true sends the server queries.
     */
    @Override
    public void onAfterSave(boolean isInsert) {
        super.onAfterSave(isInsert);
        updateSession(this);
        if (isInsert && needUpdate) {
            sendQueryRoomInfo(this.roomId);
        }
    }

    /**
     * Finds the session whose sid equals roomId and whose source is GROUP. If none exists nothing
     * happens; otherwise the room's data is copied in through loadFromRoom and the session is
     * saved.
     */
    public static void updateSession(Room room) {
        Session session = Session.load(Session.class, "sid = ? and source = ?",
                room.roomId, MessageSource.GROUP);
        if (session != null) {
            session.loadFromRoom(room);
            session.save();
            T.v("room Update Session :%s", session.toString());
        }
    }

    /**
     * 如果根据roomId不到room，那么新建一个然后保存
     * 
     * @param roomId
     * @param roomName
     * @return the room and whether it was newly created
     */
    public static Pair<Room, Boolean> getRoomAndIsNew(String roomId, String roomName) {
        // A blank roomName falls back to roomId. save() runs onAfterSave, which may send the
        // server queries. Only then is roomId parsed with Long.parseLong, so a non-numeric id
        // throws NumberFormatException after the row is already stored.
        boolean isNew = false;
        Room room = load(Room.class, FIELD_ROOM_ID + "=?", roomId);
        if (room != null) {
            isNew = false;
        } else {
            isNew = true;
            room = new Room();
            room.roomId = roomId;
            if (!TextUtils.isEmpty(roomName)) {
                room.roomName = roomName;
            } else {
                room.roomName = roomId;
            }
            room.save();

            // Records the new id and broadcasts an Intent whose "group_id" extra holds the same
            // long value.
            newGroupIds.add(Long.parseLong(roomId));
            Intent intent = new Intent("com.meltavex.mobile.android.desktop.getGroupInfo");
            intent.putExtra("group_id", Long.parseLong(roomId));
            TalkManager.INSTANCE.getContext().sendBroadcast(intent);
        }
        return new Pair<Room, Boolean>(room, isNew);
    }

    /**
     * Unlike getRoomAndIsNew, an existing room is renamed and saved whenever a non-empty name is
     * given. A new room gets neither a newGroupIds entry nor a broadcast.
     */
    public static Room getRoom(String roomId, String roomName) {
        Room room = load(Room.class, FIELD_ROOM_ID + "=?", roomId);
        if (room != null) {
            if (!TextUtils.isEmpty(roomName)) {
                room.roomName = roomName;
                room.save();
            }
        } else {
            room = new Room();
            room.roomId = roomId;
            if (!TextUtils.isEmpty(roomName)) {
                room.roomName = roomName;
            } else {
                room.roomName = roomId;
            }
            room.save();
        }
        return room;
    }

    public static void sendQueryRoomInfo(final String roomId) {
        // The id is added before either request is sent, so a second call made while the first is
        // in flight sends nothing.
        if (!sRoomIds.contains(roomId)) {
            sRoomIds.add(roomId);
            new IqNodeMessage(QueryRoomInfo.createNode(roomId), new QueryRoomInfo()) {
                @Override
                public void onStatusChanged(int newStatus) {
                    super.onStatusChanged(newStatus);
                    // Allow the query to be sent again when this one did not succeed
                    switch (newStatus) {
                    // Removing the id on these statuses lets a later save or call send the
                    // requests again. Any other status keeps the id, blocking repeats for the life
                    // of the process.
                    case 3:
                    case 5:
                    case 6:
                        Room.sRoomIds.remove(roomId);
                        break;
                    default:
                        break;
                    }
                }
            }.send();

            // The group-config request has no status handler, so sRoomIds depends only on the info
            // request's outcome.
            new ResponsableNodeMessage<>(GetGroupConfig.createNode(roomId), new GetGroupConfig())
                    .send();
        }
    }

    @Override
    public String toString() {
        // Lists only the identity, counter and group-profile fields; location, type and
        // owner-contact fields are left out.
        return "Room{" + "roomId='" + roomId + '\'' + ", roomName='" + roomName + '\'' + ", commonGroup="
                + commonGroup + ", isSendNotification=" + isSendNotification + ", unreadCount=" + unreadCount
                + ", maxMsgId=" + maxMsgId + ", lastNotifyMsgId=" + lastNotifyMsgId + ", isValid=" + isValid
                + ", pendingMaxMsgId=" + pendingMaxMsgId + ", groupId=" + groupId + ", groupHeadUrl=" + groupHeadUrl
                + ", groupMemberCount=" + groupMemberCount + ", groupDescription=" + groupDescription
                + ", groupOwnerId=" + groupOwnerId + ", groupOwnerName=" + groupOwnerName + '}';
    }

    @SuppressWarnings("boxing")
    public boolean isTooManyUnreadcount() {
        if (this.unreadCount >= 40) {
            return true;
        } else {
            return false;
        }
    }
}
