package com.meltavex.mobile.android.network.talk.actions.action;

import android.os.Handler;
import android.text.TextUtils;

import com.meltavex.mobile.android.network.talk.Action;
import com.meltavex.mobile.android.network.talk.TalkManager;
import com.meltavex.mobile.android.network.talk.actions.action.message.BaseSendAction;
import com.meltavex.mobile.android.network.talk.actions.action.message.IGetLocalMsgInfo;
import com.meltavex.mobile.android.network.talk.actions.action.message.MessageProcessorImpl;
import com.meltavex.mobile.android.network.talk.db.BaseTalkDao;
import com.meltavex.mobile.android.network.talk.db.MessageSource;
import com.meltavex.mobile.android.network.talk.db.module.Contact;
import com.meltavex.mobile.android.network.talk.db.module.Room;
import com.meltavex.mobile.android.network.talk.db.orm.Model;
import com.meltavex.mobile.android.network.talk.db.orm.util.Log;
import com.meltavex.mobile.android.network.talk.utils.T;
import com.meltavex.mobile.android.network.talk.xmpp.node.Presence;

import java.util.ArrayList;

/**
 * 状态通知
 */
public abstract class BaseStatusNotification extends Action<Presence> {

	/**
	 * The local unread count as it stood before the last SN was applied. It is set only when the
	 * contact or room exists.
	 */
	private int mLocalUnreadCount;
	public final int getLocalCount(){
		return mLocalUnreadCount;
	}
	public BaseStatusNotification(Class<Presence> clz) {
		super(clz);
	}

	/**
	 * 是否释放状态通知
	 */
	abstract public void clearNotify(Integer count);

	/**
	 * 检查更新群组信息
	 */
	abstract protected void upDateGroupsInfo(ArrayList<Long> RoomSet);
	
	/**
	 * 判断会话是否当前正处于前台
	 */
	abstract protected boolean isSessionShowing(long sessionId);

	/**
	 * 发送提示音
	 */
	abstract public void sendNotify(MessageSource src, String session_id,
			String user_name, int unread_count, boolean shown);

	/**
	 * 面对单聊和群聊,读取本地会话并处理收到的SN
	 */
	@Override
	public void onRecvNode(Presence status_notification) {

		int unread_count = 0;
		String cur_session_name = null;
		
		// count, maxId and the sender id must be numeric, or parsing throws.
		int snCount = Integer.parseInt(status_notification.count);
		long sessionMaxMsgId_l = Long.parseLong(status_notification.maxId);
		String sessionContactId_s = status_notification.getFromId();
		boolean isShowing = this.isSessionShowing(Long
				.parseLong(sessionContactId_s));

		MessageSource type = null;
		// Anything but "chat" is handled as a group. checkActionType admits only "chat" and "muc".
		if ("chat".equals(status_notification.chatType)) {
			Contact contact = Model.load(Contact.class, "userid=?",
					sessionContactId_s);
			// An SN for an unknown contact is dropped.
			if (contact == null) {
				return;
			}
			type = MessageSource.SINGLE;
			cur_session_name = contact.userName;
			unread_count = contact.unreadCount;
			// A count of 0 or less resets the local unread count to 0.
			if (snCount <= 0) {
				contact.unreadCount = 0;
				contact.save();
			}
		} else {
			Room room = Model.load(Room.class, "room_id=?", sessionContactId_s);
			// For an unknown room, its info is requested and this SN is dropped.
			if (room == null) {
				Room.sendQueryRoomInfo(sessionContactId_s);
				return;
			}
			type = MessageSource.GROUP;
			cur_session_name = room.roomName;
			unread_count = room.unreadCount;
			if (snCount <= 0) {
				room.unreadCount = 0;
				room.save();
			}
		}

		this.mLocalUnreadCount = unread_count;
		
		// The notification is cleared only when this SN is empty and no unread messages remain in
		// total.
		if (snCount <= 0 && BaseTalkDao.getTotalUnreadCount() <= 0) {
			this.clearNotify(null);
		}
		Processor processor = new Processor(type, sessionContactId_s, cur_session_name, 
				unread_count, snCount, isShowing, sessionMaxMsgId_l);
		processor.processMessage(status_notification, Long.parseLong(sessionContactId_s), type, false, true);

		Log.d("RR", "收到SN: " + status_notification.toXMLString());
	}

	@Override
	public boolean checkActionType(Presence status_notification)
			throws Exception {
		return "sn".equals(status_notification.type)
				&& ("chat".equals(status_notification.chatType) || "muc"
						.equals(status_notification.chatType));
	}

	/**
	 * Captures the session at construction. The row is reloaded before later writes so they act on
	 * current stored values.
	 */
	private class Processor extends MessageProcessorImpl<Presence> {
		private Processor(MessageSource source, String sid, String name, int count, int snCount, 
				boolean isSessionShowing, long msgId) {

			this.kSource = source;
			this.kSid = sid;
			this.kCount = count;
			this.kName = name;
			this.kSnCount = snCount;
			this.kIsSessionShowing = isSessionShowing;
			this.kMsgId = msgId;

			switch (kSource) {
			case GROUP:
				kRoom = Model.load(Room.class, "room_id = ?", kSid);
				kContact = null;
				// onRecvNode reaches this point only after loading the same row as non-null.
				kLocalMaxMsgId = kRoom.maxMsgId;
				break;
			case SINGLE:
				kContact = Model.load(Contact.class, "userid = ?", kSid);
				kRoom = null;
				kLocalMaxMsgId = kContact.maxMsgId;
				break;
			default:
				kContact = null;
				kLocalMaxMsgId = 0L;
				kRoom = null;
				break;
			}
		}
		 final Room kRoom;
		 final Contact kContact;
		 final long kLocalMaxMsgId;
		 
		 final MessageSource kSource;
		 final String kSid;
		 final String kName;
		 final int kCount;
		 
		final int kSnCount;
		final boolean kIsSessionShowing;
		final long kMsgId;

		private boolean checkDb() {
			boolean flag = true;
			switch (kSource) {
			case GROUP:
				if (kRoom == null) {
					flag = false;
				}
				break;
			case SINGLE:
				if (kContact == null) {
					flag = false;
				}
				break;
			default:
				flag = false;
				break;
			}
			return flag;
		}
		
		private boolean isShowNotification() {
			// Notifies only when the row exists, the SN has unread messages, the session is off
			// screen, and the local unread count was above 0.
			return checkDb() && kSnCount > 0 && !kIsSessionShowing && kCount > 0;
		}
		
		// 每条消息只提示一次：仅当msgId大于上次提示的msgId时才发送通知
		private void tryShowNotify() {
			if (isShowNotification()) {
				boolean sendNotify = false;
				if (kSource == MessageSource.GROUP) {
					// Reloaded so lastNotifyMsgId reflects other saves. The id is saved before
					// isSendNotification is read, so a muted session still advances it.
					kRoom.reload();
					if (kRoom.lastNotifyMsgId < kMsgId) {
						kRoom.lastNotifyMsgId = kMsgId;
						kRoom.save();
						sendNotify = kRoom.isSendNotification;
					} else {
						return;
					}
				} else if (kSource == MessageSource.SINGLE) {
					kContact.reload();
					if (kContact.lastNotifyMsgId < kMsgId) {
						kContact.lastNotifyMsgId = kMsgId;
						kContact.save();
						sendNotify = kContact.isSendNotification;
					} else {
						return;
					}
				} else {
					return;
				}
				if (sendNotify) {
					// When new groups are pending, the notification waits 1000 ms and reloads the
					// room so a name can arrive, falling back to kName. new Handler() binds to the
					// calling thread's Looper.
					if (kSource == MessageSource.GROUP && Room.newGroupIds.size() > 0) {
						Room.newGroupIds.clear();
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								kRoom.reload();
								if (kRoom.isSendNotification) {
									if (!TextUtils.isEmpty(kRoom.roomName)) {
										sendNotify(kSource, kSid, kRoom.roomName, kSnCount, true);
									} else {
										sendNotify(kSource, kSid, kName, kSnCount, true);
									}
								}
							}
						}, 1000);	
					} else {
						sendNotify(kSource, kSid, kName, kSnCount, true);
					}
				}
			}
		}
		
		@Override
		public IGetLocalMsgInfo getLocalMsgInfoUtil() {
			return kSource == MessageSource.GROUP 
					? BaseSendAction.GROUP_CHAT_PENGMSG_IMPL 
					: BaseSendAction.SINGLE_CHAT_PENGMSG_IMPL;
		}
		
		@Override
		public void needUpdate(long id_l, boolean isFault) {
			if (checkDb()) {
				TalkManager.INSTANCE.onUpdate(kSource, id_l);
				// On a fault, the SN count overwrites the local unread count.
				if (isFault) {
					switch (kSource) {
						case GROUP:
							kRoom.reload();
							kRoom.unreadCount = kSnCount;
							T.v("[BaseSN] set room(%s).unreadCount = %d", kRoom.roomId, kRoom.unreadCount);
							kRoom.save();
							break;
						case SINGLE:
							kContact.reload();
							kContact.unreadCount = kSnCount;
							T.v("[BaseSN] set contact(%s).unreadCount = %d", kContact.userId, kContact.unreadCount);
							kContact.save();
							break;
						default:
							return;
					}
				}
				tryShowNotify();
			}
		}
		
		@Override
		public void getRightNode(Presence node) {
			ignoreNode(node);
		}
		
		@Override
		public void ignoreNode(Presence node) {
			// The flag is set only when the local max id equals the SN maxId. It always ends false
			// after the unread count is written.
			if (kLocalMaxMsgId == Long.parseLong(node.maxId)) {
				BaseTalkDao.setSnFlag(kSource, kSid, true);
			}
			
			BaseTalkDao.snSetUnreadCount(kSource, kSid, kSnCount);
			
			BaseTalkDao.setSnFlag(kSource, kSid, false);
			
			tryShowNotify();
		}
		
		@Override
		public void failed() {}
	}
}
