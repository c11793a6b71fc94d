/*
 * Fetches a group's details and member list and mirrors them into the local database. The room is
 * found or created from the sender address, and its name, owner and member count are updated and
 * saved. Its member relations are then deleted and rebuilt, one per response item, before
 * Room.updateSession runs. The room and the member contacts stay in fields for subclasses and
 * later reads.
 */
package com.meltavex.mobile.android.network.talk.actions.action.responsable;

import android.text.TextUtils;

import com.meltavex.mobile.android.network.talk.db.module.Contact;
import com.meltavex.mobile.android.network.talk.db.module.Room;
import com.meltavex.mobile.android.network.talk.db.module.RoomContactRelation;
import com.meltavex.mobile.android.network.talk.db.orm.query.Delete;
import com.meltavex.mobile.android.network.talk.db.orm.query.Select;
import com.meltavex.mobile.android.network.talk.utils.T;
import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;
import com.meltavex.mobile.android.network.talk.xmpp.node.Iq;
import com.meltavex.mobile.android.network.talk.xmpp.node.Item;
import com.meltavex.mobile.android.network.talk.xmpp.node.Query;

import java.util.ArrayList;

/**
 * <pre>
 * Action Request:
 * <iq 
 * 		to='room_a@talk.meltavex.com' 
 * 		type='get'>
 *          <query xmlns='http://muc.talk.meltavex.com/items'/>
 * </iq>
 * 
 * Action Response:
 * <iq 
 * 		from='room_a@talk.meltavex.com/root'
 * 		type='result'>
 * <query 
 * 		xmlns='http://muc.talk.meltavex.com/items'
 * 		count = '2'
 *      creator = 'xxx'               
 *      name = 'xxx'>                         
 * <item 
 * 		uid='xxx' 
 * 		portrait='http://xxx/xxxx.png'
 * 		name = 'xxx'
 * 		role='participant' 
 * 		affiliation='member'
 * 		url='/xxx' 
 * 		jid='xxx@talk.meltavex.com/xxxxx'/>
 * 
 * <item 
 * 		uid='yyy' 
 * 		portrait='http://xxx/xxxx.png'
 * 		name = 'yyy'
 * 		role='participant' 
 * 		affiliation='member'
 * 		url='/yyy' 
 * 		jid='yyy@talk.meltavex.com'/>
 * </query>
 * </iq>
 * 
 * </pre>
 */
public class QueryRoomInfo extends BaseIqResponseActionHandler {

    /**
     * Room written by the last onProcessNode call; null before any response.
     */
    protected Room mRoom;
    /**
     * Member contacts of the last response, in item order.
     */
    protected ArrayList<Contact> mMembers;

    @Override
    public boolean needTransaction() {
        return true;
    }

    @Override
    public void onProcessNode(Iq node) {
        long start_time = System.currentTimeMillis();
        String jid = node.from.split("[@]")[0];
        Room room = new Select().from(Room.class).where("room_id=?", jid).executeSingle();
        // With no stored row for this id, a new Room is built holding only the id and needUpdate
        // false; it becomes a row at the save below.
        if (room == null) {
            room = new Room();
            room.roomId = jid;
            room.needUpdate = false;
        }
        this.mRoom = room;
        room.roomName = node.query.name.getValue();
        XMPPNode creatorNode = node.query.creator;
        // The owner changes only for a non-empty creator; otherwise the stored owner stays.
        if (creatorNode != null && !TextUtils.isEmpty(creatorNode.getValue())) {
            room.roomOwner = Contact.getContactIfNull(creatorNode.getValue());
        }
        XMPPNode itemsCount = node.query.itemsCount;
        if (itemsCount != null && !TextUtils.isEmpty(itemsCount.getValue())) {
            // The count is parsed from text; a value that is not a decimal integer throws
            // NumberFormatException, and the rest of the processing does not run.
            room.groupMemberCount = Integer.valueOf(itemsCount.getValue());
        }
        // Saved before relations are written, since each relation refers to this room.
        room.save();
        // All old member links are dropped first, so an empty item list leaves the room with no
        // members and a departed member's link disappears.
        new Delete().from(RoomContactRelation.class).where("room=?", room).execute();
        mMembers = new ArrayList<Contact>(node.query.items.size());
        for (Item item : node.query.items) {
            String userId = item.uid;
            Contact contact = Contact.getContact(userId, item.name, item.portrait);
            mMembers.add(contact);
            RoomContactRelation relation = new RoomContactRelation();
            relation.room = room;
            relation.contact = contact;
            relation.save();
        }
        Room.updateSession(room);
        // Logs the room name and the milliseconds elapsed since start_time.
        T.w("Query Room:%s use time:%d", this.mRoom.roomName, System.currentTimeMillis() - start_time);
    }

    /**
     * 获取群成员列表
     * 
     * <pre>
     * 发送数据:
     * <iq to='room_a@talk.meltavex.com' type='get'>
     *    <query xmlns='http://muc.talk.meltavex.com/items' />
     * </iq>
     * 
     * 接收数据:
     * <iq from='room_a@talk.meltavex.com/D5DC6E0F'
     * type='result'>
     * <query xmlns='http://muc.talk.meltavex.com/items'
     *            creator  = 'xxx'               //群主
     *            name = 'xxx'              //群名称
     *            itemsCount = '2'>                             //群成员数量
     *    <item
     *        affiliation='owner'                                //群成员角色
     *        role='moderator'
     *        jid='xxx@talk.meltavex.com/xxx'
     *        url = ''                      //用户头像大图
     *        name = ''                     //用户名称
     *        uid = ''                       //用户id
     *        portrait = ''                 //用户头像
     *        />
     * </query>
     * </iq>
     * </pre>
     */
    public static Iq createNode(String roomId) {
        Iq iq = new Iq();
        iq.to = String.format("%s@%s", roomId, "muc.talk.meltavex.com");
        iq.type = "get";
        iq.query = new Query();
        iq.query.xmlns = "http://muc.talk.meltavex.com/items";
        return iq;
    }
}
