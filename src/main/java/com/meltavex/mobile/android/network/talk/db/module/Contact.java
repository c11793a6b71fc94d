package com.meltavex.mobile.android.network.talk.db.module;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.meltavex.mobile.android.network.talk.TalkManager;
import com.meltavex.mobile.android.network.talk.db.ContactType;
import com.meltavex.mobile.android.network.talk.db.MessageSource;
import com.meltavex.mobile.android.network.talk.db.orm.Model;
import com.meltavex.mobile.android.network.talk.db.orm.annotation.Column;
import com.meltavex.mobile.android.network.talk.db.orm.annotation.Table;
import com.meltavex.mobile.android.network.talk.messagecenter.Utils;

/**
 * 通信联系人
 */
@Table("contact")
public final class Contact extends Model {
    /**
     * Read from the TalkManager context when the class loads, so that context must be set before
     * Contact is first used.
     */
    public static final String INSERT_PUBLIC_ACCOUT = TalkManager.INSTANCE.getContext().getPackageName()+".publicaccount";

    @Column(value = "userid", notNull = true, unique = true)
    public String userId;

    @Column(value = "username", notNull = true)
    public String userName;

    @Column(value = "headurl",notNull = true)
    public String headUrl;

    @Column(value = "gender")
    public Integer gender;

    @Column(value = "jointime")
    public String joinTime;

    @Column(value = "school")
    public String school;

    @Column(value = "department")
    public String department;

    @Column("owner")
    public Integer owner;

    @Column(value = "sn_set_unread")
    public boolean setUnreadCountFromSN;

    @Column(value="unread_count")
    public Integer unreadCount  = 0;

    @Column(value = "max_msgid")
    public Long maxMsgId = 0L;

    @Column(value = "notification")
    public boolean isSendNotification = true; //是否通知

    @Column(value = "notify_msgid")
    public long lastNotifyMsgId = 0L;

    @Column(value = "pending_msg_id",notNull = true)
    public long pendingMaxMsgId = -1;

    @Column(value = "contacttype")
    public ContactType contactType = ContactType.COMMON_CONTACT;


    @Override
    public Contact clone() {
        Contact contact = null;
        try {
            // If super.clone throws, the exception is only printed and null is returned.
            contact = (Contact)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return contact;
    }

    @Override
    public void onBeginSave(boolean insert) {
        super.onBeginSave(insert);
        // The type is forced to PUBLIC_ACCOUNT on each save when the id matches; it is never set
        // back to COMMON_CONTACT here.
        if (Utils.isPublicAccount(userId)) {
            contactType = ContactType.PUBLIC_ACCOUNT;
        }
    }

    /**
     * Loads or creates the contact and always saves it. A new contact gets an id-based head URL
     * and the uid as its name, and each is replaced when a non-empty value is given. An existing
     * contact keeps its old values for empty arguments. The unknown-user broadcast is sent only
     * for new contacts.
     */
    public static Contact getContact(String uid, String name, String headUrl) {
        Contact contact = Model.load(Contact.class, "userid=?", uid);

        if (contact == null) {
            contact = new Contact();
            contact.userId = uid;
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(headUrl) || uid.equals(name)) {
                TalkManager.sendUnknownUserBroadcase(contact.userId);
            }
            if (TextUtils.isEmpty(name)) {
                contact.userName = uid;
            }
            contact.headUrl = Utils.transFormIDToUrl(uid);
        }

        if (!TextUtils.isEmpty(name)) {
            contact.userName = name;
        }

        if (!TextUtils.isEmpty(headUrl)) {
            contact.headUrl = headUrl;
        }
        contact.save();
        return contact;
    }

    /**
     * Creates a row only when none exists and uid is non-empty, so an empty uid with no row
     * returns null. Long.parseLong throws for a non-numeric uid.
     */
    public static Contact getContactIfNull(String uid) {
        Contact contact = Model.load(Contact.class, "userid=?", uid);
        if (contact == null && !TextUtils.isEmpty(uid)) {
            contact = new Contact();
            contact.userId = uid;
            long userId = Long.parseLong(uid);
            // tmpStrs[0] 为头像地址，tmpStrs[1] 为名字
            String[] tmpStrs = Contact.getNameAndHeadUrlByUid(TalkManager.INSTANCE.getContext(),userId);
            if (tmpStrs == null) {
                contact.userName = uid;
                TalkManager.sendUnknownUserBroadcase(uid);
                contact.headUrl = Utils.transFormIDToUrl(uid);
            } else {
                contact.userName = tmpStrs[1];
                contact.headUrl = tmpStrs[0];
            }
            contact.save();
        }
        return contact;
    }

    @Override
    public String toString() {
        return "Contact{"
                +"userId='"+userId+'\''
                +", userName='"+userName+'\''
                +", headUrl='"+headUrl+'\''
                +", isSendNotification="+isSendNotification
	            +", unreadCount="+unreadCount
	            +", maxMsgId="+maxMsgId
	            +", lastNotifyMsgId="+lastNotifyMsgId
	            +", pendingMaxMsgId="+pendingMaxMsgId
	            +'}';
    }

    @Override
    public void onAfterSave(boolean insert) {
        super.onAfterSave(insert);
        // Keeps the matching single-chat session in step with this contact's saved fields.
        Session session = Model.load(Session.class, "sid = ? and source = ?",userId, MessageSource.SINGLE);
        if(session!=null){
            session.loadFromContact(this);
            session.save();
        }
        //检查是否是公共账号
        try {
            long uid = Long.parseLong(userId);
            // Only newly inserted ids from 630000001 to 639999999 with no PublicAccount row send
            // the broadcast. A non-numeric userId fails to parse, and the catch swallows that.
            if (insert && uid >= 630000001 && uid <= 639999999L) {
                PublicAccount publicAccount = Model.load(PublicAccount.class, "account_id = ?",userId);
                if (publicAccount == null) {
                    Context context = TalkManager.INSTANCE.getContext();
                    Intent intent = new Intent(INSERT_PUBLIC_ACCOUT);
                    context.sendBroadcast(intent);
                }
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Index 0 is the head URL and index 1 the name. Null is returned only when the query throws,
     * including on a null cursor. With no matching row, the array holds two nulls.
     */
    public static String[] getNameAndHeadUrlByUid(Context context, long uid) {
        String[] tmpStrs = new String[2];
        Cursor cursor = null;
        String uidStr = Long.toString(uid);
        String whereStr = "uid=?";
        String argsStr[] = { uidStr };
        try {
            cursor = context.getContentResolver().
                    query(Uri.parse("content://com.meltavex.mobile.base/friend"), new String[] { "headurl", "name" },
                            whereStr, argsStr, null);
            if (cursor.moveToFirst()) {
                tmpStrs[0] = cursor.getString(cursor.getColumnIndexOrThrow("headurl"));
                tmpStrs[1] = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tmpStrs;
    }

    public boolean isTooManyUnreadcount(){
        // The limit is inclusive, so 40 unread already counts as too many. A null unreadCount
        // throws on unboxing.
        return unreadCount>=40?true:false;
    }

    /**
     * Creates the self contact if missing. The head URL is always overwritten, even with an empty
     * value.
     */
    public static void updateSelfHeadurl(String headUrl) {
        Contact self = Model.load(Contact.class, "userid = ?", TalkManager.INSTANCE.getUserId());
        if (self == null) {
            self = new Contact();
            self.userId = String.valueOf(TalkManager.INSTANCE.getUserId());
            self.userName = TalkManager.INSTANCE.getUserName();
        }
        self.headUrl = headUrl;
        self.save();
    }
}
