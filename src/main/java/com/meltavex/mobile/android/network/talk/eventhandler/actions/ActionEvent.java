/*
 * Handles ACTION events on the event thread, tracking messages that await a reply and the actions
 * that will process replies. Sending records a message, sends it through ConnectionManager and
 * schedules a timeout. A timeout or failure either resends within a retry window or drops the
 * message. An incoming node clears the pending messages of its action and is passed to that
 * action, inside a transaction when the action asks.
 */
package com.meltavex.mobile.android.network.talk.eventhandler.actions;

import android.os.Handler;
import android.util.Pair;

import com.meltavex.mobile.android.network.talk.Action;
import com.meltavex.mobile.android.network.talk.ResponsableNodeMessage;
import com.meltavex.mobile.android.network.talk.actions.action.message.ChatResponsableMessage;
import com.meltavex.mobile.android.network.talk.db.orm.ActiveAndroid;
import com.meltavex.mobile.android.network.talk.eventhandler.AbstractEvent;
import com.meltavex.mobile.android.network.talk.eventhandler.EventHandlerThread;
import com.meltavex.mobile.android.network.talk.eventhandler.EventType;
import com.meltavex.mobile.android.network.talk.messagecenter.Connection;
import com.meltavex.mobile.android.network.talk.messagecenter.ConnectionManager;
import com.meltavex.mobile.android.network.talk.messagecenter.Utils;
import com.meltavex.mobile.android.network.talk.utils.T;
import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;
import com.meltavex.mobile.android.network.talk.xmpp.node.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ActionEvent extends AbstractEvent {

    /**
     * Registered actions, added without duplicates by handlerMessage; clearActions drops those
     * flagged for deletion after a reply.
     */
    public final static LinkedList<Action<? extends XMPPNode>> ACTIONS = new LinkedList<Action<? extends XMPPNode>>();

    /**
     * Messages sent and not yet answered, nor finally failed or timed out.
     */
    private final static ArrayList<ResponsableNodeMessage> MESSAGES = new ArrayList<ResponsableNodeMessage>();

    /**
     * Collects the local ids of pending chat messages only; other message kinds are skipped, so
     * the list can be shorter than MESSAGES.
     */
    public static List<String> getMessageLocalIds() {
        ArrayList<String> ids = new ArrayList<String>(MESSAGES.size());
        for (ResponsableNodeMessage nodeMsg : MESSAGES) {
            if (nodeMsg instanceof ChatResponsableMessage) {
                String localId = ((Message) ((ChatResponsableMessage) nodeMsg).getNode()).richBody.localId;
                ids.add(localId);
            }
        }
        return ids;
    }

    /**
     * Reply timeout: 30000 ms on Wi-Fi, 60000 ms otherwise; also used as the delay before
     * resending a failed message.
     */
    public static long getTimeoutValue() {
        return Utils.isWifiOn() ? TimeUnit.SECONDS.toMillis(30) : TimeUnit
                .SECONDS.toMillis(60);
    }

    /**
     * Queues a status-5 ACTION message carrying obj, so removeMessages with the same obj can
     * cancel it before it fires.
     */
    private void sendTimeoutMessage(Object obj) {
        android.os.Message m = EventHandlerThread.getMessage(EventType.ACTION);
        m.arg1 = 5;
        m.obj = obj;
        EventHandlerThread.INSTANCE.mHandler
                .sendMessageDelayed(m, getTimeoutValue());
    }

    @Override
    public void handlerMessage(android.os.Message msg) {
        Handler handler = EventHandlerThread.INSTANCE.mHandler;
        switch (msg.arg1) {
        case 2:
            ResponsableNodeMessage nodeMsg = (ResponsableNodeMessage) msg.obj;
            if (!MESSAGES.contains(nodeMsg)) {
                MESSAGES.add(nodeMsg);
            }
            if (!ACTIONS.contains(nodeMsg.getAction())) {
                ACTIONS.add(nodeMsg.getAction());
            }
            T.v("ACTION:SENDING add actions(%d)", nodeMsg.getAction()
                    .hashCode());

            // Subscribers see the sending status before the network send happens.
            nodeMsg.setStatus(msg.arg1);
            ConnectionManager.sendMessage(nodeMsg);
            sendTimeoutMessage(nodeMsg);
            break;
        case 3:
        case 5:
            nodeMsg = (ResponsableNodeMessage) msg.obj;
            // Cancels pending ACTION messages carrying this message, such as its queued timeout,
            // so a single outcome is not handled twice.
            handler.removeMessages(EventType.ACTION.ordinal(), nodeMsg);

            // Resends only if retries are enabled and less than 4 minutes (240000 ms) have passed
            // since getAddQueueTime; for example, a message queued 250 seconds ago is dropped.
            if (System.currentTimeMillis() - nodeMsg.getAddQueueTime() < TimeUnit.MINUTES
                    .toMillis(4) && nodeMsg.needRetry()) {
                if (msg.arg1 == 5) {
                    T.v("ACTION:TIMEOUT retry actions(%d)", nodeMsg.getAction()
                            .hashCode());
                } else {
                    T.v("ACTION:FAILED  retry actions(%d)", nodeMsg.getAction()
                            .hashCode());
                }
                nodeMsg.retry();
                // A timeout resends at once; a failure waits one timeout period. Each resend
                // passes through case 2 again, which adds the message and action to the lists
                // only if the message is not already tracked.
                if (msg.arg1 == 5) {
                    nodeMsg.send();
                } else {
                    nodeMsg.sendDelayed((int)getTimeoutValue());
                }

            } else {
                // Giving up: the message leaves the connection, subscribers get the final status,
                // and both tracking lists forget it.
                Connection.removeItem(nodeMsg);
                nodeMsg.setStatus(msg.arg1);
                if (msg.arg1 == 5) {
                    T.v("ACTION:TIMEOUT remove actions(%d)", nodeMsg.getAction()
                            .hashCode());
                } else {
                    T.v("ACTION:FAILED  remove actions(%d)", nodeMsg.getAction()
                            .hashCode());
                }
                
                ACTIONS.remove(nodeMsg.getAction());
                MESSAGES.remove(nodeMsg);
            }
            break;
        // Status 4 only forwards the status; the message stays tracked and its timeout stays
        // queued.
        case 4:
            nodeMsg = (ResponsableNodeMessage) msg.obj;
            nodeMsg.setStatus(msg.arg1);
            break;
        case 6:
            @SuppressWarnings("unchecked")
            Pair<Action<? extends XMPPNode>, XMPPNode> pair = (Pair<Action<? extends XMPPNode>, XMPPNode>) msg.obj;
            Action<? extends XMPPNode> action = pair.first;
            // Cancels pending ACTION messages whose obj is the action itself.
            handler.removeMessages(EventType.ACTION.ordinal(), action);

            if (action.isDeleteActionAfterRecv()) {
                T.v("ACTION:RECV_NODE remove actions(%d)", action.hashCode());
                ACTIONS.remove(action);
            }

            // Each pending message bound to this action gets status 6, loses its queued timeout
            // and leaves the list; removing through the iterator avoids a
            // ConcurrentModificationException.
            Iterator<ResponsableNodeMessage> iterator = MESSAGES.iterator();
            while (iterator.hasNext()) {
                nodeMsg = iterator.next();
                if (nodeMsg.getAction() == action) {
                    nodeMsg.setStatus(msg.arg1);
                    handler.removeMessages(EventType.ACTION.ordinal(), nodeMsg);
                    iterator.remove();
                }
            }
            // Commits only if handleXMPPNode returns normally; endTransaction in the finally block
            // runs either way.
            if (action.needTransaction()) {
                ActiveAndroid.beginTransaction();
                try {
                    ((Action) action).handleXMPPNode(pair.second);
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            } else {
                ((Action) action).handleXMPPNode(pair.second);
            }
            break;
        }
    }

    /**
     * 移除收到结果后应删除的Action
     */
    public static void clearActions() {
        // Removes each action flagged isDeleteActionAfterRecv, going through the iterator so the
        // list can shrink during the loop.
        Iterator<Action<? extends XMPPNode>> iterator = ACTIONS.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isDeleteActionAfterRecv()) {
                iterator.remove();
            }
        }
    }

}
