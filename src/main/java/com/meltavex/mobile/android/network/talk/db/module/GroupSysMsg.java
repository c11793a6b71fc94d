/*
 * Active-record model for group system messages in group_sys_msg, keyed uniquely by msg_id. The
 * two factory methods fetch the row with a matching msg_id or start a new one, overwrite every
 * field and mark it unread, but don't save; saving is left to the caller, and each save then
 * refreshes the chat session through onAfterSave. The static clear methods delete rows and related
 * sessions and broadcast update_chat_session_list.
 */
package com.meltavex.mobile.android.network.talk.db.module;

import android.content.Intent;

import com.meltavex.mobile.android.network.talk.TalkManager;
import com.meltavex.mobile.android.network.talk.db.MessageType;
import com.meltavex.mobile.android.network.talk.db.orm.Model;
import com.meltavex.mobile.android.network.talk.db.orm.annotation.Column;
import com.meltavex.mobile.android.network.talk.db.orm.annotation.Table;
import com.meltavex.mobile.android.network.talk.db.orm.query.Delete;
import com.meltavex.mobile.android.network.talk.db.orm.query.Update;
import com.meltavex.mobile.android.network.talk.xmpp.node.Presence;

@Table("group_sys_msg")
public class GroupSysMsg extends Model {

    public GroupSysMsg(){

    }

    @Column(value="msg_id",notNull = true,unique = true)
    public String msgId;

    @Column(value="from_id")
    public String fromId;

    @Column(value="to_id")
    public String toId;

    @Column(value="chat_type")
    public String chatType;

    @Column(value="fname")
    public String fname;

    @Column(value = "text")
    public String text;

    @Column(value="time")
    public Long time;

    @Column(value = "unread")
    public boolean unread = true;

    @Override
    public void onAfterSave(boolean insert) {
        super.onAfterSave(insert);
        // Runs after every save, insert or update, so the session entry is updated from this
        // message each time it is stored.
        Session.updateSession(this);
    }



    public static void cleanAll() {
        new Delete().from(Session.class).where("last_msg_type = ?",MessageType.GROUPSYSMSG).execute();
        new Delete().from(GroupSysMsg.class).execute();
        TalkManager.INSTANCE.getContext().sendBroadcast(new Intent("update_chat_session_list"));
    }

    public static void setAllGroupSysMsgHasRead() {
        // Marks every row read in one update, then has Session recount the unread group system
        // messages.
        new Update(GroupSysMsg.class).set("unread = ?", false).execute();
        Session.updateUnreadLBSGroupSysMsgCount();
        TalkManager.INSTANCE.getContext().sendBroadcast(new Intent("update_chat_session_list"));
    }

    public static void clearAllReadMsg() {
        // Every group-system-message session is removed here, while unread messages stay in their
        // table.
        new Delete().from(Session.class).where("last_msg_type = ?",MessageType.GROUPSYSMSG).execute();
        new Delete().from(GroupSysMsg.class).where("unread = 0").execute();
        TalkManager.INSTANCE.getContext().sendBroadcast(new Intent("update_chat_session_list"));
    }

    public static GroupSysMsg getModelFromPresence(Presence node) {
        GroupSysMsg model = Model.load(GroupSysMsg.class, "msg_id=?", node.msgId);
        if(model==null){
            model = new GroupSysMsg();
        }
        model.fromId = node.from;
        model.toId = node.to;
        model.chatType = node.chatType;
        model.msgId = node.msgId;
        model.fname = node.fname;
        model.text = node.text;
        // Long.parseLong throws NumberFormatException if time is null or not a plain decimal
        // number, so nothing is returned in that case.
        model.time = Long.parseLong(node.time);
        // Unread is forced back to true even when an existing row was loaded, so a repeated msg_id
        // counts as unread again.
        model.unread = true;
        return model;
    }

    public static GroupSysMsg getModelFromNewsCenter(String from,String to,String chatType, String msgId,
                                                     String fname,String text,String time){
        GroupSysMsg model = Model.load(GroupSysMsg.class, "msg_id=?", msgId);
        if(model==null){
            model = new GroupSysMsg();
        }
        model.fromId = from;
        model.toId = to;
        model.chatType = chatType;
        model.msgId = msgId;
        model.fname = fname;
        model.text = text;
        model.time = Long.parseLong(time);
        model.unread = true;
        return model;
    }

}
