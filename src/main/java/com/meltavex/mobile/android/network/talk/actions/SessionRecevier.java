/*
 * Tracks which chat session is on screen and how often each session has been opened since the last
 * connection, using broadcasts. send() packs a session id, source name and shown flag into an
 * intent, and onReceive passes the work to DBEvent.sendDbRequest, whose dbOperation updates the
 * static session state. On the first shown open of a session that has stored messages and no
 * download running, it sends an Iq query and tells TalkManager to refresh when messages arrive. A
 * "connection_success" broadcast resets every recorded openCount to 0, so the next open queries
 * again.
 */
package com.meltavex.mobile.android.network.talk.actions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltavex.mobile.android.network.talk.TalkManager;
import com.meltavex.mobile.android.network.talk.actions.action.message.BaseSendAction;
import com.meltavex.mobile.android.network.talk.actions.action.message.IGetLocalMsgInfo;
import com.meltavex.mobile.android.network.talk.actions.action.message.MessageProcessorImpl;
import com.meltavex.mobile.android.network.talk.actions.action.message.ObtainMessageImpl;
import com.meltavex.mobile.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.meltavex.mobile.android.network.talk.actions.action.responsable.ObtainMessage;
import com.meltavex.mobile.android.network.talk.db.BaseTalkDao;
import com.meltavex.mobile.android.network.talk.db.MessageDirection;
import com.meltavex.mobile.android.network.talk.db.MessageSource;
import com.meltavex.mobile.android.network.talk.db.MessageStatus;
import com.meltavex.mobile.android.network.talk.db.MessageType;
import com.meltavex.mobile.android.network.talk.eventhandler.SampleDBUIRequest;
import com.meltavex.mobile.android.network.talk.eventhandler.actions.DBEvent;
import com.meltavex.mobile.android.network.talk.utils.L;
import com.meltavex.mobile.android.network.talk.utils.T;
import com.meltavex.mobile.android.network.talk.xmpp.node.Iq;
import com.meltavex.mobile.android.network.talk.xmpp.node.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds shared static state: CURRENT_OPENED_SESSION is one instance whose fields are overwritten
 * in place, and OPENED_SESSION keeps one entry per (id, source) pair added by checkSession;
 * nothing here removes entries, only their openCount is reset.
 */
public class SessionRecevier extends BroadcastReceiver {
	
	//当前打开的会话
	public static final OpenedSession CURRENT_OPENED_SESSION = new OpenedSession();
	//所有打开过的会话
	public static final List<OpenedSession> OPENED_SESSION = Collections.synchronizedList(new ArrayList<OpenedSession>());
	/**
	 * 打开、关闭会话
	 */
	public static final String ACTION = "com.meltavex.mobile.android.talk.SESSION";
	public static final String SESSION_ID = "session_id";
	public static final String SESSION_TYPE = "session_type";
	/**
	 * If this extra is missing, onReceive treats the session as shown.
	 */
	public static final String SESSION_SHOWN = "session_shown";
	
	/**
	 * @param shown 是否显示了聊天界面,当从聊天界面回退进入这个方法时,shown为false
	 */
	public static void send(String session_id, MessageSource type, boolean shown) {
		Intent openSessionIntent = new Intent(ACTION);
		openSessionIntent.putExtra(SESSION_ID, session_id);
		// The source travels as its enum name so onReceive can rebuild it with
		// MessageSource.valueOf, which throws for any name that is not a constant.
		openSessionIntent.putExtra(SESSION_TYPE, type.name());
		openSessionIntent.putExtra(SESSION_SHOWN, shown);
		TalkManager.INSTANCE.getContext().sendBroadcast(openSessionIntent);
	}

	@Override
	public void onReceive(Context context, final Intent intent) {
		
		// Only two actions do anything: ACTION and the literal "connection_success"; any other
		// action is ignored.
		if (ACTION.equals(intent.getAction())) {
			DBEvent.sendDbRequest(new SampleDBUIRequest() {
				
				@Override
				public void dbOperation() {
					String session_id = intent.getStringExtra(SESSION_ID);
					MessageSource session_type = MessageSource.valueOf(intent.getStringExtra(SESSION_TYPE));
					Boolean isShown = intent.getBooleanExtra(SESSION_SHOWN, true);
					L.v("OpenedSession receiver onRecv(id:%s, type:%s, isShow:%b)", session_id, session_type.name(), isShown);

					if(isShown) {
						// Returns the existing entry for this id and source, or appends a new one,
						// so repeat opens share one counter.
						OpenedSession session = checkSession(session_id, session_type);
						// A count of 0 means the first open since the entry was made or since the
						// last connection reset; e.g. open, go back, open again: the second open
						// sees 1 and skips the server query.
						if(session.openCount == 0) {
							L.v("第一次进入(sessionId = %s, type = %s)", session_id, session_type.name());
							IGetLocalMsgInfo localMsgInfo = null;
							MessageSource flag = null;
							// GROUP selects the group implementation; every other source, SINGLE
							// included, falls to the single-chat one.
							switch (session_type) {
							case GROUP:
								localMsgInfo = BaseSendAction.GROUP_CHAT_PENGMSG_IMPL;
								flag = MessageSource.GROUP;
								break;
							default:
								localMsgInfo = BaseSendAction.SINGLE_CHAT_PENGMSG_IMPL;
								flag = MessageSource.SINGLE;
								break;
							}
							// The session id must be numeric here, or parseLong throws
							// NumberFormatException inside dbOperation.
							long session_id_l = Long.parseLong(session_id);
							// Counts this session's non-INFO history rows that were either sent
							// and confirmed as SEND_SUCCESS or received from the server; pending
							// or failed sends do not count.
							long local_count = BaseTalkDao.queryLong("select COUNT(*) from history where to_id = ? and msg_source = ? and type <> ? "
									+ "and ((direction = ? and status = ?) or direction = ?)", new String[]{session_id, session_type.name(), MessageType.INFO.name(),
									MessageDirection.SEND_TO_SERVER.name(), MessageStatus.SEND_SUCCESS.name(), MessageDirection.RECV_FROM_SERVER.name()});
							T.v("session msg count :%d", local_count);
							boolean downing = MessageProcessorImpl.isDownloading(flag, session_id_l);
							// Queries only when no download is already running for this session
							// and at least one counted message exists; with zero stored messages
							// nothing is fetched here.
							if(!downing && local_count > 0) {
								// The query is anchored at the highest message id stored locally
								// for this session.
								Iq iq = ObtainMessage.createNode(session_type, session_id_l, localMsgInfo.getLocalMaxMsgId(session_id_l));
								ObtainMessageImpl anInterface = new ObtainMessageImpl(session_id_l, session_type, false) {

									@Override
									public void onRecvMessages(List<Message> list) {
										// The base handling runs first so the received list is
										// processed before TalkManager is told to refresh this
										// session.
										super.onRecvMessages(list);
										TalkManager.INSTANCE.onUpdate(session_type, session_id_l);
									}
									
								};
								new IqNodeMessage(iq, anInterface).send();
							}
						}
						// The count grows on every shown open, not just the first, and is mirrored
						// into CURRENT_OPENED_SESSION.
						session.openCount++;
						CURRENT_OPENED_SESSION.id = session_id;
						CURRENT_OPENED_SESSION.source = session_type;
						CURRENT_OPENED_SESSION.openCount = session.openCount;
					} else {
						// Only the id is cleared; source and openCount keep their last values, but
						// isCurrentSession fails because "" matches no real session id.
						CURRENT_OPENED_SESSION.id = "";
					}
				}
				
				@Override
				public void onDbOperationFinishInUI() {

				}
			});
		} else if ("connection_success".equals(intent.getAction())) {
			DBEvent.sendDbRequest(new SampleDBUIRequest() {
				
				@Override
				public void dbOperation() {
					for(OpenedSession s : OPENED_SESSION) {
						// A zero count makes the next shown open of each session query the server
						// again.
						s.openCount = 0;
					}
				}
				
				@Override
				public void onDbOperationFinishInUI() {

				}
			});
		}
		 
	}
	
	/**
	 * True only when id and source both match and openCount is above 0.
	 */
	public static boolean isCurrentSession(String id, MessageSource source) {
		return CURRENT_OPENED_SESSION.id.equals(id) 
				&& CURRENT_OPENED_SESSION.source.equals(source)
				&& CURRENT_OPENED_SESSION.openCount > 0;
	}
	
	private static OpenedSession checkSession(String sessionId, MessageSource source) {
		for(OpenedSession s : OPENED_SESSION) {
			if (s.id.equals(sessionId) && s.source == source) {
				return s;
			}
		}
		
		OpenedSession news = new OpenedSession(sessionId, source);
		OPENED_SESSION.add(news);
		return news;
	}
}
