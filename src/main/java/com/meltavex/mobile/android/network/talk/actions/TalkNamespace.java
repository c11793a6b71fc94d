/*
 * Constant namespace and domain strings that the action classes compare with incoming nodes:
 * InvitedNewRoomAction checks that the sender contains GROUP_DOMAIN and the x element's xmlns is
 * USER, NotifyRoomInfoAction matches GROUP, and the kick and quit actions match USER plus the
 * first item's type. Constants fall into single-chat and group-chat sets.
 */
package com.meltavex.mobile.android.network.talk.actions;

/**
 * Only static constants; the class is final and is used without instances.
 */
public final class TalkNamespace {

	public static final String PUBLIC_COMMAND = "http://talk.m.meltavex.com/public/command";
	
	//单聊最新消息查询

	public static final String LATEST_USER_MSGS = "http://chat.talk.meltavex.com/coldstart";
	
	/**
	 * OFFLINE_MSG below holds the same string as GROUP_CHAT_OFFLINEMSG, so an equals check against
	 * either matches the same nodes.
	 */
	public static final String MESSAGE = "http://muc.talk.meltavex.com/message";
	
	//群聊离线消息查询 
	public static final String OFFLINE_MSG = "http://muc.talk.meltavex.com/offlinemsg";
	
	//single chat namespace
	public static final String SINGLE_DOMAIN = "talk.m.meltavex.com";
	/**
	 * The HTTP_ forms add a scheme prefix and a trailing slash to a bare host string.
	 */
	public static final String HTTP_SINGLE_DOMAIN1 = "http://talk.m.meltavex.com/";
	public static final String SINGLE_DOMAIN2 = "renren.sixin.com";
	public static final String SINGLE_DOMAIN3 = "chat.talk.meltavex.com";
	public static final String HTTP_SINGLE_DOMAIN = "http://chat.talk.meltavex.com/";
	//singlechat chat history
	public static final String SINGLE_CHAT_MSGS = "http://chat.talk.meltavex.com/msgs";
	public static final String SINGLE_CHAT_OFFLINEMSG = "http://chat.talk.meltavex.com/offlinemsg";
	public static final String SINGLE_CHAT_LATESTMSGS = "http://chat.talk.meltavex.com/latestmsgs";
	public static final String SINGLE_CHAT_UNKNOWNMSG = "http://chat.talk.meltavex.com/unknownmsg";
	public static final String SINGLE_DEL_MSG = "http://chat.talk.meltavex.com/delmsg";
	
	
	
	
	//group_chat chat
	public static final String GROUP_DOMAIN = "muc.talk.meltavex.com";
	/**
	 * GROUP_DOMAIN with a scheme prefix and trailing slash; every group namespace below starts
	 * with this string.
	 */
	public static final String HTTP_GROUP_DOMAIN = "http://muc.talk.meltavex.com/";
	public static final String GROUP_CHAT_MSGS = "http://muc.talk.meltavex.com/msgs";
	public static final String GROUP_CHAT_OFFLINEMSG = "http://muc.talk.meltavex.com/offlinemsg";
	public static final String GROUP_CHAT_LATESTMSGS = "http://muc.talk.meltavex.com/latestmsgs";
	public static final String GROUP_CHAT_UNKNOWNMSG = "http://muc.talk.meltavex.com/unknownmsg";
	public static final String GROUP_DEL_MSG = "http://muc.talk.meltavex.com/delmsg";
	public static final String INVITE = "http://muc.talk.meltavex.com/invite";
	public static final String ITEMS = "http://muc.talk.meltavex.com/items";
	/**
	 * Shared by three actions, which are told apart by the first item's type: "out" means quit,
	 * "kick" means kicked, and the invite action refuses a first item of "out".
	 */
	public static final String USER = "http://muc.talk.meltavex.com/user";
	public static final String QUIT = "http://muc.talk.meltavex.com/quit";
	public static final String CREATE = "http://muc.talk.meltavex.com/create";
	public static final String GROUP = "http://muc.talk.meltavex.com/group";
	public static final String KICK = "http://muc.talk.meltavex.com/kick";
	public static final String CONFIG = "http://muc.talk.meltavex.com/config";
	public static final String ADMIN = "http://muc.talk.meltavex.com/admin";
	public static final String GROUP_CHAT_GROUPLIST = "http://muc.talk.meltavex.com/grouplist"; 
	
	//私聊设置
	public static final String BLOCK_STRANGER = "http://blockstranger.talk.meltavex.com/blockstranger";
}
