package com.meltavex.mobile.android.network.talk.actions.action.message;

import com.meltavex.mobile.android.network.talk.actions.MessageUtils;
import com.meltavex.mobile.android.network.talk.actions.SessionRecevier;
import com.meltavex.mobile.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.meltavex.mobile.android.network.talk.actions.action.responsable.ObtainMessage;
import com.meltavex.mobile.android.network.talk.db.BaseTalkDao;
import com.meltavex.mobile.android.network.talk.db.MessageDirection;
import com.meltavex.mobile.android.network.talk.db.MessageSource;
import com.meltavex.mobile.android.network.talk.db.MessageStatus;
import com.meltavex.mobile.android.network.talk.db.module.Contact;
import com.meltavex.mobile.android.network.talk.db.module.MessageHistory;
import com.meltavex.mobile.android.network.talk.db.module.Room;
import com.meltavex.mobile.android.network.talk.db.orm.Model;
import com.meltavex.mobile.android.network.talk.db.orm.query.Delete;
import com.meltavex.mobile.android.network.talk.db.orm.query.Update;
import com.meltavex.mobile.android.network.talk.eventhandler.EventType;
import com.meltavex.mobile.android.network.talk.eventhandler.NodeMessage;
import com.meltavex.mobile.android.network.talk.utils.T;
import com.meltavex.mobile.android.network.talk.xmpp.node.Ack;
import com.meltavex.mobile.android.network.talk.xmpp.node.Iq;
import com.meltavex.mobile.android.network.talk.xmpp.node.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 聊天消息拉取的返回动作实现
 */
public class ObtainMessageImpl extends ObtainMessage {
	/** 消息的相互比较实现 */
	static final Comparator<Message> MESSAGE_COMPARATOR = new Comparator<Message>() {
		@Override
		public int compare(Message lhs, Message rhs) {
			// Sorts ascending by lastMsgkey parsed as a long, so index 0 is the oldest message in
			// the batch. A non-numeric key throws NumberFormatException.
			return (int)(Long.parseLong(lhs.lastMsgkey) - Long.parseLong(rhs.lastMsgkey));
		}
	};
	
	final long kSid;
	final MessageSource kSource;
	boolean mIsFault = false;	//是否拼接失败
	final boolean kFromSrOrMsg;	//是否记录未读消息数
	final IGetLocalMsgInfo kGetLocal;
	
	/**
	 * 构造函数
	 * @param id 会话ID
	 * @param source 会话类型
	 * @param fromSrOrMsg 是否为Sr和Msg的上线包
	 */
	public ObtainMessageImpl(long id, MessageSource source, boolean fromSrOrMsg) {
		kSid = id;
		kSource = source;
		kFromSrOrMsg = fromSrOrMsg;
		switch (kSource) {
		case GROUP:
			kGetLocal = BaseSendAction.GROUP_CHAT_PENGMSG_IMPL;
			break;
		default:
			kGetLocal = BaseSendAction.SINGLE_CHAT_PENGMSG_IMPL;
			break;
		}
	}

	public boolean isFault() {
		return mIsFault;
	}

	@Override
	public void onRecvMessages(List<Message> msgNodes) {
		// Later steps read the first and last elements, so an empty batch has to stop here.
		if (msgNodes.isEmpty())
			return;
		
		String strSession = String.valueOf(kSid);
		long localMax = kGetLocal.getLocalMaxMsgId(kSid);
		
		Collections.sort(msgNodes, MESSAGE_COMPARATOR);
		long serverOldestMsgId = Long.parseLong(msgNodes.get(0).lastMsgkey);
		
		T.v("获取最新消息中的最旧的lastMsgid(%d)", serverOldestMsgId);
		
		ArrayList<MessageHistory> msgModules = new ArrayList<MessageHistory>();
		boolean needCleanLocal = false;	// 是否需要清除
		// A gap exists when the newest local id is below the oldest fetched one. For example,
		// local max 100 and oldest fetched 105 means local history can't join up, so it is
		// cleared.
		mIsFault = localMax < serverOldestMsgId;
		
		if (mIsFault) {
			T.v("本地拼接失败，清除session(%d)下的有效消息", kSid);
			needCleanLocal = true;
			// Clears received rows and sent rows, but keeps sent rows still in SEND_ING, so
			// outgoing messages in flight survive.
			new Delete().from(MessageHistory.class)
				.where("to_id = ? and (direction = ? or (direction = ? and status <> ?)) and msg_source = ?", 
					kSid, MessageDirection.RECV_FROM_SERVER, 
					MessageDirection.SEND_TO_SERVER, MessageStatus.SEND_ING, kSource)
				.execute();
		}
		
		// 挨个保存消息
		for (Message msg : msgNodes) {
			msgModules.addAll(saveMessageNode2Local(msg));
		}
		
		// 设置该session的未读纪录
		if (kFromSrOrMsg) {
			// Counts only the messages saved in this batch.
			int unreadCount = MessageHistory.getUnreadCount(msgModules);
			switch (kSource) {
			case GROUP: {
				// Assumes the batch produced at least one saved row.
				Room room = msgModules.get(0).room;
				// The old rows were deleted above, so the count is replaced instead of added to.
				if (needCleanLocal) {
					// 已经被Delete
					room.unreadCount = unreadCount;
				}
				else {
					room.unreadCount += unreadCount;
				}
				T.v("[obtain message] set room(%s).unreadCount = %d", room.roomId, room.unreadCount);
				room.save();
			} break;
			case SINGLE: {
				Contact contact = Model.load(
						Contact.class, "userid = ?", (msgModules.get(0)).sessionId);
				if (contact != null) {
					if (needCleanLocal) {
						// 已经被Delete
						contact.unreadCount = unreadCount;
					}
					else {
						contact.unreadCount += unreadCount;
					}
					T.v("[obtain message] set contact(%s).unreadCount = %d", contact.userId, contact.unreadCount);
					contact.save();
				}
			} break;
			}// END: switch (kSource)
			
			// 初始化session拆包标示位
			if (mIsFault) {
				// Set only on a gap and only for Sr/Msg login packets.
				BaseTalkDao.setSnFlag(kSource, strSession, true);
			}
		}// END: if fromSR
		
		//　更新
		serverOldestMsgId = Long.parseLong(msgNodes.get(msgNodes.size() - 1).msgkey);
		kGetLocal.updateLocalMaxMsgId(kSid, serverOldestMsgId);
		// Failed sends in this session that still have msg_key 0 take the new newest key.
		new Update(MessageHistory.class)
			.set("msg_key = ?", serverOldestMsgId)
			.where("to_id = ? and msg_source = ? and msg_key = ? and status = ?", 
					kSid, kSource, 0, MessageStatus.SEND_FAILED)
			.execute();
		
		// 比较并确定是否需要拉取
		long pending = kGetLocal.getPendingMsgId(kSid);
		T.v("保存完成：local.last=%d, pending=%d", serverOldestMsgId, pending);
		// The server has more than was saved, so fetch the next page from the newest key. A fresh
		// handler keeps the same session, source and unread flag.
		if (pending > serverOldestMsgId) {
			// 如果pending值还比较大，说明最新消息还没有拉取完。
			Iq iq = createNode(kSource, kSid, serverOldestMsgId);
			ObtainMessageImpl getMsgAction = new ObtainMessageImpl(kSid, kSource, kFromSrOrMsg);
			(new IqNodeMessage(iq, getMsgAction)).send();
		}
		
		// 当展示在前台时，立刻发送阅读回执
		boolean isShow = SessionRecevier.isCurrentSession(strSession, kSource);
		// A read report goes out only while this session is in the foreground.
		if (isShow) {
			Ack readReport = MessageUtils.getReadReportNode(kSource, strSession, isShow);
			(new NodeMessage<Ack>(readReport, EventType.DIRECT)).send();
		}
	}// END:　onRecvMessages()
	
	/**
	 * Every row built from the node is marked as audio not played, then saved one by one.
	 */
	static List<MessageHistory> saveMessageNode2Local(Message node) {
		List<MessageHistory> ret = MessageHistory.getModulesFromNode(node);
		MessageHistory.setAudioPlayed(ret, false);
		for (MessageHistory msg : ret) {
			msg.save();
		}
		return ret;
	}
}
