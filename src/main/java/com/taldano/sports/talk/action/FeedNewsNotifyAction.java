/*
 * Handles server pushes of type "pushnotify": checkActionType matches that type, and onRecvNode
 * reloads the news list from the network and then shows one feed-news notification per pushed
 * message.
 */
package com.taldano.sports.talk.action;

import com.taldano.sports.fragment.news.NewsDataManager;
import com.taldano.sports.fragment.news.NewsNotificationManager;
import com.meltavex.mobile.android.network.talk.Action;
import com.meltavex.mobile.android.network.talk.xmpp.node.Body;
import com.meltavex.mobile.android.network.talk.xmpp.node.PushMessage;

/**
 * 服务器推送社区新闻消息通知Action
 * 依赖类：{@link NewsNotificationManager},{@link Body}
 */
public class FeedNewsNotifyAction extends Action<Body> {
    /**
     * 服务器推送关键字类型
     */
    public static final String ACTION_TYPE = "pushnotify";

    public FeedNewsNotifyAction() {
        super(Body.class);
    }

    @Override
    public void onRecvNode(Body body) {
        //收到后刷新列表数据
        NewsDataManager.getInstance().loadNewsFromNet(false);
        // The reload is started before the notifications, so it runs even when the body carries no
        // messages.
        for (PushMessage m : body.pushMessages) {
            NewsNotificationManager.getInstance()
                    .showFeedNewsNotification(m.getValue());
        }
    }

    @Override
    public boolean checkActionType(Body packet) throws Exception {
        return ACTION_TYPE.equals(packet.type);
    }

}
