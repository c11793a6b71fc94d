/*
 * Builds set requests that rename a group room or change its common-group flag. When the server
 * answers, it writes the matching change into the Room passed to the constructor. The request node
 * decides which change applies: a name in both request and response updates the room name;
 * otherwise a relation-type node in the request updates the flag.
 */
package com.meltavex.mobile.android.network.talk.actions.action.responsable;

import com.meltavex.mobile.android.network.talk.db.CommonGroupFlag;
import com.meltavex.mobile.android.network.talk.db.module.Room;
import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;
import com.meltavex.mobile.android.network.talk.xmpp.node.Iq;
import com.meltavex.mobile.android.network.talk.xmpp.node.Query;

/**
 * <pre>
 * 发送数据
 * <iq to='room_a@talk.meltavex.com'
 * type='set'>
 * <query xmlns='http://muc.talk.meltavex.com/config'>
 *     <name>xxx</name>
 * </query>
 * </iq>
 * 
 * 接收数据
 * <iq from='talk@talk.connect.meltavex.com/D5DC6E0F'
 * type='result'>
 * <query xmlns='http://muc.talk.meltavex.com/config'>
 *     <name>xxx</name>
 * </query>
 * </iq>
 * </pre>
 */
public abstract class NotifyGroupConfig extends BaseIqResponseActionHandler {

    /**
     * Room that onProcessNode edits and saves; it is set once by the constructor.
     */
    Room mConfigedRoom;

    protected NotifyGroupConfig(Room configedRoom) {
        this.mConfigedRoom = configedRoom;
    }

    @Override
    public void onProcessNode(Iq node) {
    	if(((Iq) this.getRequestNode()).query.name != null && node.query.name != null){
    		this.mConfigedRoom.roomName = node.query.name.getValue();
    		this.mConfigedRoom.save();
    	}
    	else if(((Iq) this.getRequestNode()).query.relationTypeNode != null){
    		// The flag is decoded from the sent request, not the response: "0" gives UNCOMMON and
    		// any other value gives COMMON, the reverse of the encoding in the flag createNode.
    		this.mConfigedRoom.commonGroup = "0".equals(((Iq)this.getRequestNode()).query.relationTypeNode.getValue()) ? CommonGroupFlag.UNCOMMON : CommonGroupFlag.COMMON;
    		this.mConfigedRoom.save();
    	}
    }

    public static Iq createNode(String roomId, String newRoomName) {
        Iq iq = new Iq();
        iq.to = String.format("%s@%s", roomId, "muc.talk.meltavex.com");
        iq.type = "set";
        iq.query = new Query();
        iq.query.xmlns = "http://muc.talk.meltavex.com/config";
        //修改群名
        iq.query.name = new XMPPNode("name");
        iq.query.name.setValue(newRoomName);
        return iq;
    }
    
    public static Iq createNode(String roomId, CommonGroupFlag flag) {
        Iq iq = new Iq();
        iq.to = String.format("%s@%s", roomId, "muc.talk.meltavex.com");
        iq.type = "set";
        iq.query = new Query();
        iq.query.xmlns = "http://muc.talk.meltavex.com/config";
        //修改常用群标记
        iq.query.relationTypeNode = new XMPPNode("relationtype");
        iq.query.relationTypeNode.setValue(flag == CommonGroupFlag.COMMON ? "1": "0");
        return iq;
    }
}
