/*
 * Stores LBS group system messages in lbsgroup_sys_msg, one row per msg_id, and tracks whether
 * each has been handled and how. insertOrUpdateLBSGroupSysMsg merges incoming data into the stored
 * row and saves it; setSysMsgHandled later records the user's decision on the same row, and the
 * clear methods delete either every row or only handled ones. In the shown code hasHandled becomes
 * true only in setSysMsgHandled and is reset to false only when a row is first created.
 */
package com.meltavex.mobile.android.network.talk.db.module;

import android.text.TextUtils;

import com.meltavex.mobile.android.network.talk.db.orm.Model;
import com.meltavex.mobile.android.network.talk.db.orm.annotation.Column;
import com.meltavex.mobile.android.network.talk.db.orm.annotation.Table;
import com.meltavex.mobile.android.network.talk.db.orm.query.Delete;
import com.meltavex.mobile.android.network.talk.db.orm.query.Select;
import com.meltavex.mobile.android.network.talk.db.orm.util.Log;

import java.util.List;

@Table("lbsgroup_sys_msg")
public class LBSGroupSystemMessageDao extends Model {

    @Column(value="msg_id",notNull = true,unique = true)
    public Long msgID;

    @Column(value="group_id")
    public Long groupId;

    @Column(value="head_url")
    public String headUrl;

    @Column(value="user_id")
    public Long userId;

    @Column(value="user_name")
    public String userName;

    @Column(value = "group_msg_type")
    public int groupMsgType = -1;

    @Column(value = "group_msg_description")
    public String groupMsgDescription;

    @Column(value = "msg_time")
    public String msgTime;

    /**
     * -1 means no decision has been recorded; setSysMsgHandled rejects values of -1 or lower, so a
     * row keeps -1 until a real decision is stored.
     */
    @Column(value = "is_accepted")
    public int isAccepted = -1; //最近要操作的类型

    @Column(value = "has_handled")
    public boolean hasHandled = false; // 0是未处理 ，1是处理过

    public static LBSGroupSystemMessageDao insertOrUpdateLBSGroupSysMsg(Long msgID, Long groupId, String headUrl, Long userId, String userName,
                                                                        int groupMsgType, String groupMsgDescription, String msgTime) {

        boolean isNew = false;

        LBSGroupSystemMessageDao exitMessage = Model.load(LBSGroupSystemMessageDao.class, "msg_id = ?", msgID);
        if(exitMessage == null) {
            isNew = true;
            exitMessage = new LBSGroupSystemMessageDao();
            exitMessage.msgID = msgID;
        }
        // Null or empty arguments keep the stored value, so a partial update cannot blank a field:
        // an existing userName stays when userName is passed as an empty string.
        if(groupId != null) {
            exitMessage.groupId = groupId;
        }
        if(!TextUtils.isEmpty(headUrl)) {
            exitMessage.headUrl = headUrl;
        }
        if(userId != null) {
            exitMessage.userId = userId;
        }
        if(!TextUtils.isEmpty(userName)) {
            exitMessage.userName = userName;
        }
        // Only new rows get hasHandled reset, so a message delivered again after handling stays
        // handled.
        if(isNew) {
            exitMessage.hasHandled = false;
        }
        // groupMsgType is the only field always overwritten, even with -1.
        exitMessage.groupMsgType = groupMsgType;
        if(!TextUtils.isEmpty(groupMsgDescription)) {
            exitMessage.groupMsgDescription = groupMsgDescription;
        }
        if(!TextUtils.isEmpty(msgTime)) {
            exitMessage.msgTime = msgTime;
        }
        exitMessage.save();
        return exitMessage;
    }

    public static List<LBSGroupSystemMessageDao> getAllLBSGroupSysMsgFromDB() {
        return new Select().from(LBSGroupSystemMessageDao.class).execute();
    }

    public static void setSysMsgHandled(Long msgID, int accept) {
        if(msgID == null || accept <= -1) {
            return;
        }
        LBSGroupSystemMessageDao self = Model.load(LBSGroupSystemMessageDao.class, "msg_id = ?", msgID);
        if (self != null) {
            self.hasHandled = true;
            self.isAccepted = accept;
            self.save();
        }else{
            Log.e("MARK","设置系统消息为已处理失败， self == null, msg_id = "+msgID + ", acceptedType = " + accept);
        }
    }

    public static void clearAll() {
        new Delete().from(LBSGroupSystemMessageDao.class).execute();
    }

    public static void clearAllHandledMsg() {
        // Relies on the boolean column holding 1 for true, matching the note on hasHandled.
        new Delete().from(LBSGroupSystemMessageDao.class).where("has_handled = 1").execute();
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void onAfterSave(boolean insert) {
        super.onAfterSave(insert);
    }
}
