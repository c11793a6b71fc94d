/*
 * Synchronises the local room table with the server's list of groups the user belongs to. The
 * response handler re-marks each listed room valid and sets its common flag. For a request built
 * by createNode, it first marks every room invalid and afterwards deletes discussion groups that
 * stayed invalid, along with their member links, group messages and sessions. For a request from
 * createSave2ListNode, it only updates the listed rooms.
 */
package com.meltavex.mobile.android.network.talk.actions.action.responsable;

import com.meltavex.mobile.android.network.talk.db.CommonGroupFlag;
import com.meltavex.mobile.android.network.talk.db.MessageSource;
import com.meltavex.mobile.android.network.talk.db.RoomType;
import com.meltavex.mobile.android.network.talk.db.module.MessageHistory;
import com.meltavex.mobile.android.network.talk.db.module.Room;
import com.meltavex.mobile.android.network.talk.db.module.RoomContactRelation;
import com.meltavex.mobile.android.network.talk.db.module.Session;
import com.meltavex.mobile.android.network.talk.db.orm.query.Delete;
import com.meltavex.mobile.android.network.talk.db.orm.query.Update;
import com.meltavex.mobile.android.network.talk.xmpp.node.Iq;
import com.meltavex.mobile.android.network.talk.xmpp.node.Item;
import com.meltavex.mobile.android.network.talk.xmpp.node.Query;

/**
 * <pre>
 * 个人加入群列表消息
 * Define:
 * 接收数据:
 * 
 * <iq from='talk@talk.connect.meltavex.com/D5DC6E0F'
 * type='result'>
 * <query xmlns='http://muc.talk.meltavex.com/grouplist'>
 *     <group>
 *         <gid>room_a</gid>
 *         <name>xxx</name>
 *     </group>
 *     <group>
 *         <gid>room_b</gid>
 *         <name>yyy</name>
 *     </group>
 * </query>
 * </iq>
 * 
 *  xmlns='http://muc.talk.meltavex.com/grouplist'
 *  </pre>
 */
public abstract class QueryGroupList extends BaseIqResponseActionHandler {

    @Override
    public boolean needTransaction() {
        return true;
    }

    @Override
    public void onProcessNode(Iq node) {
        // True only when the request's query type is "1", as set by createSave2ListNode;
        // createNode leaves the type unset.
        boolean isSave2List = "1".equals(((Iq) this.getRequestNode()).query.type);
        if (!isSave2List) {
            new Update(Room.class).set("valid = ?", false).execute();
        }
        for (Item item : node.query.items) {
            String roomId = item.id;
            String roomName = item.name;
            Room r = Room.getRoom(roomId, roomName);
            r.isValid = true;
            r.commonGroup = "1".equals(item.relationType) ? CommonGroupFlag.COMMON : CommonGroupFlag.UNCOMMON;
            // roomType here is whatever the loaded Room already holds; this handler does not set
            // it.
            if (r.roomType != RoomType.DISCUESSION_GROUP) {
                r.lbsgroupHasJoined = true;
            }
            r.save();
        }
        if (!isSave2List) {
            // Example: local rooms A and B, response lists only A. B stays invalid; if B is a
            // discussion group, its relations, group history, session and row are deleted,
            // otherwise B is kept with valid false.
            new Delete().from(RoomContactRelation.class)
                    .where("room in (select Id from room where valid = ? and room_type = ?)", false, RoomType.DISCUESSION_GROUP).execute();
            
            new Delete().from(MessageHistory.class)
                    .where("to_id in (select room_id from room where valid = ? and room_type = ?) and msg_source = ?", false,
                            RoomType.DISCUESSION_GROUP, MessageSource.GROUP).execute();

            new Delete().from(Session.class)
                    .where("sid in (select room_id from room where valid = ?and room_type = ?) and source = ?", false, RoomType.DISCUESSION_GROUP,
                            MessageSource.GROUP).execute();

            // Room rows are deleted last because the three deletes above find their targets
            // through subselects on the room table.
            new Delete().from(Room.class)
                    .where("valid = ? and room_type = ?", false, RoomType.DISCUESSION_GROUP).execute();
        }
    }

    public static Iq createNode() {
        Iq iq = new Iq();
        iq.type = "get";
        iq.query = new Query();
        iq.query.xmlns = "http://muc.talk.meltavex.com/grouplist";
        return iq;
    }

    /**
     * <pre>
     * 获取已加入的群列表
     * <iq type ="get"> 
 	 *     <query xmlns ="http://muc.talk.meltavex.com/grouplist" type ="1" relationtype="1"/> //type=1表示获取自己所属群列表,type=2表示获取已经关注的列表，type:1,2
 	 * </iq>
     * 获取到的群列表信息介绍见 QueryGroupList
     * </pre>
     */
    public static Iq createSave2ListNode() {
        Iq iq = new Iq();
        iq.type = "get";
        iq.query = new Query();
        iq.query.xmlns = "http://muc.talk.meltavex.com/grouplist";
        iq.query.type = "1";
        iq.query.relationType = "1";
        return iq;
    }

}
