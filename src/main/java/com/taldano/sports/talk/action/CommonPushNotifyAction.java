/*
 * Handles server pushes whose Body type is "pushcommon": checkActionType matches the type, and
 * onRecvNode shows one common-push notification per message in the body through
 * CommonPushNewsManager.
 */
package com.taldano.sports.talk.action;

import com.taldano.sports.commonpush.CommonPushNewsManager;
import com.meltavex.mobile.android.network.talk.Action;
import com.meltavex.mobile.android.network.talk.xmpp.node.Body;
import com.meltavex.mobile.android.network.talk.xmpp.node.PushMessage;

/**
 * 服务器推送常规消息通知Action
 * 依赖类：{@link CommonPushNewsManager},{@link Body}
 */
public class CommonPushNotifyAction extends Action<Body> {
    /**
     * 服务器推送关键字类型
     */
    public static final String ACTION_TYPE = "pushcommon";

    public CommonPushNotifyAction() {
        super(Body.class);
    }

    @Override
    public void onRecvNode(Body body) {
        for (PushMessage m : body.pushMessages) {
            CommonPushNewsManager.getInstance().showCommonPushNotification(m.getValue());
        }
    }

    @Override
    public boolean checkActionType(Body packet) throws Exception {
        // Comparing from the constant side makes a null type give false instead of throwing.
        return ACTION_TYPE.equals(packet.type);
    }

}
