/*
 * Fetches the groups flagged as common and refreshes each listed room locally: it is marked valid,
 * gets its common flag and room type from the item, and is saved. Rooms missing from the reply are
 * left untouched.
 */
package com.meltavex.mobile.android.network.talk.actions.action.responsable;

import com.meltavex.mobile.android.network.talk.db.CommonGroupFlag;
import com.meltavex.mobile.android.network.talk.db.RoomType;
import com.meltavex.mobile.android.network.talk.db.module.Room;
import com.meltavex.mobile.android.network.talk.xmpp.node.Iq;
import com.meltavex.mobile.android.network.talk.xmpp.node.Item;
import com.meltavex.mobile.android.network.talk.xmpp.node.Query;

public abstract class QueryCommonGroup extends BaseIqResponseActionHandler {

    @Override
    public void onProcessNode(Iq node) {
        for (Item item : node.query.items) {
            String roomId = item.id;
            String roomName = item.name;
            Room r = Room.getRoom(roomId, roomName);
            r.isValid = true;
            r.commonGroup = "1".equals(item.relationType) ? CommonGroupFlag.COMMON : CommonGroupFlag.UNCOMMON;
            // Type "100" maps to FRESH_MAN_GROUP; anything else, including a missing type, maps to
            // DISCUESSION_GROUP, so the check below fires only for "100".
            r.roomType = "100".equals(item.type) ? RoomType.FRESH_MAN_GROUP : RoomType.DISCUESSION_GROUP;
            if (r.roomType != RoomType.DISCUESSION_GROUP) {
                r.lbsgroupHasJoined = true;
            }
            r.save();
        }
    }

    public static Iq createNode() {
        Iq iq = new Iq();
        iq.type = "get";
        iq.query = new Query();
        iq.query.xmlns = "http://muc.talk.meltavex.com/grouplist";
        iq.query.relationType = "1";
        // Both type values go in one comma-separated attribute.
        iq.query.type = "1,100";
        return iq;
    }
}
