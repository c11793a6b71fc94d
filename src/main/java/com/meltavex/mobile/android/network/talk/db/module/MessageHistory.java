/*
 * Stores one chat message per history-table row and converts between rows and XMPP Message nodes
 * in both directions. Incoming nodes go through getModulesFromNode: getTemplateFromNode fills the
 * shared fields (direction, session, speaker, room), then each clone is finished by
 * postProcessMessage and parseRichBody, one row per rich-body child. Outgoing rows go the other
 * way through getMessageNode, which rebuilds a Message from the generic data0–data6 and num0/num1
 * columns, whose meaning depends on the type. The ORM hooks onBeginSave, onAfterSave and
 * onQueryFinish keep message keys, secret-image states and sessions consistent. They also move the
 * node held in a public, non-column node field into and out of the serialized xml column through
 * the static INNER_NODE_FIELD_MAP, which the first onCreate fills.
 */
package com.meltavex.mobile.android.network.talk.db.module;

import android.text.TextUtils;
import android.util.Pair;

import com.meltavex.mobile.android.network.talk.R;
import com.meltavex.mobile.android.network.talk.TalkManager;
import com.meltavex.mobile.android.network.talk.actions.IObtainHistory;
import com.meltavex.mobile.android.network.talk.actions.action.message.BaseSendAction;
import com.meltavex.mobile.android.network.talk.db.BaseTalkDao;
import com.meltavex.mobile.android.network.talk.db.FeedToTalkType;
import com.meltavex.mobile.android.network.talk.db.MessageDirection;
import com.meltavex.mobile.android.network.talk.db.MessageSource;
import com.meltavex.mobile.android.network.talk.db.MessageStatus;
import com.meltavex.mobile.android.network.talk.db.MessageType;
import com.meltavex.mobile.android.network.talk.db.orm.Model;
import com.meltavex.mobile.android.network.talk.db.orm.annotation.Column;
import com.meltavex.mobile.android.network.talk.db.orm.annotation.Table;
import com.meltavex.mobile.android.network.talk.db.orm.query.Select;
import com.meltavex.mobile.android.network.talk.db.orm.query.Update;
import com.meltavex.mobile.android.network.talk.db.orm.util.ReflectionUtils;
import com.meltavex.mobile.android.network.talk.messagecenter.Utils;
import com.meltavex.mobile.android.network.talk.utils.T;
import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;
import com.meltavex.mobile.android.network.talk.xmpp.node.Address;
import com.meltavex.mobile.android.network.talk.xmpp.node.Album;
import com.meltavex.mobile.android.network.talk.xmpp.node.AppMsg;
import com.meltavex.mobile.android.network.talk.xmpp.node.BusinessCard;
import com.meltavex.mobile.android.network.talk.xmpp.node.FeedTalk;
import com.meltavex.mobile.android.network.talk.xmpp.node.GroupFeed;
import com.meltavex.mobile.android.network.talk.xmpp.node.GroupInfo;
import com.meltavex.mobile.android.network.talk.xmpp.node.Img;
import com.meltavex.mobile.android.network.talk.xmpp.node.LbsActivity;
import com.meltavex.mobile.android.network.talk.xmpp.node.Location;
import com.meltavex.mobile.android.network.talk.xmpp.node.Message;
import com.meltavex.mobile.android.network.talk.xmpp.node.Photo;
import com.meltavex.mobile.android.network.talk.xmpp.node.Photos;
import com.meltavex.mobile.android.network.talk.xmpp.node.Poi;
import com.meltavex.mobile.android.network.talk.xmpp.node.RichBody;
import com.meltavex.mobile.android.network.talk.xmpp.node.Subject;
import com.meltavex.mobile.android.network.talk.xmpp.node.Time;
import com.meltavex.mobile.android.network.talk.xmpp.node.Video;
import com.meltavex.mobile.android.network.talk.xmpp.node.Voice;
import com.meltavex.mobile.android.network.talk.xmpp.node.VoipMessage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Each instance is one row of the history table; the ORM calls the overridden hooks below around
 * inserts, updates and queries.
 */
@Table(value = "history")
public final class MessageHistory extends Model implements IObtainHistory,
		FeedToTalkType {

	@Column(value = "contact")
	public Contact speaker;

	@Column(value = "room")
	public Room room;

	@Column(value = "direction", notNull = true)
	public MessageDirection direction;

	@Column(value = "type", notNull = true)
	public MessageType type;

	/**
	 * Defaults to creation time in milliseconds; getTemplateFromNode replaces it with the node's
	 * time when one is given, and onAfterSave measures its two-second burst window back from this
	 * value.
	 */
	@Column(value = "time_stamp", notNull = true)
	public long timeStamp = System.currentTimeMillis();

	/**
	 * Defaults to the nanosecond clock, so every new or cloned row starts with its own id;
	 * postProcessMessage swaps in the sender's id when the node carries one, and needInsert uses
	 * it with direction and location to find duplicates.
	 */
	@Column(value = "local_id")
	public String localId = String.valueOf(System.nanoTime());

	/**
	 * Taken from subNode.getLocation() for each child of a multi-part message; because it is part
	 * of the duplicate key in needInsert, the parts of one message can share a localId and still
	 * be stored as separate rows.
	 */
	@Column(value = "location")
	public int location = 0;// 多框消息的顺序

	@Column(value = "status")
	public MessageStatus status;

	// 根据不同的type保存不同的东西
	@Column(value = "data0", notNull = true)
	public String data0;

	/**
	 * For the secret-image types data1 is the key that onBeginSave and onAfterSave match across
	 * rows to link a SECRET_IMAGE row with its READ_SECRET or CAPTURE_SREEN_SECRET counterpart.
	 */
	@Column(value = "data1")
	public String data1; // paths or voice_status or originalsrc or resoure_id

	@Column(value = "data2")
	public String data2;

	/**
	 * Holds DESTORY or CAPTURE for a SECRET_IMAGE row, the mp3 source for voice rows and the
	 * receiver status for VOIP rows; getModulesFromNode reads it for the traffic hint.
	 */
	@Column(value = "data3")
	public String data3;

	@Column(value = "data4")
	public String data4;

	@Column(value = "data5")
	public String data5;

	@Column(value = "num0")
	public int num0; // image width

	@Column(value = "num1")
	public int num1; // image height

	/**
	 * Set from digit-only strings in parseRichBody; any other value, such as "1.5" or an empty
	 * string, becomes 0.
	 */
	@Column(value = "playtime")
	public Integer playTime = 0;

	/**
	 * Received rows take it from the node's msgkey; for outgoing rows onBeginSave derives it from
	 * the local maximum or from the stored row.
	 */
	@Column(value = "msg_key")
	public long msgKey = -1; // 小于0代表尚未发送

	@Column(value = "msg_source", notNull = true)
	public MessageSource source;

	@Column(value = "removed")
	public boolean isRemoveFromList = false;

	@Column(value = "deleted")
	public boolean isDeleted = false; // 已经被删除

	@Column(value = "fname")
	public String fname;

	public AppMsg appMsg;

	public BusinessCard businessCard;

	public FeedTalk feedTalk;
	
	public GroupFeed groupFeed;

	/**
	 * Holds the peer's user id in single chats and the room id in group chats, stored in the to_id
	 * column; onBeginSave and onAfterSave call Long.parseLong on it for several paths, so it must
	 * be numeric there.
	 */
	@Column(value = "to_id", notNull = true)
	public String sessionId = null;

	/**
	 * Mirrors msgKey for outgoing rows in onBeginSave and is parsed from the node's lastMsgkey for
	 * received rows.
	 */
	@Column(value = "last_msg_key")
	public long lastMsgKey = 0;

	@Column(value = "data6")
	public String data6; // image type

	public static final String UNREAD = "unread";
	public static final String READ = "read";

	/**
	 * Values stored in data1 of AUDIO and MUSIC_AUDIO rows; outgoing and freshly parsed voice rows
	 * are marked played.
	 */
	public static final String VOICE_PLAYED = "voice_played";
	public static final String VOICE_UNPLAYED = "voice_unplayed";

	/**
	 * Values stored in data3 of a SECRET_IMAGE row once its image has been read or captured.
	 */
	public static final String CAPTURE = "capture";
	public static final String DESTORY = "destory";

	/* *** availability check */
	@Override
	public boolean isValid() {

		// Received rows always count as valid; outgoing rows only after their status reaches
		// SEND_SUCCESS, so sending and failed ones are excluded.
		return direction == MessageDirection.RECV_FROM_SERVER
				|| (direction == MessageDirection.SEND_TO_SERVER && status == MessageStatus.SEND_SUCCESS);
	}

	/**
	 * Static traffic counter shared by all instances; getModulesFromNode emits a hint only while
	 * it is above 0, and buildGprsNotification resets it to 0 after reading it.
	 */
	public static int mStaticsFlowSizeByKB = 0;

	/**
	 * Counts rows not sent by the local user, skipping the two burn-after-reading types; for
	 * example, received TEXT, sent TEXT and received READ_SECRET give 1, and an empty list gives
	 * 0.
	 */
	public static int getUnreadCount(List<MessageHistory> historyList) {
		int count = 0;
		for (MessageHistory history : historyList) {
			// 阅后即焚数据不计入未读数列表
			if (history.type == MessageType.READ_SECRET
					|| history.type == MessageType.CAPTURE_SREEN_SECRET) {
				continue;
			}
			if (!(history.direction == MessageDirection.SEND_TO_SERVER)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Maps a node class to the public field of this class that holds a node
	 * of that type.
	 */
	@SuppressWarnings("serial")
	final static HashMap<Class<?>, Field> INNER_NODE_FIELD_MAP = new HashMap<Class<?>, Field>() {
		// Making each field accessible at insertion lets getNodeField's callers read and write it
		// reflectively without repeating the call.
		@Override
		public Field put(Class<?> key, Field value) {
			value.setAccessible(true);
			return super.put(key, value);
		}
	};

	/**
	 * Persisted node for this row: the typed node of types that have a node class, or the whole
	 * incoming Message when getModulesFromNode could not parse a child.
	 */
	@Column("xml")
	private XMPPNode xmlNode;

	@SuppressWarnings({ "rawtypes" })
	@Override
	protected void onCreate() {
		super.onCreate();

		// The map is static and filled once, by the first onCreate. Its entries depend only on
		// this class's public fields, so the content never changes afterwards.
		synchronized (INNER_NODE_FIELD_MAP) {
		if (!INNER_NODE_FIELD_MAP.isEmpty()) {
			return;
		}
		// getFields returns only public fields, and the private, annotated xmlNode fails the
		// filter below; if two public fields share a node type, the later one replaces the earlier
		// in the map.
		Field[] fields = MessageHistory.class.getFields();
		for (Field field : fields) {
			/*
			 * 能被使用的域,必须要满足: 1. 没有被annotation声明 2. 类型是{@link XMPPNode}的子类.
			 */
			if (isFieldTypeEqualsXMPPNode(field)) {
				/* 当前域的类型 */
				Class clazz = field.getType();
				// 把这个信息保存到hashMap里面
				INNER_NODE_FIELD_MAP.put(clazz, field);
			}
		}
		}

	}

	/**
	 * Reads under the same lock that guards the one-time fill in onCreate; returns null for a node
	 * class that no public field holds.
	 */
	private static Field getNodeField(Class<?> nodeClazz) {
		synchronized (INNER_NODE_FIELD_MAP) {
			return INNER_NODE_FIELD_MAP.get(nodeClazz);
		}
	}

	@SuppressWarnings("rawtypes")
	private static boolean isFieldTypeEqualsXMPPNode(Field field) {
		// True only when the field has no @Column annotation and its type is an XMPPNode subclass
		// according to ReflectionUtils.isSubclassOf.
		boolean isTypeRight = field.getAnnotation(Column.class) == null
				&& ReflectionUtils.isSubclassOf(field.getType(),
						XMPPNode.class);
		return isTypeRight;
	}

	/**
	 * 此方法仅仅是为了在发送的时候获取from和to
	 * 
	 * @return Pair<from, to>
	 */
	public Pair<String, String> getFromAndToUid() {
		assert (!TextUtils.isEmpty(sessionId));
		/* from id */
		String from = TalkManager.INSTANCE.getUserId();
		/* to id */
		String to = sessionId;

		// Outgoing rows give (local user, session); every other direction is reversed, so a
		// received row for session "42" gives ("42", local user).
		switch (direction) {
		case SEND_TO_SERVER:
			return Pair.create(from, to);
		default:
			return Pair.create(to, from);
		}
	}

	/**
	 * 此方法仅仅返回xmpp转换而不包含发送失败工作
	 */
	public Message getMessageNode() {
		return getMessageNode(false);
	}

	/**
	 * Rebuilds the outgoing Message from the stored columns: addressing from source, then one
	 * rich-body child chosen by type, then the rich-body type tag.
	 */
	public Message getMessageNode(boolean isRetry) {
		Message message = new Message();

		// Group messages address the room on the conference domain, with the local user id as
		// resource; every other source addresses the peer on the user domain.
		switch (source) {
		case GROUP:
			message.from = String.format("%s@%s/%s", room.roomId,
					"muc.talk.example",
					TalkManager.INSTANCE.getUserId());
			message.to = String.format("%s@%s", room.roomId,
					"muc.talk.example");
			message.type = "muc";
			message.fname = fname;
			break;
		default:
			message.from = String.format("%s@%s",
					TalkManager.INSTANCE.getUserId(),
					"talk.m.example");
			message.to = String.format("%s@%s", sessionId,
					"talk.m.example");
			message.type = "chat";
			message.fname = fname;
			// Sessions listed in PublicAccount.PUBLIC_ACCOUNTS get subType "1000" and all others
			// "1".
			if(PublicAccount.PUBLIC_ACCOUNTS.contains(sessionId)){
				message.subType = "1000";
			}else{
				message.subType = "1";
			}
			break;
		}

		// The retry flag is set only on request; the no-argument overload passes false.
		if (isRetry) {
			message.retry = "1";
		}

		message.richBody = new RichBody();
		// Sending localId inside the rich body lets the echoed copy be matched, since
		// postProcessMessage reads it back and needInsert finds the existing row by it.
		message.richBody.localId = localId;
		// Each case reverses the column layout that parseRichBody writes for the same type, so the
		// two must change together.
		switch (type) {
		case AUDIO:
		case MUSIC_AUDIO: {
			Voice voice = type == MessageType.AUDIO ? new Voice() : new Voice();
			voice.src = data0;
			voice.playTime = String.valueOf(playTime);
			voice.mp3src = data3;
			if(type == MessageType.MUSIC_AUDIO) {
				voice.filetype = data4;
				voice.filesize = data5;
			}
			message.richBody.voices.add(voice);
			break;
		}
		case IMAGE:
			Img img = new Img();
			img.headSrc = data0;
			img.originalSrc = data1;
			img.width = String.valueOf(num0);
			img.height = String.valueOf(num1);
			// A null or empty data6 is sent as image type "0".
			if(data6 != null&&!data6.equals("")){
				img.imageType=data6;
			}else{
				img.imageType="0";
			}
			message.richBody.imgs.add(img);
			break;
		case SECRET_IMAGE:
			Img secretImg = new Img();
			secretImg.resourceId = data1;
			message.richBody.imgs.add(secretImg);
			break;
		case READ_SECRET:
			Img readSecretImg = new Img();
			readSecretImg.resourceId = data1;
			readSecretImg.msgkey = data0;
			message.richBody.imgs.add(readSecretImg);
			break;
		case BIG_EMJ:
			XMPPNode node = new XMPPNode("emotion");
			node.setValue(data0);
			message.richBody.emotions.add(node);
			break;
		case LBS_GROUP_INVITE:
			GroupInfo groupInfo = new GroupInfo();
			groupInfo.groupId = data0;
			groupInfo.groupType = data1;
			groupInfo.groupTitle = data2;
			groupInfo.groupDescription = data3;
			groupInfo.groupHeadUrl = data4;
			groupInfo.inviteDesc = data5;
			message.richBody.groupInfos.add(groupInfo);
			break;
		case CAPTURE_SREEN_SECRET:
			Img node_capturesreensecret = new Img();
			node_capturesreensecret.resourceId = data1;
			node_capturesreensecret.msgkey = data0;

			message.richBody.imgs.add(node_capturesreensecret);
			break;

		// Create and cancel activities share one layout: data0 id, data1 subject, data2 time and
		// data5 address, matching parseRichBody.
		case LBS_GROUP_CREATE_ACTIVITY:
			LbsActivity lbsActivityToCreate = new LbsActivity();
			com.meltavex.mobile.android.network.talk.xmpp.node.Id idAactivityCreate = new com.meltavex.mobile.android.network.talk.xmpp.node.Id();
			idAactivityCreate.setValue(data0);
			Subject subjectAactivityCreate = new Subject();
			subjectAactivityCreate.setValue(data1);
			Time timeAactivityCreate = new Time();
			timeAactivityCreate.setValue(data2);
			Location locationAactivityCreate = new Location();
			Address addressAactivityCreate = new Address();
			addressAactivityCreate.setValue(data5);
			locationAactivityCreate.address = addressAactivityCreate;
			lbsActivityToCreate.id = idAactivityCreate;
			lbsActivityToCreate.subject = subjectAactivityCreate;
			lbsActivityToCreate.time = timeAactivityCreate;
			lbsActivityToCreate.location = locationAactivityCreate;
			message.richBody.activities.add(lbsActivityToCreate);
			break;
		case LBS_GROUP_CANCEL_ACTIVITY:
			LbsActivity lbsActivityToCancel = new LbsActivity();
			com.meltavex.mobile.android.network.talk.xmpp.node.Id idAactivityCancel = new com.meltavex.mobile.android.network.talk.xmpp.node.Id();
			idAactivityCancel.setValue(data0);
			Subject subjectAactivityCancel = new Subject();
			subjectAactivityCancel.setValue(data1);
			Time timeAactivityCancel = new Time();
			timeAactivityCancel.setValue(data2);
			Location locationAactivityCancel = new Location();
			Address addressAactivityCancel = new Address();
			addressAactivityCancel.setValue(data5);
			locationAactivityCancel.address = addressAactivityCancel;
			lbsActivityToCancel.id = idAactivityCancel;
			lbsActivityToCancel.subject = subjectAactivityCancel;
			lbsActivityToCancel.time = timeAactivityCancel;
			lbsActivityToCancel.location = locationAactivityCancel;
			message.richBody.activities.add(lbsActivityToCancel);
			break;
		case LBS_GROUP_UPLOAD_PHOTOS:
			Album album = new Album();
			album.id = data0;
			album.title = data1;
			Photos photos = new Photos();
			// data3 to data5 hold lists serialized by ReflectionUtils.getStringFromArrayList in
			// parseRichBody; the loop stops at the shortest list, so 3 ids with 2 main URLs yield
			// 2 photos.
			ArrayList<String> photoIdList = ReflectionUtils
					.getArrayListFromString(data3);
			ArrayList<String> photoMainUrlList = ReflectionUtils
					.getArrayListFromString(data4);
			ArrayList<String> photoLargeUrlList = ReflectionUtils
					.getArrayListFromString(data5);
			for (int i = 0; i < photoIdList.size()
					&& i < photoMainUrlList.size() && i < photoLargeUrlList.size(); i++) {
				Photo photo = new Photo();
				photo.id = photoIdList.get(i);
				photo.imgMainUrl = photoMainUrlList.get(i);
				photo.imgLargeUrl = photoLargeUrlList.get(i);
				photos.photoList.add(photo);
			}
			album.photos = photos;
			message.richBody.albums.add(album);
			break;
		// These types send the node objects held in fields rather than columns, so the fields must
		// have been restored by onQueryFinish or set by the caller first.
		case FEED_TO_TALK:
			message.richBody.feed = feedTalk;
			break;
		case POI: {
			Poi poi = new Poi();
			poi.longitude = data0;
			poi.latitude = data1;
			poi.address = data2;
			poi.mapurl = data3;
			message.richBody.pois.add(poi);
			break;
		}
		case BUSINESS_CARD: {
			message.richBody.businessCards.add(businessCard);
			break;
		}
		case APPMSG:
			message.richBody.appMsg = appMsg;
			break;
		case GROUP_FEED:
			message.richBody.groupFeed = groupFeed;
			break;
		case VOIP_MESSAGE:
			VoipMessage mVoipMessage = new VoipMessage();
			mVoipMessage.caller = data0;
			mVoipMessage.receiver = data1;
			mVoipMessage.fromStatus = data2;
			mVoipMessage.toStatus = data3;
			mVoipMessage.voipDuration = data4;
			mVoipMessage.weakMessage = data5;
			message.richBody.voipMessage.add(mVoipMessage);
			break;
		case VIDEO:
			Video mVideoMsg = new Video();
			mVideoMsg.videoUrl = data0;
			mVideoMsg.thumbnail = data1;
			mVideoMsg.size = data2;
			mVideoMsg.playtime = String.valueOf(playTime);
			message.richBody.video = mVideoMsg;
			break;
		// Every type without its own case, TEXT among them, is sent as plain font text from data0.
		default:
			XMPPNode font = new XMPPNode("font");
			font.setValue(data0);
			message.richBody.fonts.add(font);
			break;
		}

		// The rich-body type tag lets the receiving parseRichBody pair the child's tag name with
		// the right MessageType.
		message.richBody.type = this.type.getRichbodyType();
		return message;
	}

	@Override
	public MessageHistory clone() {
		try {
			MessageHistory copy = (MessageHistory) super.clone();
			copy.isDeleted = false;
			copy.isRemoveFromList = false;
			copy.localId = String.valueOf(System.nanoTime());
			if (speaker != null) {
				copy.speaker = speaker.clone();
			}
			if (room != null) {
				copy.room = room.clone();
			}
			copy.setId(null);

			return copy;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}

	}

	@Override
	public void onBeginSave(boolean isInsert) {
		super.onBeginSave(isInsert);
		// Group rows either take sessionId from the attached room or reload the room by room_id,
		// so room and sessionId point to the same stored room.
		if (source == MessageSource.GROUP) {
			if (TextUtils.isEmpty(sessionId) && room != null) {
				sessionId = room.roomId;
			} else if (!TextUtils.isEmpty(sessionId)) {
				room = Model.load(Room.class, "room_id = ?", sessionId);
			}
		}
		/* 如果是发送则对msgKey进行最大值获取. */
		if (direction == MessageDirection.SEND_TO_SERVER
				&& type != MessageType.INFO) {

			switch (status) {
			case SEND_ING: {
				switch (source) {
				case GROUP:
					msgKey = BaseSendAction.GROUP_CHAT_PENGMSG_IMPL
							.getLocalMaxMsgId(Long.parseLong(sessionId));
					break;
				default:
					msgKey = BaseSendAction.SINGLE_CHAT_PENGMSG_IMPL
							.getLocalMaxMsgId(Long.parseLong(sessionId));
					break;
				}
				lastMsgKey = msgKey;
				break;
			}
			case SEND_FAILED: {
				msgKey = BaseTalkDao
						.queryLong(
								"select msg_key from history where Id = ?",
								new String[] { String.valueOf(getId()) });
				lastMsgKey = msgKey;
				break;
			}
			}
			// Outgoing voice rows are marked played, whatever data1 held before.
			if (type == MessageType.AUDIO || type == MessageType.MUSIC_AUDIO) {
				data1 = MessageHistory.VOICE_PLAYED;
			}
		}

		// Outgoing rows without a speaker are tied to the local user's Contact.
		if (direction == MessageDirection.SEND_TO_SERVER) {
			if (speaker == null) {
				speaker = Model.load(Contact.class, "userid = ?",
						TalkManager.INSTANCE.getUserId());
			}
		}
		
		// 阅后即焚，插入发起焚毁或截屏的消息表并更新secret_image数据表
		if (isInsert && type == MessageType.SECRET_IMAGE) {
			// 先查询报文，如果及已经接收读毁、截屏报文则将报文插入到数据库时直接将其状态置为已毁或已截屏
			MessageHistory msg = Model.load(getClass(),
					"data1 = ? and type = ?", data1, MessageType.READ_SECRET);
			// DESTORY takes precedence: a capture row is looked up only when no READ_SECRET row
			// with the same data1 exists.
			if (msg != null) {
				data3 = MessageHistory.DESTORY;
			} else {
				msg = Model.load(getClass(), "data1 = ? and type = ?", data1,
						MessageType.CAPTURE_SREEN_SECRET);
				if (msg != null) {
					data3 = MessageHistory.CAPTURE;
				}
			}
		}
		
		// 更新info消息的msgKey
		if (isInsert) {
			// On every insert, INFO rows of this session whose msg_key is still 0 adopt this row's
			// msgKey, including when this row is itself INFO.
			new Update(MessageHistory.class).set("msg_key = ?", msgKey)
					.where("msg_key = ? and type = ? and to_id = ?", 0,
							MessageType.INFO, sessionId).execute();
		}
		// This runs last, so the xml column reflects the node field after all changes above.
		setXmlNodeFromField();
	}

	/**
	 * 将当前type对应节点域的值写入{@link #xmlNode},在{@link #onBeginSave(boolean)}中调用
	 */
	private void setXmlNodeFromField() {
		// For types with a node class, data0 receives the class name, which also satisfies the
		// notNull column, and xmlNode copies the field; other types leave xmlNode unchanged, so an
		// unparsed message keeps its whole Message node.
		Class<? extends XMPPNode> nodeClazz = type.getNodeClass();
		if (nodeClazz != null) {

			data0 = nodeClazz.getName();
			try {
				xmlNode = (XMPPNode) getNodeField(nodeClazz).get(
						this);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Reverse of setXmlNodeFromField, run after each save and each query so the typed field is
	 * usable again.
	 */
	private void setXmlNodeFieldFromDB() {
		Class<? extends XMPPNode> nodeClazz = type.getNodeClass();
		if (nodeClazz != null) {
			try {
				getNodeField(nodeClazz).set(this, xmlNode);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only type and the parsed node are set here; the caller fills direction, source, session and
	 * the other row fields before saving.
	 */
	public static MessageHistory getMessageHistoryFromAppMsgXML(
			String AppMsgXMLString) throws Exception {
		MessageHistory messageHistory = new MessageHistory();
		messageHistory.type = MessageType.APPMSG;
		messageHistory.appMsg = Utils.parseString(AppMsgXMLString,
				AppMsg.class);
		return messageHistory;
	}
	
	public static MessageHistory getMessageHistoryFromGroupFeedXML(
			String groupFeedXMLString) throws Exception {
		MessageHistory messageHistory = new MessageHistory();
		messageHistory.type = MessageType.GROUP_FEED;
		messageHistory.groupFeed = Utils.parseString(groupFeedXMLString,
				GroupFeed.class);
		return messageHistory;
	}

	@Override
	public void onAfterSave(boolean isInsert) {
		super.onAfterSave(isInsert);

		// After a successful send, later rows of the same session and source still in SEND_ING
		// take this msgKey; for example, if row 10 succeeds with key 500, rows 11 and 12 still
		// sending both get 500.
		if (status == MessageStatus.SEND_SUCCESS
				&& direction == MessageDirection.SEND_TO_SERVER
				&& type != MessageType.INFO) {
			new Update(MessageHistory.class)
					.set("msg_key = ?", msgKey)
					.where("Id > ? and status = ? and direction = ? and to_id = ? and msg_source = ?",
							getId(), MessageStatus.SEND_ING,
							MessageDirection.SEND_TO_SERVER, sessionId, source)
					.execute();
		}
		boolean needSaveNewMsg = true;
		// Read and capture notices mark the matching SECRET_IMAGE row and skip the session update;
		// every other type refreshes the session.
		switch (type) {
		case READ_SECRET: {
			// 根据data1更新对应的SECRET_IMAGE,意味着该图片已毁
			// 注意此处根据data1比较是因为需要根据data1比较他们实际上代表的是同一张图片
			new Update(MessageHistory.class)
					.set("data3 = ?", MessageHistory.DESTORY)
					.where("data1 = ? and type = ? and to_id = ?", data1,
							MessageType.SECRET_IMAGE, sessionId).execute();
			break;
		}
		case CAPTURE_SREEN_SECRET: {
			// 根据data1更新对应的SECRET_IMAGE,意味着该图片已被截屏
			// 注意此处根据data1比较是因为需要根据data1比较他们实际上代表的是同一张图片
			new Update(MessageHistory.class)
					.set("data3 = ?", MessageHistory.CAPTURE)
					.where("data1 = ? and type = ? and to_id = ?", data1,
							MessageType.SECRET_IMAGE, sessionId).execute();
			break;
		}
		default: {
			Session.updateSession(this);
			break;
		}
		}
		// Counts received rows of this session whose time_stamp lies within two seconds before
		// this one. needSaveNewMsg turns false when msgKey is below the local maximum or the
		// source is neither SINGLE nor GROUP. A freshly inserted row then broadcasts once the
		// count exceeds 20; for example, a count of 21 with msgKey at or above the maximum
		// triggers it.
		if (direction == MessageDirection.RECV_FROM_SERVER) {
			int msgCountIn2s = (int) BaseTalkDao
					.queryLong(
							"select COUNT(*) from history where to_id = ? and msg_source = ? and direction = ? and time_stamp > ?",
							new String[] {
									sessionId,
									source.name(),
									MessageDirection.RECV_FROM_SERVER.name(),
									String.valueOf(timeStamp
											- TimeUnit.SECONDS.toMillis(2)) });
			long sid = Long.parseLong(sessionId);
			switch (source) {
			case SINGLE:
				if ((msgKey < BaseSendAction.SINGLE_CHAT_PENGMSG_IMPL
						.getLocalMaxMsgId(sid))) {
					needSaveNewMsg = false;
				}
				break;
			case GROUP:
				if ((msgKey < BaseSendAction.GROUP_CHAT_PENGMSG_IMPL
						.getLocalMaxMsgId(sid))) {
					needSaveNewMsg = false;
				}
				break;
			default:
				needSaveNewMsg = false;
				break;
			}
			if (msgCountIn2s > 20 && needSaveNewMsg && isInsert) {
				TalkManager.INSTANCE.sendTooManyUnreadBroadcast(sessionId,
						source);
			}
		}
		// Copies xmlNode back into the typed field so the object stays usable after the save.
		setXmlNodeFieldFromDB();
	}

	@Override
	public void onQueryFinish() {
		super.onQueryFinish();
		setXmlNodeFieldFromDB();
		// A BUSINESS_CARD or FEED_TO_TALK row whose xml column produced no node is rebuilt from
		// its columns and saved again, which makes onBeginSave write the xml column.
		if (type == MessageType.BUSINESS_CARD && businessCard == null) {
			businessCard = new BusinessCard();
			businessCard.username = data0;
			businessCard.description = data1;
			businessCard.userid = data2;
			businessCard.headurl = data3;
			businessCard.type = data4;
			businessCard.subtype = data5;
			save();
		} else if (type == MessageType.FEED_TO_TALK && feedTalk == null) {
			processFeedMessage();
			save();
		}
	}

	/**
	 * 从data0和data6中的"|"分隔字段还原{@link #feedTalk}
	 */
	private void processFeedMessage() {
		// Expects data0 as "type|feedId|userId|sourceId" and data6 as "goodId|likeCount|isLike",
		// for example "102|f1|u1|s1"; fewer parts or a non-numeric type throw.
		String[] seqs = data0.split("\\|");
		final int feedType = Integer.parseInt(seqs[0]);
		feedTalk = new FeedTalk();
		feedTalk.type = seqs[0];
		feedTalk.feedId = seqs[1];
		feedTalk.userId = seqs[2];
		feedTalk.sourceId = seqs[3];
		feedTalk.userName = data1;

		String[] segs2 = data6.split("\\|");

		feedTalk.goodId = segs2[0];
		feedTalk.likeCount = segs2[1];
		feedTalk.isLike = segs2[2];

		boolean isShare = true;

		// Each first pair of labels clears isShare and falls through to the shared branch, so 601
		// fills title and content with isFoward "0" while 102 fills the same with "1". 502 and
		// 2008 copy isFoward from data3, and unlisted types keep only the common fields.
		switch (feedType) {
		case 601:
		case 2012:
			isShare = false;
			// fall through
		case 102:
		case 2003:
		case 2032:
			feedTalk.title = data2;
			feedTalk.content = data3;
			feedTalk.isFoward = isShare ? "1" : "0";
			break;
		case 701:
		case 2038:
			isShare = false;
			// fall through
		case 103:
		case 2004:
		case 2036:
			feedTalk.mainUrl = data3;
			feedTalk.mediaId = data4;
			feedTalk.isFoward = isShare ? "1" : "0";
			break;
		case 709:
		case 2013:
			isShare = false;
			// fall through
		case 104:
		case 2009:
		case 2035:
			feedTalk.title = data2;
			feedTalk.mainUrl = data3;
			feedTalk.mediaId = data4;
			feedTalk.content = data5;
			feedTalk.isFoward = isShare ? "1" : "0";
			break;
		case 107:
		case 2005:
			feedTalk.content = data2;
			feedTalk.mainUrl = data3;
			feedTalk.shareIcon = data4;
			feedTalk.shareUrl = data5;
			feedTalk.isFoward = isShare ? "1" : "0";
			break;
		case 110:
		case 2006:
			feedTalk.content = data2;
			feedTalk.mainUrl = data3;
			feedTalk.videoUrl = data4;
			feedTalk.isFoward = isShare ? "1" : "0";
			break;
		case 502:
		case 2008:
			feedTalk.content = data2;
			feedTalk.isFoward = data3;
			break;
		default:
			break;
		}

	}

	@Override
	public boolean needInsert() {
		// A row with the same local_id, direction and location counts as a duplicate. For outgoing
		// rows this object takes the old Id and saves over it; received duplicates are dropped.
		// Both cases return false.
		MessageHistory old = new Select().from(MessageHistory.class)
				.where("local_id = ? and direction = ? and location = ?",
						localId, direction, location).executeSingle();

		if (old != null) {
			if (direction == MessageDirection.SEND_TO_SERVER) {
				this.setId(old.getId());
				this.save();
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Without body text the row becomes an INFO with the localized unknown-message string;
	 * otherwise it becomes OTHER carrying the body text.
	 */
	private void setUnknownMessage(Message node) {
		if (node == null || node.body == null || node.body.text == null
				|| TextUtils.isEmpty(node.body.text.getValue())) {
			data0 = TalkManager.getString(R.string.unknown_message);
			type = MessageType.INFO;
		} else {
			data0 = node.body.text.getValue();
			type = MessageType.OTHER;
		}
	}

	// ***********************************以下内容完成Message的转换工作.
	// 从这里开始**************************************

	public static MessageHistory getTemplateFromNode(Message node) {
		// node.time is parsed as milliseconds when present, otherwise the current time is used.
		MessageHistory msg = new MessageHistory();
		long time = TextUtils.isEmpty(node.time) ? System.currentTimeMillis()
				: Long.parseLong(node.time);
		MessageDirection msgDirection;
		MessageSource source;
		String sessionId;
		String speakerId;
		// "chat" types set direction by comparing the sender with the local user. "muc" types use
		// the recipient id as the room and the sender as speaker. Any other type is always treated
		// as received, as group traffic when the sender's domain is the conference domain and as
		// single chat otherwise, with the session as speaker.
		if (node.type.startsWith("chat")) {
			source = MessageSource.SINGLE;

			String fromUid = node.getFromId();
			String toUid = node.getToId();
			String localUid = TalkManager.INSTANCE.getUserId();

			if (TextUtils.equals(fromUid, localUid)) {
				msgDirection = MessageDirection.SEND_TO_SERVER;
				sessionId = toUid;
			} else {
				msgDirection = MessageDirection.RECV_FROM_SERVER;
				sessionId = fromUid;
			}
			speakerId = fromUid;
		} else if (node.type.startsWith("muc")) {
			source = MessageSource.GROUP;
			sessionId = node.getToId();
			speakerId = node.getFromId();

			if (TextUtils.equals(speakerId, TalkManager.INSTANCE.getUserId())) {
				msgDirection = MessageDirection.SEND_TO_SERVER;
			} else {
				msgDirection = MessageDirection.RECV_FROM_SERVER;
			}
		} else {

			String fromUid = node.getFromId();
			String toUid = node.getToId();
			String localUid = TalkManager.INSTANCE.getUserId();

			if ("muc.talk.example".equals(node.getFromDomain())) {
				sessionId = toUid;
				speakerId = fromUid;
				source = MessageSource.GROUP;
			} else {
				if (TextUtils.equals(fromUid, localUid)) {
					sessionId = toUid;
				} else {
					sessionId = fromUid;
				}
				source = MessageSource.SINGLE;
				speakerId = sessionId;
			}
			msgDirection = MessageDirection.RECV_FROM_SERVER;
		}

		Contact speaker = Model.load(Contact.class, "userid = ?", speakerId);

		msg.direction = msgDirection;
		msg.sessionId = String.valueOf(sessionId);

		// An unknown speaker gets a saved placeholder Contact, named by node.fname for received
		// rows or by the session id for sent ones, and a broadcast to fetch the real details.
		if (speaker == null) {
			speaker = new Contact();
			speaker.userId = String.valueOf(speakerId);
			speaker.userName = msg.direction == MessageDirection.RECV_FROM_SERVER ? node.fname
					: String.valueOf(msg.sessionId);
			speaker.headUrl = Utils.transFormIDToUrl(speakerId);
			speaker.save();
			//发送未知contact广播 去获取Contact 
			TalkManager.sendUnknownUserBroadcase(speaker.userId);
		}

		msg.source = source;
		msg.status = MessageStatus.SEND_SUCCESS;
		msg.timeStamp = time;
		msg.speaker = speaker;
		T.v("set speaker:%s", speaker);
		msg.fname = node.fname;

		// Group rows get their room, created with a placeholder name if needed; room info is
		// requested when the room is new or the speaker has no relation to it.
		if (msg.source == MessageSource.GROUP) {
			Pair<Room, Boolean> roomPair = Room.getRoomAndIsNew(msg.sessionId,
					TalkManager.getString(R.string.unknown_room, msg.sessionId));
			Room room = roomPair.first;
			assert (room != null);

			RoomContactRelation rel = Model.load(RoomContactRelation.class,
					"room = ? and contact = ?", room, msg.speaker);

			if (roomPair.second || rel == null) {
				Room.sendQueryRoomInfo(msg.sessionId);
			}

			msg.room = room;
		}
		return msg;
	}

	private void postProcessMessage(Message node, MessageHistory template) {

		// lastMsgkey and msgkey must be numeric strings, or parsing throws; location is reset here
		// and overwritten per child by the caller.
		localId = node.richBody.localId == null ? localId : node.richBody.localId;
		location = 0;
		lastMsgKey = Long.parseLong(node.lastMsgkey);
		msgKey = Long.parseLong(node.msgkey);

		// Replaces the room copied by clone with the template's instance, so all parts of one
		// message share the same Room object.
		if (source == MessageSource.GROUP) {
			room = template.room;
		}
	}

	public static List<MessageHistory> getModulesFromNode(Message node) {
		ArrayList<MessageHistory> modules = new ArrayList<MessageHistory>();
		MessageHistory template = getTemplateFromNode(node);
		if (template != null) {
			// A node without children yields one row built from its body text; otherwise the
			// sorted children yield one row each.
			if ((node.richBody.mChilds == null || node.richBody.mChilds
					.isEmpty())) {
				MessageHistory msg = template.clone();
				modules.add(msg);

				msg.postProcessMessage(node, template);
				msg.setUnknownMessage(node);
			} else {

				/* 排序子节点 */
				node.richBody.sortChilds();
				/* 循环处理子节点.每一个子节点都是一个单独的Msg. */
				for (XMPPNode subNode : node.richBody.mChilds) {
					MessageHistory msg = template.clone();
					modules.add(msg);

					msg.postProcessMessage(node, template);
					msg.location = subNode.getLocation();
					String richbodyType = node.richBody.type;
					// A child that cannot be parsed keeps the whole Message in xmlNode and falls
					// back to the body text as INFO or OTHER.
					if (!MessageHistory.parseRichBody(msg, subNode, node)) {
						msg.xmlNode = node;
						msg.setUnknownMessage(node);
					}

					// 语音通话结束后展示通话流量提示
					if ("voip".equals(subNode.getNodeName())
							&& "voip".equals(richbodyType)
							&& msg.direction
									.equals(MessageDirection.RECV_FROM_SERVER)) {
						// When a received VOIP child has data3 equal to "64" and traffic has been
						// counted, an INFO hint with the same msgKey is added after it.
						if (msg.data3.equals(String.valueOf(64))
								&& MessageHistory.mStaticsFlowSizeByKB > 0) {
							MessageHistory gprsHint = buildGprsNotification(
									msg.timeStamp, String.valueOf(msg.sessionId));
							gprsHint.msgKey = msg.msgKey;
							gprsHint.lastMsgKey = msg.msgKey;
							modules.add(gprsHint);
						}
					}
				}
			}

		}

		return modules;
	}

	public static boolean parseRichBody(MessageHistory msg, XMPPNode subNode,
			Message node) {
		// Matches on both the child's tag name and the rich-body type; when nothing matches it
		// returns false, and the caller falls back to setUnknownMessage.
		String tagName = subNode.getNodeName();
		String richbodyType = node.richBody.type;
		if ("font".equals(tagName) && "dialog".equals(richbodyType)) {
			msg.type = MessageType.TEXT;
			msg.data0 = subNode.getValue();
		} else if ("voice".equals(tagName)
				&& "dialog".equals(richbodyType)) {
			msg.type = MessageType.AUDIO;
			Voice voice = (Voice) subNode;
			msg.data0 = voice.src;
			// Only digit-only play times are parsed: "12" gives 12, while "1.5" or an empty value
			// gives 0.
			if (!TextUtils.isEmpty(voice.playTime)
					&& TextUtils.isDigitsOnly(voice.playTime)) {
				msg.playTime = Integer.parseInt(voice.playTime);
			} else {
				msg.playTime = 0;
			}
			msg.data1 = MessageHistory.VOICE_PLAYED;
			msg.data3 = voice.mp3src;
		} else if ("img".equals(tagName)) {
			Img img = (Img) subNode;
			if ("dialog".equals(richbodyType)) {
				msg.type = MessageType.IMAGE;
				msg.data0 = img.headSrc;
				msg.data1 = img.originalSrc;
				if (!TextUtils.isEmpty(img.width)
						&& !TextUtils.isEmpty(img.height)
						&& TextUtils.isDigitsOnly(img.width)
						&& TextUtils.isDigitsOnly(img.height)) {
					msg.num0 = Integer.parseInt(img.width);
					msg.num1 = Integer.parseInt(img.height);
				} else {
					msg.num0 = msg.num1 = 0;
				}
				msg.data6 = img.imageType;
			} else if ("secret".equals(richbodyType)) {
				msg.type = MessageType.SECRET_IMAGE;
				// Secret images keep an empty data0 to satisfy its notNull column; the capture
				// notice instead stores the node's msgkey there.
				msg.data0 = "";
				msg.data1 = img.resourceId;
			} else if ("readsecret".equals(richbodyType)) {
				msg.type = MessageType.READ_SECRET;
				msg.data0 = "";
				msg.data1 = img.resourceId;
			} else if ("capturesreensecret".equals(richbodyType)) {
				msg.type = MessageType.CAPTURE_SREEN_SECRET;
				msg.data0 = img.msgkey;
				msg.data1 = img.resourceId;
			} else
				return false;
		} else if ("emotion".equals(tagName)
				&& "bigemj".equals(richbodyType)) {
			msg.type = MessageType.BIG_EMJ;
			msg.data0 = subNode.getValue();
		} else if ("poi".equals(tagName)
				&& "location".equals(richbodyType)) {
			msg.type = MessageType.POI;
			Poi poi = (Poi) subNode;
			msg.data0 = poi.longitude;
			msg.data1 = poi.latitude;
			msg.data2 = poi.address;
			msg.data3 = poi.mapurl;
		} else if ("businesscard".equals(tagName)
				&& "icard".equals(richbodyType)) {
			msg.type = MessageType.BUSINESS_CARD;
			msg.data0 = BusinessCard.class.getName();
			msg.xmlNode = subNode;
			msg.businessCard = (BusinessCard) subNode;
		} else if ("groupinfo".equals(tagName)
				&& "invitetogroup".equals(richbodyType)) {
			msg.type = MessageType.LBS_GROUP_INVITE;
			GroupInfo info = (GroupInfo) subNode;
			msg.data0 = info.groupId;
			msg.data1 = info.groupType;
			msg.data2 = info.groupTitle;
			msg.data3 = info.groupDescription;
			msg.data4 = info.groupHeadUrl;
			msg.data5 = info.inviteDesc;
		} else if ("activity".equals(tagName)) {
			if ("createactivity".equals(richbodyType)) {
				LbsActivity lbsActivity = (LbsActivity) subNode;
				msg.type = MessageType.LBS_GROUP_CREATE_ACTIVITY;
				msg.data0 = lbsActivity.id.getValue();
				msg.data1 = lbsActivity.subject.getValue();
				msg.data2 = lbsActivity.time.getValue();
				if (lbsActivity.location != null) {
					msg.data5 = lbsActivity.location.address.getValue();
				}
			} else if ("cancelactivity".equals(richbodyType)) {
				LbsActivity lbsActivity = (LbsActivity) subNode;
				msg.type = MessageType.LBS_GROUP_CANCEL_ACTIVITY;
				msg.data0 = lbsActivity.id.getValue();
				msg.data1 = lbsActivity.subject.getValue();
				msg.data2 = lbsActivity.time.getValue();
				if (lbsActivity.location != null) {
					msg.data5 = lbsActivity.location.address.getValue();
				}
			} else
				return false;
		} else if ("album".equals(tagName)) {
			if ("uploadphotos".equals(richbodyType)) {
				Album album = (Album) subNode;
				msg.type = MessageType.LBS_GROUP_UPLOAD_PHOTOS;
				msg.data0 = album.id;
				msg.data1 = album.title;

				// data2 stores the photo count, and the three parallel lists are serialized into
				// data3 to data5 for getMessageNode to split again.
				if (album.photos != null && album.photos.photoList != null) {
					msg.data2 = String.valueOf(album.photos.photoList.size());

					ArrayList<String> photoIdList = new ArrayList<String>();
					ArrayList<String> photoMainUrlList = new ArrayList<String>();
					ArrayList<String> photoLargeUrlList = new ArrayList<String>();
					for (int i = 0; i < album.photos.photoList.size(); i++) {
						Photo photo = album.photos.photoList.get(i);
						photoIdList.add(photo.id);
						photoMainUrlList.add(photo.imgMainUrl);
						photoLargeUrlList.add(photo.imgLargeUrl);
					}
					msg.data3 = ReflectionUtils
							.getStringFromArrayList(photoIdList);
					msg.data4 = ReflectionUtils
							.getStringFromArrayList(photoMainUrlList);
					msg.data5 = ReflectionUtils
							.getStringFromArrayList(photoLargeUrlList);
				}
			} else
				return false;
		} else if ("feed_to_talk".equals(tagName)
				&& "feed_to_talk".equals(richbodyType)) {
			msg.type = MessageType.FEED_TO_TALK;
			FeedTalk feed = (FeedTalk) subNode;
			msg.feedTalk = feed;
			// Only the feed types that processFeedMessage knows are accepted; any other number
			// returns false, and a non-numeric type throws.
			final int feedType = Integer.parseInt(feed.type);
			switch (feedType) {
			case 102:
			case 103:
			case 104:
			case 107:
			case 110:
			case 502:
			case 601:
			case 701:
			case 709:
			case 2003:
			case 2004:
			case 2005:
			case 2006:
			case 2008:
			case 2009:
			case 2012:
			case 2013:
			case 2032:
			case 2035:
			case 2036:
			case 2038:
				break;
			default:
				// 表示没有处理的类型
				return false;
			}
		} else if ("appmsg".equals(tagName)
				&& "appmsg".equals(richbodyType)) {
			msg.type = MessageType.APPMSG;
			msg.data0 = AppMsg.class.getName();
			msg.xmlNode = subNode;
			msg.appMsg = (AppMsg) subNode;
			// Accepted only for sdkVer "1.0" with a numeric type from 1 to 10; for example, type
			// "11" or an empty type is rejected.
			if (!"1.0".equals(msg.appMsg.sdkVer)) {
				return false;
			} else {
				String appMsgType = Utils.getXMPPNodeValue(msg.appMsg.type);
				if (TextUtils.isEmpty(appMsgType)) {
					return false;
				} else {
					int type = Integer.parseInt(appMsgType);
					if (type < 1 || type > 10) {
						return false;
					}
				}
			}

		} else if ("group_feed".equals(tagName)
				&& "group_feed".equals(richbodyType)) {
			msg.type = MessageType.GROUP_FEED;
			msg.data0 = GroupFeed.class.getName();
			msg.xmlNode = subNode;
			msg.groupFeed = (GroupFeed) subNode;
		} else if ("voip".equals(tagName)
				&& "voip".equals(richbodyType)) {
			msg.type = MessageType.VOIP_MESSAGE;
			VoipMessage mVoipMessage = (VoipMessage) subNode;
			msg.data0 = mVoipMessage.caller;
			msg.data1 = mVoipMessage.receiver;
			msg.data2 = mVoipMessage.fromStatus;
			msg.data3 = mVoipMessage.toStatus;
			msg.data4 = mVoipMessage.voipDuration;
			msg.data5 = mVoipMessage.weakMessage;
		} else if ("video".equals(tagName)
				&& "video".equals(richbodyType)) {
			msg.type = MessageType.VIDEO;
			Video videoMsg = (Video) subNode;
			msg.data0 = videoMsg.videoUrl;
			msg.data1 = videoMsg.thumbnail;
			msg.data2 = videoMsg.size;
			if (!TextUtils.isEmpty(videoMsg.playtime)
					&& TextUtils.isDigitsOnly(videoMsg.playtime)) {
				msg.playTime = Integer.parseInt(videoMsg.playtime);
			} else {
				msg.playTime = 0;
			}
		} else if ("voice".equals(tagName)
				&& "audio".equals(richbodyType)) {
			msg.type = MessageType.MUSIC_AUDIO;
			Voice voice = (Voice) subNode;
			msg.data0 = voice.src;
			if (!TextUtils.isEmpty(voice.playTime)
					&& TextUtils.isDigitsOnly(voice.playTime)) {
				msg.playTime = Integer.parseInt(voice.playTime);
			} else {
				msg.playTime = 0;
			}
			msg.data1 = MessageHistory.VOICE_PLAYED;
			msg.data3 = voice.mp3src;
			msg.data4 = voice.filetype;
			msg.data5 = voice.filesize;
		}else {
			msg.xmlNode = node;
			return false;
		}

		return true;
	}

	public static MessageHistory buildGprsNotification(long time, String sessionId) {
		MessageHistory message = new MessageHistory();
		message.source = MessageSource.SINGLE;
		message.direction = MessageDirection.RECV_FROM_SERVER;
		// One millisecond after the call row, so the hint sorts right after it.
		message.timeStamp = time + 1;
		message.sessionId = sessionId;
		message.type = MessageType.INFO;
		// For example, 100 KB counted gives (int)(108.6 + 15) = 123 KB; the counter is reset so
		// each amount is reported once.
		message.data0 = "本次通话消耗手机流量"
				+ (int) (mStaticsFlowSizeByKB * 1.086 + 15) + "KB";
		MessageHistory.mStaticsFlowSizeByKB = 0;
		return message;
	}

	// ***********************************以上内容完成Message的转换工作.
	// 到这里结束**************************************

	public static void setAudioPlayed(List<MessageHistory> historyGroup,
			boolean isPlayed) {
		// Changes only the in-memory data1 of voice rows; nothing is saved here.
		for (MessageHistory msg : historyGroup) {
			if (msg.type == MessageType.AUDIO
					|| msg.type == MessageType.MUSIC_AUDIO) {
				msg.data1 = isPlayed ? MessageHistory.VOICE_PLAYED
						: MessageHistory.VOICE_UNPLAYED;
			}
		}
	}

	@Override
	public String getSessionId() {
		// String.valueOf turns a null sessionId into the text "null".
		return String.valueOf(sessionId);
	}

	@Override
	public MessageSource getSource() {
		return source;
	}

	@Override
	public String getMsgkey() {
		return String.valueOf(msgKey);
	}

	/**
	 * 构造一个假的消息事例.
	 */
	public static MessageHistory getFakeMessage(Contact contact, String message) {
		// Builds an unsaved received TEXT row from the given contact, with both keys at 0 and
		// status SEND_SUCCESS, so isValid holds.
		MessageHistory model = new MessageHistory();
		model.source = MessageSource.SINGLE;
		model.direction = MessageDirection.RECV_FROM_SERVER;
		model.sessionId = contact.userId;
		model.speaker = contact;
		model.fname = contact.userName;
		model.lastMsgKey = 0;
		model.msgKey = 0;
		model.type = MessageType.TEXT;
		model.data0 = message;
		model.status = MessageStatus.SEND_SUCCESS;
		return model;
	}

	/**
	 * Returns the node last moved into or loaded from the xml column; it may be a whole Message
	 * for unparsed rows.
	 */
	public XMPPNode getSavedXmlNode() {
		return xmlNode;
	}
}
