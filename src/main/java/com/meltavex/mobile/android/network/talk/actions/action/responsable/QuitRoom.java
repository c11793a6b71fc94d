/*
 * Sends the request to leave a group and, on the server's result, removes the group locally: its
 * room row, its messages through GroupDao, its member relations and its group session. It then
 * broadcasts two intents through the TalkManager context.
 */
package com.meltavex.mobile.android.network.talk.actions.action.responsable;

import android.content.Context;
import android.content.Intent;

import com.meltavex.mobile.android.network.talk.TalkManager;
import com.meltavex.mobile.android.network.talk.db.GroupDao;
import com.meltavex.mobile.android.network.talk.db.MessageSource;
import com.meltavex.mobile.android.network.talk.db.module.Room;
import com.meltavex.mobile.android.network.talk.db.module.RoomContactRelation;
import com.meltavex.mobile.android.network.talk.db.module.Session;
import com.meltavex.mobile.android.network.talk.db.orm.Model;
import com.meltavex.mobile.android.network.talk.db.orm.query.Delete;
import com.meltavex.mobile.android.network.talk.xmpp.node.Iq;
import com.meltavex.mobile.android.network.talk.xmpp.node.Query;

/**
 * <pre>
 * 发送数据:
 *   <iq to='room_a@talk.meltavex.com' type='set'>
 *    <query xmlns='http://muc.talk.meltavex.com/quit' />
 *   </iq>
 * 
 *  接收数据
 *  <iq from='room_a@talk.meltavex.com/D5DC6E0F'
 *  type='result'>
 *    <query xmlns='http://muc.talk.meltavex.com/quit' />
 * </iq>
 * </pre>
 */
public abstract class QuitRoom extends BaseIqResponseActionHandler {

    @Override
    public void onProcessNode(Iq node) {

        String jid = node.from.split("[@]")[0];
        // Loaded before the delete on the next line, because the relation delete below matches by
        // this Room object, which can no longer be loaded once its row is gone.
        Room room = Model.load(Room.class, "room_id=?", jid);
        new Delete().from(Room.class).where("room_id = ?", jid).execute();
        GroupDao.deleteRoomMessage(jid);
        // A room never stored locally has no relations to delete, so this step is skipped for it.
        if (room != null) {
            new Delete().from(RoomContactRelation.class).where("room=?", room).execute();
        }
        // Only the GROUP session with this id is removed; a private session with the same id is
        // kept.
        new Delete().from(Session.class).where("sid = ? and source = ?", jid,MessageSource.GROUP).execute();
        Context context = TalkManager.INSTANCE.getContext();
        context.sendBroadcast(new Intent("com.meltavex.mobile.android.desktop.chat"));
        context.sendBroadcast(new Intent("update_chat_session_list"));
    }

    /**
     * 申请退出群
     * 
     * <pre>
     * 发送数据:
     * <iq 
     * 		to='room_a@talk.meltavex.com' 
     * 		type='set'>
     * 		    <query xmlns='http://muc.talk.meltavex.com/quit'/>
     * </iq>
     * 
     * 返回数据均为空
     * </pre>
     */
    public static Iq createNode(String roomId) {
        Iq iq = new Iq();
        iq.to = String.format("%s@%s", roomId, "muc.talk.meltavex.com");
        iq.type = "set";
        iq.query = new Query();
        iq.query.xmlns = "http://muc.talk.meltavex.com/quit";
        return iq;
    }
}
