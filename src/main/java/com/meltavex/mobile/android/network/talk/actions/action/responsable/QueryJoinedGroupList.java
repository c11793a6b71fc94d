/*
 * Requests the groups the user belongs to with relationtype 1 and, for each room listed, marks it
 * valid, sets its common flag and saves it. Unlike the full sync in QueryGroupList, rooms absent
 * from the reply keep their state, and room type is not touched.
 */
package com.meltavex.mobile.android.network.talk.actions.action.responsable;

import com.meltavex.mobile.android.network.talk.db.CommonGroupFlag;
import com.meltavex.mobile.android.network.talk.db.module.Room;
import com.meltavex.mobile.android.network.talk.xmpp.node.Iq;
import com.meltavex.mobile.android.network.talk.xmpp.node.Item;
import com.meltavex.mobile.android.network.talk.xmpp.node.Query;

public class QueryJoinedGroupList extends BaseIqResponseActionHandler{

    @Override
    public void onProcessNode(Iq node) {
        for (Item item : node.query.items) {
            String roomId = item.id;
            String roomName = item.name;
            Room r = Room.getRoom(roomId, roomName);
            r.isValid = true;
            // relationType "1" gives COMMON; any other value, or none, gives UNCOMMON.
            r.commonGroup = "1".equals(item.relationType) ? CommonGroupFlag.COMMON : CommonGroupFlag.UNCOMMON;
            r.save();
        }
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
    public static Iq createNode() {
        // Builds the same request as QueryGroupList.createSave2ListNode.
        Iq iq = new Iq();
        iq.type = "get";
        iq.query = new Query();
        iq.query.xmlns = "http://muc.talk.meltavex.com/grouplist";
        iq.query.type = "1";
        iq.query.relationType = "1";
        return iq;
    }
}
