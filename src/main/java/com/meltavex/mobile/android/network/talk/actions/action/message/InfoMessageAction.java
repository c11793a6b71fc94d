package com.meltavex.mobile.android.network.talk.actions.action.message;

import android.text.TextUtils;

import com.meltavex.mobile.android.network.talk.Action;
import com.meltavex.mobile.android.network.talk.actions.MessageUtils;
import com.meltavex.mobile.android.network.talk.db.BaseTalkDao;
import com.meltavex.mobile.android.network.talk.db.MessageDirection;
import com.meltavex.mobile.android.network.talk.db.MessageStatus;
import com.meltavex.mobile.android.network.talk.db.MessageType;
import com.meltavex.mobile.android.network.talk.db.module.MessageHistory;
import com.meltavex.mobile.android.network.talk.eventhandler.EventType;
import com.meltavex.mobile.android.network.talk.eventhandler.NodeMessage;
import com.meltavex.mobile.android.network.talk.utils.T;
import com.meltavex.mobile.android.network.talk.xmpp.node.Ack;
import com.meltavex.mobile.android.network.talk.xmpp.node.Message;

public abstract class InfoMessageAction extends Action<Message> {

    public InfoMessageAction() {
        super(Message.class);
    }

    @Override
    public final void onRecvNode(Message node) {
        MessageHistory msg = MessageHistory.getTemplateFromNode(node);
        if (msg != null) {
            Ack ack = MessageUtils.getDeliveryReportNode(node);
            new NodeMessage<Ack>(ack, EventType.DIRECT).send();

            msg.direction = MessageDirection.RECV_FROM_SERVER;
            msg.status = MessageStatus.SEND_SUCCESS;
            msg.type = MessageType.INFO;

            // 处理系统消息
            if (node.info != null) {
                switch (msg.source) {
                    case GROUP:
                        msg.msgKey = BaseSendAction.GROUP_CHAT_PENGMSG_IMPL.getLocalMaxMsgId(Long
                                .parseLong(msg.sessionId));
                        break;
                    default:
                        msg.msgKey = BaseSendAction.SINGLE_CHAT_PENGMSG_IMPL.getLocalMaxMsgId(Long
                                .parseLong(msg.sessionId));
                        break;
                }
                msg.data0 = node.info.description;
            } else if (node.error != null) {
                switch (msg.source) {
                    case GROUP:
                        msg.msgKey = BaseSendAction.GROUP_CHAT_PENGMSG_IMPL.getLocalMaxMsgId(Long
                                .parseLong(msg.sessionId));
                        break;
                    default:
                        msg.msgKey = BaseSendAction.SINGLE_CHAT_PENGMSG_IMPL.getLocalMaxMsgId(Long
                                .parseLong(msg.sessionId));
                        break;
                }
                msg.data0 = node.error.description;
            } else if (node.alert != null && !TextUtils.isEmpty(node.alert.richdesc)) {
                msg.data0 = node.alert.richdesc;
                msg.data1 = node.alert.code;
                msg.data2 = node.getFromId();
                msg.msgKey = Long.parseLong(node.alert.msgkey);
                long count = BaseTalkDao.queryLong(
                        "select COUNT(*) from history where msg_key = ? and direction = ? and type <> ?", new String[] {
                                Long.toString(msg.msgKey), MessageDirection.RECV_FROM_SERVER.name(),
                                MessageType.INFO.name() });
                if (count == 0) {
                    T.v("收到举报消息(code:%s, msgkey:%d, desc:%s),但是本地DB没有对应的msg或者是讨论组的举报信息，举报消息丢弃之", msg.data1, msg.msgKey, msg.data0);
                    return;
                }
            } else {
                // 啥也不是都不处理
                return;
            }

            msg.save();
            if (!TextUtils.isEmpty(msg.data1)) {
                onUpdateMessage(msg.sessionId);
            } else {
                onRecvMessage(msg);
            }
        }
    }

    @Override
    public boolean checkActionType(Message node) throws Exception {
        return node.info != null || node.alert != null || node.error != null;
    }

    public abstract void onRecvMessage(MessageHistory msg);

    public abstract void onUpdateMessage(String sid);

}
