package com.taldano.sports.talk.action;

import android.util.Log;

import com.meltavex.mobile.android.network.talk.Action;
import com.meltavex.mobile.android.network.talk.actions.SessionRecevier;
import com.meltavex.mobile.android.network.talk.actions.action.BaseStatusNotification;
import com.meltavex.mobile.android.network.talk.actions.action.InvitedNewRoomAction;
import com.meltavex.mobile.android.network.talk.actions.action.NotifyRoomInfoAction;
import com.meltavex.mobile.android.network.talk.actions.action.SomeoneKickedAction;
import com.meltavex.mobile.android.network.talk.actions.action.SomeoneQuitRoomAction;
import com.meltavex.mobile.android.network.talk.actions.action.message.InfoMessageAction;
import com.meltavex.mobile.android.network.talk.actions.action.message.PresenceMessageAction;
import com.meltavex.mobile.android.network.talk.actions.action.message.RecvGroupChatMessage;
import com.meltavex.mobile.android.network.talk.actions.action.message.RecvSingleChatMessage;
import com.meltavex.mobile.android.network.talk.db.MessageSource;
import com.meltavex.mobile.android.network.talk.db.module.MessageHistory;
import com.meltavex.mobile.android.network.talk.db.module.Room;
import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;
import com.meltavex.mobile.android.network.talk.xmpp.node.Presence;

import java.util.ArrayList;
import java.util.List;

/**
 * The standing actions of the chat part of the talk channel. The talk library stores what they
 * receive (messages, unread counts, rooms and members, sessions); the app has no chat screen, so
 * the callbacks left to the app only log.
 */
public final class ChatActions {

    private static final String TAG = "ChatActions";

    private ChatActions() {
    }

    public static final RecvSingleChatMessage SINGLE_CHAT = new RecvSingleChatMessage() {
        @Override
        public void onRecvMessage(List<MessageHistory> messages) {
            Log.d(TAG, "single chat messages: " + messages.size());
        }

        @Override
        public void onUpdate(long sid) {
            Log.d(TAG, "single chat updated: " + sid);
        }
    };

    public static final RecvGroupChatMessage GROUP_CHAT = new RecvGroupChatMessage() {
        @Override
        public void onRecvMessage(List<MessageHistory> messages) {
            Log.d(TAG, "group chat messages: " + messages.size());
        }

        @Override
        public void onUpdate(long sid) {
            Log.d(TAG, "group chat updated: " + sid);
        }
    };

    /**
     * Every standing chat action, in dispatch order.
     */
    public static List<Action<? extends XMPPNode>> create() {
        List<Action<? extends XMPPNode>> actions = new ArrayList<Action<? extends XMPPNode>>();
        actions.add(SINGLE_CHAT);
        actions.add(GROUP_CHAT);
        actions.add(new InfoMessageAction() {
            @Override
            public void onRecvMessage(MessageHistory msg) {
                Log.d(TAG, "info message in " + msg.sessionId + ": " + msg.data0);
            }

            @Override
            public void onUpdateMessage(String sid) {
                Log.d(TAG, "alert in " + sid);
            }
        });
        actions.add(new BaseStatusNotification(Presence.class) {
            @Override
            public void clearNotify(Integer count) {
                Log.d(TAG, "no unread messages left");
            }

            @Override
            protected void upDateGroupsInfo(ArrayList<Long> roomSet) {
                for (Long roomId : roomSet) {
                    Room.sendQueryRoomInfo(String.valueOf(roomId));
                }
            }

            @Override
            protected boolean isSessionShowing(long sessionId) {
                return SessionRecevier.CURRENT_OPENED_SESSION.id.equals(String.valueOf(sessionId));
            }

            @Override
            public void sendNotify(MessageSource src, String sessionId, String userName, int unreadCount,
                    boolean shown) {
                Log.d(TAG, "unread " + src + " " + sessionId + " (" + userName + "): " + unreadCount);
            }
        });
        actions.add(new InvitedNewRoomAction());
        actions.add(new NotifyRoomInfoAction());
        actions.add(new SomeoneKickedAction());
        actions.add(new SomeoneQuitRoomAction());
        actions.add(new PresenceMessageAction() {
            @Override
            public void onRecvMessage(MessageHistory msg) {
                Log.d(TAG, "room notice in " + msg.sessionId + ": " + msg.data0);
            }
        });
        return actions;
    }
}
