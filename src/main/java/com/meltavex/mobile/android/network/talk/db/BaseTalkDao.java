package com.meltavex.mobile.android.network.talk.db;

import android.database.Cursor;

import com.meltavex.mobile.android.network.talk.db.module.Contact;
import com.meltavex.mobile.android.network.talk.db.module.MessageHistory;
import com.meltavex.mobile.android.network.talk.db.module.Room;
import com.meltavex.mobile.android.network.talk.db.orm.ActiveAndroid;
import com.meltavex.mobile.android.network.talk.db.orm.query.From;
import com.meltavex.mobile.android.network.talk.db.orm.query.Select;
import com.meltavex.mobile.android.network.talk.db.orm.query.Update;

/**
 * Queries shared by the single and group DAOs.
 */
public class BaseTalkDao {

    /**
     * Messages not removed from their session, newest first. Callers clone it before adding
     * conditions.
     */
    public static final From GET_MESSAGE = new Select().from(MessageHistory.class)
            .where("removed = ?", false)
            .orderBy("time_stamp DESC, location DESC, Id DESC");

    /**
     * First column of the first row as a long; 0 when there is no row or the value is NULL.
     */
    public static long queryLong(String sql, String[] args) {
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, args);
        try {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
            return 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Unread messages of all contacts and rooms.
     */
    public static int getTotalUnreadCount() {
        return (int) (queryLong("select SUM(unread_count) from contact", null)
                + queryLong("select SUM(unread_count) from room", null));
    }

    /**
     * Marks whether the next status notification may set the session's unread count.
     */
    public static void setSnFlag(MessageSource source, String sid, boolean flag) {
        switch (source) {
        case GROUP:
            new Update(Room.class).set("sn_set_unread = ?", flag).where("room_id = ?", sid).execute();
            break;
        default:
            new Update(Contact.class).set("sn_set_unread = ?", flag).where("userid = ?", sid).execute();
            break;
        }
    }

    /**
     * Sets the unread count from a status notification, only where the flag allows it.
     */
    public static void snSetUnreadCount(MessageSource source, String sid, int count) {
        switch (source) {
        case GROUP:
            new Update(Room.class).set("unread_count = ?", count)
                    .where("room_id = ? and sn_set_unread = ?", sid, true).execute();
            break;
        default:
            new Update(Contact.class).set("unread_count = ?", count)
                    .where("userid = ? and sn_set_unread = ?", sid, true).execute();
            break;
        }
    }
}
