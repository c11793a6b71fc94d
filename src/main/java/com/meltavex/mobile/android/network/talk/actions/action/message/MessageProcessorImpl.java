package com.meltavex.mobile.android.network.talk.actions.action.message;

import android.text.TextUtils;

import com.meltavex.mobile.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.meltavex.mobile.android.network.talk.actions.action.responsable.ObtainMessage;
import com.meltavex.mobile.android.network.talk.db.MessageSource;
import com.meltavex.mobile.android.network.talk.xmpp.IMessageNode;
import com.meltavex.mobile.android.network.talk.xmpp.node.Iq;
import com.meltavex.mobile.android.network.talk.xmpp.node.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class MessageProcessorImpl<T extends IMessageNode> implements IMessageProcessor<T> {

    static final ArrayList<String> DOWNLOADING = new ArrayList<String>();

    static private String key(MessageSource src, long sid) {
        return src.name() + ":" + sid;
    }

    static public void setDownloading(MessageSource src, long sid, boolean flag) {
        String key = key(src, sid);
        if (flag == true) {
            if (!DOWNLOADING.contains(key)) {
                DOWNLOADING.add(key);
            }
        } else {
            Iterator<String> iter = DOWNLOADING.iterator();
            while (iter.hasNext()) {
                if (iter.next().equals(key)) {
                    iter.remove();
                }
            }
        }
    }

    static public boolean isDownloading(MessageSource src, long sid) {
        return DOWNLOADING.contains(key(src, sid));
    }

    public void ignoreNode(T node) {
    }

    public void getIsolatedNode(T node) {
    }

    @Override
    public final void processMessage(T node, long sid, MessageSource src) {
        processMessage(node, sid, src, true);
    }

    public final void processMessage(T node, long sid, MessageSource src, boolean fromSnOrMsg) {
        processMessage(node, sid, src, fromSnOrMsg, false);
    }

    public final void processMessage(T node, final long sid, final MessageSource src, final boolean fromSrOrMsg,
                                     final boolean fromSn) {

        long last = Long.parseLong(TextUtils.isEmpty(node.getLastMsgId()) ? "0" : node.getLastMsgId());
        long now = Long.parseLong(node.getMsgId());
        long localMax = getLocalMaxMsgId(sid);

        com.meltavex.mobile.android.network.talk.utils.T.v("开始处理服务器下发的消息(session id :%d, source:%s)", sid, src.name());
        if (now <= localMax) {
            com.meltavex.mobile.android.network.talk.utils.T.v("server.msgid(%d) <= local.max(%d)", now, localMax);
            if (localMax == 0) {
                getLocalMsgInfoUtil().setFlag(sid, true);
            }
            ignoreNode(node);
            return;
        } else if (last != localMax && (localMax != 0 || fromSn)) {
            com.meltavex.mobile.android.network.talk.utils.T.v("server.last(%d) > local.max(%d) (need obtain lost messages)", last, localMax);
            getIsolatedNode(node);
            if (isDownloading(src, sid) == true) {
                updateLocalPendingMsgId(sid, now);
                com.meltavex.mobile.android.network.talk.utils.T.v("is downloading, set pending(%d)", now);
                return;
            }
            setDownloading(src, sid, true);

            final Iq queryNode = ObtainMessage.createNode(src, sid, localMax);
            IqNodeMessage create = new IqNodeMessage(queryNode, new ObtainMessageImpl(sid, src,
                    fromSrOrMsg || fromSn) {

                @Override
                public void onRecvErrorNode(Iq node) {
                    super.onRecvErrorNode(node);
                    MessageProcessorImpl.this.failed();
                }

                @Override
                public void onRecvMessages(List<Message> messages) {
                    super.onRecvMessages(messages);
                    MessageProcessorImpl.this.needUpdate(sid, isFault() || fromSn);
                }
            }) {
                @Override
                public void onStatusChanged(int status) {
                    super.onStatusChanged(status);
                    switch (status) {
                        case 3:
                        case 5:
                        case 6:
                            MessageProcessorImpl.setDownloading(src, sid, false);
                            break;
                        default:
                            break;
                    }

                }
            };

            create.send();
        } else {
            // server.last == local.max, or local.max == 0 and not from sn
            com.meltavex.mobile.android.network.talk.utils.T.v("server.last(%d) == local.max(%d) || local.last == 0, update...", last, localMax);
            updateLocalMaxMsgId(sid, now);
            getRightNode(node);
        }
        com.meltavex.mobile.android.network.talk.utils.T.v("处理结束");
    }

    public final long getLocalMaxMsgId(long sid) {
        return getLocalMsgInfoUtil().getLocalMaxMsgId(sid);
    }

    public final void updateLocalMaxMsgId(long sid, long msgKey) {
        getLocalMsgInfoUtil().updateLocalMaxMsgId(sid, msgKey);
    }

    public final void updateLocalPendingMsgId(long sid, long msgKey) {
        getLocalMsgInfoUtil().updateLocalPendingMsgId(sid, msgKey);
    }
}
