/*
 * Requests a room's configuration and, on reply, updates or creates the local Room row from the
 * returned id, name, relation type, room type and head URL.
 */
package com.meltavex.mobile.android.network.talk.actions.action.responsable;

import android.text.TextUtils;

import com.meltavex.mobile.android.network.talk.db.CommonGroupFlag;
import com.meltavex.mobile.android.network.talk.db.RoomType;
import com.meltavex.mobile.android.network.talk.db.module.Room;
import com.meltavex.mobile.android.network.talk.db.orm.Model;
import com.meltavex.mobile.android.network.talk.xmpp.node.Iq;
import com.meltavex.mobile.android.network.talk.xmpp.node.Query;

/**
 * 	获取群配置
 */
public class GetGroupConfig extends BaseIqResponseActionHandler {

	@Override
	public void onProcessNode(Iq node) {
		Room content = Model.load(Room.class, "room_id = ?", node.query.id.getValue());
		// An unknown room id creates a new Room with needUpdate set to false.
		if (content == null) {
			content = new Room();
			content.roomId = node.query.id.getValue();
			content.needUpdate = false;
		}
		content.roomName = node.query.name.getValue();
		// Relation type "1" marks a common group and anything else an uncommon one. Room type
		// "100" marks a newcomer group and anything else a discussion group.
		content.commonGroup = "1".equals(node.query.relationTypeNode.getValue()) ? CommonGroupFlag.COMMON : CommonGroupFlag.UNCOMMON;
		content.roomType = "100".equals(node.query.typeNode.getValue()) ? RoomType.FRESH_MAN_GROUP : RoomType.DISCUESSION_GROUP;
		// A head URL already stored locally is kept; the server's value only fills an empty one.
		if (TextUtils.isEmpty(content.groupHeadUrl)) {
			content.groupHeadUrl = node.query.headUrl.getValue();
		}
		content.save();
	}
	
	/**
	 * 	创建节点
	 * 	@param roomId 群Id
	 * 	@return 节点
	 */
	public static Iq createNode(String roomId) {
		Iq node = new Iq();
		node.to = String.format("%s@muc.talk.meltavex.com", roomId);
		node.type = "get";
		node.query = new Query();
		node.query.xmlns = "http://muc.talk.meltavex.com/config";
		return node;
	}
	
}
