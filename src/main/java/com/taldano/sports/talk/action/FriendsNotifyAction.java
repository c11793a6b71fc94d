/*
 * Handles server pushes of type "pushspecialfocus" about friends: checkActionType matches the
 * type, and onRecvNode passes each pushed message's value to NewsNotificationManager as a friends
 * notification.
 */
package com.taldano.sports.talk.action;

import com.taldano.sports.fragment.news.NewsNotificationManager;
import com.meltavex.mobile.android.network.talk.Action;
import com.meltavex.mobile.android.network.talk.xmpp.node.Body;
import com.meltavex.mobile.android.network.talk.xmpp.node.PushMessage;

/**
 * 服务器推送与好友相关消息通知Action
 * 依赖类：{@link NewsNotificationManager},{@link Body}
 */
public class FriendsNotifyAction extends Action<Body> {

    /**
     * 服务器推送关键字类型
     */
    public static final String ACTION_TYPE = "pushspecialfocus";

    public FriendsNotifyAction() {
        super(Body.class);
    }

    @Override
    public void onRecvNode(Body body) {
        for (PushMessage m : body.pushMessages) {
            NewsNotificationManager.getInstance().showAboutFriendsNotification(m.getValue());
        }
    }

    @Override
    public boolean checkActionType(Body packet) throws Exception {
        // A null type yields false, since equals is called on the constant.
        return ACTION_TYPE.equals(packet.type);
    }
}
