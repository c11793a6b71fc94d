/*
 * Public account model stored in public_account, unique by account_id, which also keeps a static
 * in-memory set of known account ids. The set is filled from every stored row in onCreate and
 * extended after each save; the shown code never removes from it. Each insert first merges with
 * any stored row of the same account_id and, if the account is still not activated, sends one
 * activation IQ. After every save the account is mirrored into the contact table as a
 * PUBLIC_ACCOUNT contact.
 */
package com.meltavex.mobile.android.network.talk.db.module;

import android.text.TextUtils;

import com.meltavex.mobile.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.meltavex.mobile.android.network.talk.actions.action.responsable.PublicAccountActivation;
import com.meltavex.mobile.android.network.talk.db.ContactType;
import com.meltavex.mobile.android.network.talk.db.orm.Model;
import com.meltavex.mobile.android.network.talk.db.orm.annotation.Column;
import com.meltavex.mobile.android.network.talk.db.orm.annotation.Table;

import java.util.HashSet;
import java.util.List;

@Table("public_account")
public class PublicAccount extends Model {

    private static final long serialVersionUID = 1114115588639215460L;
    @Column(value = "account_id", notNull = true, unique = true)
    public String accountId;
    @Column(value = "account_name", notNull = true)
    public String accountName;
    @Column(value = "headurl")
    public String headUrl;
    @Column(value = "mainurl")
    public String mainUrl;
    @Column(value = "desc")
    public String desc;
    @Column(value = "actived")
    public boolean hasActived = false; //表示当前版本有没激活
    @Column(value = "is_follow")
    public boolean isFriend = true; //表示当前登陆用户有没有关注它

    @Column(value = "follow_count")
    public Long followCount = 0L; //关注数
    @Column(value = "type")
    public int type = 1;
    @Column(value = "command")
    public String command = "";
    @Column(value = "cover_url")
    public String coverUrl; // 公众帐号的详情页背景图 
    @Column(value = "service_type")
    public int serviceType; // 1:服务号 2:订阅号3:官方 
    @Column(value = "two_div_code_url")
    public String twoDivCodeUrl; //公众帐号的两维码
    @Column(value = "action")
    public String action = "";
    @Column(value = "mini_app_switch")
    public boolean miniAppSwitch = false; //扩展应用开关
    @Column(value = "mini_app_pic")
    public String miniAppPic = ""; //扩展应用的icon
    @Column(value = "mini_app_url")
    public String miniAppUrl = ""; //扩展应用的面板地址

    public static final int SERVICE_TYPE_SERVICE = 1;
    public static final int SERVICE_TYPE_SUBSCRIBLE = 2;
    public static final int SERVICE_TYPE_OFFICIAL = 3;

    /**
     * Static, so every instance and caller sees the same set of account ids.
     */
    public static final HashSet<String> PUBLIC_ACCOUNTS = new HashSet<>();

    @Override
    protected void onCreate() {
        List<PublicAccount> accounts = Model.all(PublicAccount.class);
        for (PublicAccount account : accounts) {
            PUBLIC_ACCOUNTS.add(account.accountId);
        }
    }

    @Override
    public void onBeginSave(boolean insert) {
        super.onBeginSave(insert);
        if (insert) {
            // On insert, an existing row with the same account_id lends its id, its activation
            // flag and any cover or QR code URL the new object lacks, so a refetched account keeps
            // them and, if already activated, sends no second activation.
            PublicAccount account = Model.load(PublicAccount.class, "account_id = ?", accountId);
            if (account != null) {
                setId(account.getId());
                hasActived = account.hasActived;
                if (TextUtils.isEmpty(twoDivCodeUrl)) twoDivCodeUrl = account.twoDivCodeUrl;
                if (TextUtils.isEmpty(coverUrl)) coverUrl = account.coverUrl;
            }
        }
        if (!hasActived && insert) {
            // hasActived is set before sending, so the object being saved already records the
            // activation.
            hasActived = true;
            IqNodeMessage message = new IqNodeMessage(PublicAccountActivation.createNode(this), new PublicAccountActivation()) {
            };
            message.send();
        }
    }

    @Override
    public void onAfterSave(boolean insert) {
        super.onAfterSave(insert);
        // Contact.getContact receives the account's id, name and head URL; the contact is then
        // typed as a public account and saved on every save of this model.
        Contact contact = Contact.getContact(this.accountId, this.accountName, this.headUrl);
        contact.contactType = ContactType.PUBLIC_ACCOUNT;
        contact.save();
        PUBLIC_ACCOUNTS.add(accountId);
    }

    @Override
    public String toString() {
        return "PublicAccount{" +
                "accountId='" + accountId + '\'' +
                ", accountName='" + accountName + '\'' +
                ", headUrl='" + headUrl + '\'' +
                ", mainUrl='" + mainUrl + '\'' +
                ", desc='" + desc + '\'' +
                ", type=" + type +
                ", followCount=" + followCount +
                ", command='" + command + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", serviceType='" + serviceType + '\'' +
                ", twoDivCodeUrl='" + twoDivCodeUrl + '\'' +
                ", action='" + action + '\'' +
                ", hasActived='" + hasActived + '\'' +
                ", isFriend='" + isFriend + '\'' +
                '}';
    }

    public static void saveAfterFocus(String accountId, boolean isFriend) {
        // Does nothing when no row has this account_id, and a failing save is only printed, so
        // callers get no error.
        PublicAccount dbAccount = Model.load(PublicAccount.class, "account_id = ?", accountId);
        if (dbAccount != null) {
            dbAccount.isFriend = isFriend;
            try {
                dbAccount.save();
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
        }
    }
}
