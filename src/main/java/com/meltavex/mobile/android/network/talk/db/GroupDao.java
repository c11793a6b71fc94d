package com.meltavex.mobile.android.network.talk.db;

import com.meltavex.mobile.android.network.talk.db.module.MessageHistory;
import com.meltavex.mobile.android.network.talk.db.module.Room;
import com.meltavex.mobile.android.network.talk.db.orm.query.Delete;

import java.util.ArrayList;
import java.util.List;

public final class GroupDao extends BaseTalkDao {

    /**
     * The newest count messages of the room after skipping offset rows; empty without a room.
     */
    public static List<MessageHistory> getLastMessageByUid(Room room, int count, int offset) {
        if (room == null) {
            return new ArrayList<MessageHistory>();
        }
        return GET_MESSAGE.clone()
                .where("msg_source = ?", MessageSource.GROUP)
                .where("to_id = ?", room.roomId)
                .limit(count)
                .offset(offset)
                .execute();
    }

    /**
     * Deletes every stored message of the room.
     */
    public static void deleteRoomMessage(String roomId) {
        new Delete().from(MessageHistory.class)
                .where("msg_source = ? and to_id = ?", MessageSource.GROUP, roomId)
                .execute();
    }
}
