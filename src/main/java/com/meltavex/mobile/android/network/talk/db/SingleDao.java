/*
 * Static queries for one-to-one chats across the message history, contact and session tables.
 * Reads go through getSingleChatFrom, which narrows a copy of the shared GET_MESSAGE query to
 * single-chat rows before the caller adds a to_id filter. Removal comes in two strengths:
 * removeItemFromSession hides messages by flagging them and deletes the session row, while
 * deleteSomeoneMessage deletes the messages and zeroes the contact's max_msgid and pending_msg_id.
 */
package com.meltavex.mobile.android.network.talk.db;

import com.meltavex.mobile.android.network.talk.TalkManager;
import com.meltavex.mobile.android.network.talk.db.module.Contact;
import com.meltavex.mobile.android.network.talk.db.module.MessageHistory;
import com.meltavex.mobile.android.network.talk.db.module.Session;
import com.meltavex.mobile.android.network.talk.db.orm.Model;
import com.meltavex.mobile.android.network.talk.db.orm.query.Delete;
import com.meltavex.mobile.android.network.talk.db.orm.query.From;
import com.meltavex.mobile.android.network.talk.db.orm.query.Update;

import java.util.List;

public final class SingleDao extends BaseTalkDao {


    /**
     * Sums unread_count over every contact row, with no filter on contact type, and narrows the
     * long result to int.
     */
    public static int getAllSingleUnreadCount(){
        return (int) queryLong("select SUM(unread_count) from contact",(String[]) null);
    }

    public static void removeItemFromSession(String sid){
        //先将to_id 在消息表中的所有信息，标为删除，不在聊天界面里显示。
        new Update(MessageHistory.class)
                .set("removed = ?", true)
                .where("msg_source = ? and to_id = ?", MessageSource.SINGLE, sid)
                .execute();
        //把联系人未读数清零
        new Update(Contact.class).set("unread_count = ?", 0).where("userid = ?", sid).execute();
        //在Session 中标记删除这个会话
        new Delete().from(Session.class).where("sid = ? and source = ?",sid,MessageSource.SINGLE).execute();
    }

    /**
     * 获得与toId的单聊会话下的所有消息
     */
    public static List<MessageHistory> getMessage(String toId) {
        return getSingleChatFrom()
                .where("to_id = ?", toId)
                .execute();
    }


    /**
     * Adds the source filter to a clone of GET_MESSAGE, not to GET_MESSAGE itself, and callers
     * chain their own clauses onto that returned clone.
     */
    private static From getSingleChatFrom() {
        return GET_MESSAGE.clone()
                .where("msg_source = ?", MessageSource.SINGLE);
    }




    /** 公用的查询获得消息方法
     * @param toId 对方的userid
     */
    public static List<MessageHistory> getLastMessageByUid(long toId, int count) {
        return getLastMessageByUid(toId, count, 0);
    }

    /**
     *
     * @param toId 对方的userid
     * @param page 查询的偏移量，0表示从头开始
     */
    public static List<MessageHistory>  getLastMessageByUid(long toId, int count, int page) {
        List<MessageHistory> messageHistorys;
        // If either user has no contact row this is null, and messages in that direction get a
        // null speaker.
        Contact contact = Model.load(Contact.class, "userid = ?",toId);
        Contact selfContact = Model.load(Contact.class, "userid = ?", TalkManager.INSTANCE.getUserId());
        // page goes straight to offset as a row count, not a page index: count 20 and page 40 skip
        // 40 rows and return up to the next 20, while page 0 adds no offset clause.
        if (page == 0) {
            messageHistorys = getSingleChatFrom()
                    .where("to_id = ?", toId)
                    .limit(count)
                    .execute(false);
        } else {
            messageHistorys = getSingleChatFrom()
                    .where("to_id = ?", toId)
                    .limit(count)
                    .offset(page)
                    .execute(false);
        }
        // 根据消息方向设置发言人
        for (MessageHistory messageHistory : messageHistorys) {
            // Messages with any other direction keep whatever speaker they already had.
            switch (messageHistory.direction){
                case SEND_TO_SERVER:
                    messageHistory.speaker = selfContact;
                    break;
                case RECV_FROM_SERVER:
                    messageHistory.speaker = contact;
                    break;
            }
        }
        return messageHistorys;
    }


    /**删除与id用户的消息
     */
    public static void deleteSomeoneMessage(String uid) {
        // Unlike removeItemFromSession, the rows are deleted outright, and the session row and
        // unread_count stay as they were.
        new Delete()
                .from(MessageHistory.class)
                .where("msg_source=? and to_id=?", MessageSource.SINGLE, uid)
                .execute();
        new Update(Contact.class)
                .set("max_msgid = ?, pending_msg_id = ?",0,0)
                .where("userid = ?",uid)
                .execute();
    }

}
