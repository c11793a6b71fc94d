package com.taldano.sports.service;

import android.content.Context;
import android.text.TextUtils;

import com.taldano.sports.fragment.login.LoginStatusListener;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.net.NetRequest;
import com.taldano.sports.net.http.HttpProviderWrapper;
import com.taldano.sports.share.ShareConstants;
import com.taldano.sports.thirdpart.IThirdNetResponse;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.SettingManager;
import com.taldano.sports.utils.UserInfo;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.utils.AppInfo;
import com.meltavex.newnet.HttpRequestWrapper.HttpType;

/**
 * The sports server's API. Every call builds an INetRequest for DEPLOYMENT + path and hands it to
 * HttpProviderWrapper; the reply (or a -98/-99 error object) comes to the given INetResponse on
 * the request's worker thread. Calls that carry user data ("Ufer") need the login token, which
 * HttpProviderWrapper sends in the tj_gg header.
 */
public class ServiceProvider {

	/** System property naming the default server address, e.g. -Dsports.server=http://127.0.0.1:9000 */
	public static final String SERVER_PROPERTY = "sports.server";
	/** The stand-in server on this machine (stubs/server/sports_server.py, default port 8765). */
	public static final String DEFAULT_SERVER = "http://127.0.0.1:8765";

	/**
	 * Base address, without a trailing "/". Starts from the address SettingSercviceIpFragment
	 * saved (preferences "set_ip", key "ip"), else from the system property sports.server, else
	 * DEFAULT_SERVER. Every call reads it when sent, so a change applies to the next request.
	 */
	public static String DEPLOYMENT = savedOrDefaultServer();

	public static String savedOrDefaultServer() {
		Context context = AppInfo.getAppContext();
		if (context != null) {
			String saved = context.getSharedPreferences("set_ip", Context.MODE_PRIVATE).getString("ip", null);
			if (!TextUtils.isEmpty(saved) && !TextUtils.isEmpty(saved.trim())) {
				return saved;
			}
		}
		return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
	}

	// ---- requests with a path given by the caller ----

	public static void sendGetRequest(String path, JsonObject params, INetResponse response) {
		send(path, params, HttpType.Get, response);
	}

	public static void sendPostRequest(String path, JsonObject params, INetResponse response) {
		send(path, params, HttpType.Post, response);
	}

	public static void sendUferInfoGetRequest(String path, JsonObject params, INetResponse response) {
		send(path, params, HttpType.Get, response);
	}

	public static void sendUferInfoPostRequest(String path, JsonObject params, INetResponse response) {
		send(path, params, HttpType.Post, response);
	}

	// ---- account ----

	/**
	 * On success stores the account as a login does (saveUserInfo, login state, loadUserInfo),
	 * then onLoginSuccess; otherwise onLoginFailed with the server's code and message.
	 */
	public static void login(String mobile, String password, final LoginStatusListener listener) {
		post("/user/login.do", new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue value) {
				JsonObject ret = value instanceof JsonObject ? (JsonObject) value : null;
				if (listener != null) {
					listener.onLoginResponse();
				}
				JsonObject data = ret != null ? ret.getJsonObject("data") : null;
				if (ret != null && ServiceError.noError(ret, true) && data != null && data.getJsonObject("userInfo") != null) {
					UserInfo.getInstance().saveUserInfo(data);
					SettingManager.getInstance().setLoginState(true);
					UserInfo.getInstance().loadUserInfo(AppInfo.getAppContext());
					if (listener != null) {
						listener.onLoginSuccess();
					}
				} else if (listener != null) {
					listener.onLoginFailed(ServiceError.getErrorCode(ret), ServiceError.getErrorMsg(ret), UserInfo.getInstance().getTicket());
				}
			}
		}, "mobile", mobile, "password", password);
	}

	public static void thirdLogin(String headUrl, String nickName, String type, String unionid, INetResponse response) {
		post("/user/thirdLogin.do", response, "headUrl", headUrl, "nickName", nickName, "type", type, "unionid", unionid);
	}

	/** The phone's contacts, each number a digest (ContactsUtil.getLocalContacts), joined by commas. */
	public static void uploadContacts(String contacts, INetResponse response) {
		post("/user/uploadContacts.do", response, "contacts", contacts);
	}

	public static void logout(INetResponse response) {
		post("/user/logout.do", response);
	}

	public static void getVerifyCode(String key, String mobile, String type, INetResponse response) {
		post("/user/getAuthCode.do", response, "key", key, "mobile", mobile, "type", type);
	}

	public static void checkVerifycode(String mobile, String type, String authCode, String identifyCode, INetResponse response) {
		post("/user/checkAuthCode.do", response, "mobile", mobile, "type", type, "authCode", authCode, "identifyCode", identifyCode);
	}

	/**
	 * Binds the mobile to the user (a WeChat account); with no user id it registers a new account
	 * for the mobile. The reply is login-shaped.
	 */
	public static void bindMobile(String mobile, String userId, String authCode, String identifyCode, INetResponse response) {
		post("/user/bindMobile.do", response, "mobile", mobile, "userId", userId, "authCode", authCode, "identifyCode", identifyCode);
	}

	public static void resetLoginPassword(String mobile, String password, String authCode, String identifyCode, INetResponse response) {
		post("/user/resetPassword.do", response, "mobile", mobile, "password", password, "authCode", authCode, "identifyCode", identifyCode);
	}

	public static void feedback(String content, INetResponse response) {
		post("/user/feedback.do", response, "content", content);
	}

	public static void checkupdate(int versionCode, String imei, String versionName, String appType, String platform, String channel,
			INetResponse response) {
		post("/version/check.do", response, "versionCode", versionCode, "imei", imei, "versionName", versionName, "appType", appType,
				"platform", platform, "channel", channel);
	}

	/**
	 * Sent in the background; nobody waits for the answer.
	 */
	public static void uploadCrashlog(String log) {
		HttpProviderWrapper.getInstance().addRequest(
				new NetRequest(DEPLOYMENT + "/log/crash.do", params("log", log), HttpType.Post, INetRequest.TYPE_BACKGROUND, null), 0);
	}

	public static void pullUnLoginHotPush(INetResponse response) {
		get("/push/hot.do", response);
	}

	// ---- WeChat sign-in (answered by the stand-in server) ----

	public static void getWXAccessToken(IThirdNetResponse response) {
		thirdGet("/sns/oauth2/access_token", response, "appid", ShareConstants.WEIXIN_APP_ID, "secret", ShareConstants.WEIXIN_APP_SECRET,
				"code", SettingManager.getInstance().getWXCode(), "grant_type", "authorization_code");
	}

	public static void getWXUserinfo(IThirdNetResponse response) {
		thirdGet("/sns/userinfo", response, "access_token", SettingManager.getInstance().getWXAccessToken(), "openid",
				SettingManager.getInstance().getWXOpenid());
	}

	// ---- home, activities, news, messages ----

	public static void getHotEventsList(INetResponse response) {
		get("/activity/hotList.do", response);
	}

	public static void getHotNewsList(INetResponse response) {
		get("/news/hotList.do", response);
	}

	public static void getEventsList(int pageNum, int pageSize, INetResponse response) {
		get("/activity/list.do", response, "pageNum", pageNum, "pageSize", pageSize);
	}

	public static void getAttentList(String userId, INetResponse response) {
		get("/activity/attentList.do", response, "userId", userId);
	}

	public static void attentDo(int activityId, int follow, int type, String userId, INetResponse response) {
		post("/activity/attent.do", response, "activityId", activityId, "follow", follow, "type", type, "userId", userId);
	}

	public static void getEventNews(int activityId, int pageNum, int pageSize, INetResponse response) {
		get("/activity/news.do", response, "activityId", activityId, "pageNum", pageNum, "pageSize", pageSize);
	}

	public static void getEventPicture(int activityId, int type, int pageNum, int pageSize, INetResponse response) {
		get("/activity/pictures.do", response, "activityId", activityId, "type", type, "pageNum", pageNum, "pageSize", pageSize);
	}

	public static void getEventVideo(int activityId, int type, int pageNum, int pageSize, INetResponse response) {
		get("/activity/videos.do", response, "activityId", activityId, "type", type, "pageNum", pageNum, "pageSize", pageSize);
	}

	/**
	 * eventId 0 lists every message; pageSize 0 lists all without paging.
	 */
	public static void getMessageData(int eventId, int pageNum, int pageSize, INetResponse response) {
		get("/message/list.do", response, "eventId", eventId, "pageNum", pageNum, "pageSize", pageSize);
	}

	public static void getMessageDetail(String id, INetResponse response) {
		get("/message/detail.do", response, "id", id);
	}

	public static void getInformationData(Integer type, int pageNum, int pageSize, INetResponse response) {
		get("/news/list.do", response, "type", type, "pageNum", pageNum, "pageSize", pageSize);
	}

	// ---- match days ----

	public static void getVenueTime(int eventId, INetResponse response) {
		get("/schedule/matchTime.do", response, "eventId", eventId);
	}

	/**
	 * Results of a match day, grouped by venue; venueId 0 means every venue.
	 */
	public static void getVenueResult(int eventId, int venueId, String matchTime, int scheduleId, INetResponse response) {
		get("/schedule/result.do", response, "eventId", eventId, "venueId", venueId, "matchTime", matchTime, "scheduleId", scheduleId);
	}

	/**
	 * The venues that have matches on that day.
	 */
	public static void getVenueResult(int eventId, String matchTime, INetResponse response) {
		get("/schedule/venues.do", response, "eventId", eventId, "matchTime", matchTime);
	}

	public static void getMatchPicture(int eventId, int venueId, String matchTime, int scheduleId, INetResponse response) {
		get("/schedule/photos.do", response, "eventId", eventId, "venueId", venueId, "matchTime", matchTime, "scheduleId", scheduleId);
	}

	public static void getMatchVideo(int eventId, int venueId, String matchTime, int scheduleId, INetResponse response) {
		get("/schedule/videos.do", response, "eventId", eventId, "venueId", venueId, "matchTime", matchTime, "scheduleId", scheduleId);
	}

	public static void getMatchReport(int eventId, int venueId, String matchTime, int scheduleId, INetResponse response) {
		get("/schedule/reports.do", response, "eventId", eventId, "venueId", venueId, "matchTime", matchTime, "scheduleId", scheduleId);
	}

	// ---- teams ----

	public static void sendTeamInfoRequest(int eventId, String authCode, INetResponse response) {
		get("/team/getByAuthCode.do", response, "eventId", eventId, "authCode", authCode);
	}

	public static void sendAddTeamRequest(String idCardNum, String realName, int teamId, INetResponse response) {
		post("/team/join.do", response, "idCardNum", idCardNum, "realName", realName, "teamId", teamId);
	}

	public static void sendChangeLogoRequest(int eventId, INetResponse response) {
		get("/team/logos.do", response, "eventId", eventId);
	}

	public static void sendTeamInfoGetRequest(String teamId, INetResponse response) {
		get("/team/members.do", response, "teamId", teamId);
	}

	public static void sendRemoveTeamRequest(String teamId, INetResponse response) {
		post("/team/remove.do", response, "teamId", teamId);
	}

	public static void sendRemoveMemberRequest(String memberId, String teamId, INetResponse response) {
		post("/team/removeMember.do", response, "memberId", memberId, "teamId", teamId);
	}

	public static void sendChangeTeamLeaderRequest(String teamId, String memberId, INetResponse response) {
		post("/team/changeLeader.do", response, "teamId", teamId, "memberId", memberId);
	}

	public static void applyPlayer(String teamId, INetResponse response) {
		get("/team/apply.do", response, "teamId", teamId);
	}

	public static void sendCompititionInfoRequest(String teamId, int pageNum, int pageSize, INetResponse response) {
		get("/team/matches.do", response, "teamId", teamId, "pageNum", pageNum, "pageSize", pageSize);
	}

	public static void sendCompititionDetailRequest(int guestTeamId, int homeTeamId, int itemId, INetResponse response) {
		get("/team/matchDetail.do", response, "guestTeamId", guestTeamId, "homeTeamId", homeTeamId, "itemId", itemId);
	}

	// ---- tickets and orders ----

	public static void queryTicket(String userId, INetResponse response) {
		get("/ticket/list.do", response, "userId", userId);
	}

	public static void buyTicket(int num, int giveNum, int ticketId, String teamId, INetResponse response) {
		post("/ticket/buy.do", response, "num", num, "giveNum", giveNum, "ticketId", ticketId, "teamId", teamId);
	}

	public static void buyTicketPay(String orderId, int payWay, INetResponse response) {
		post("/ticket/pay.do", response, "orderId", orderId, "payWay", payWay);
	}

	public static void getOrderState(String orderId, INetResponse response) {
		get("/order/state.do", response, "orderId", orderId);
	}

	public static void ticketPay(String orderId, Integer ticketId, INetResponse response) {
		post("/order/ticketPay.do", response, "orderId", orderId, "ticketId", ticketId);
	}

	public static void ticketRePay(String orderId, INetResponse response) {
		post("/order/rePay.do", response, "orderId", orderId);
	}

	public static void cancleOrder(String orderId, INetResponse response) {
		post("/order/cancel.do", response, "orderId", orderId);
	}

	public static void cancleEventOrder(String orderId, INetResponse response) {
		post("/order/cancelActivity.do", response, "orderId", orderId);
	}

	public static void chargeBackOrder(String orderId, INetResponse response) {
		post("/order/chargeBack.do", response, "orderId", orderId);
	}

	// ---- helpers ----

	private static void get(String path, INetResponse response, Object... keyValues) {
		send(path, params(keyValues), HttpType.Get, response);
	}

	private static void post(String path, INetResponse response, Object... keyValues) {
		send(path, params(keyValues), HttpType.Post, response);
	}

	private static void send(String path, JsonObject params, HttpType httpType, INetResponse response) {
		HttpProviderWrapper.getInstance().addRequest(new NetRequest(DEPLOYMENT + path, params, httpType, INetRequest.TYPE_NORMAL, response));
	}

	/**
	 * Pairs of name and value; null values are left out.
	 */
	private static JsonObject params(Object... keyValues) {
		JsonObject params = new JsonObject();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			if (keyValues[i + 1] != null) {
				params.put((String) keyValues[i], String.valueOf(keyValues[i + 1]));
			}
		}
		return params;
	}

	/**
	 * A raw-JSON call in the AsyncTask manner IThirdNetResponse expects: doInBackground on the
	 * worker thread, then onPostExecute (or onException for an error reply) on the UI thread.
	 */
	private static void thirdGet(String path, final IThirdNetResponse response, Object... keyValues) {
		get(path, new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue value) {
				final JsonObject obj = value instanceof JsonObject ? (JsonObject) value : null;
				final boolean failed = obj == null || obj.containsKey("errcode") || obj.containsKey(ServiceError.CODE_NAME);
				final String text = value != null ? value.toJsonString() : null;
				if (!failed) {
					response.doInBackground(text);
				}
				AppInfo.getUIHandler().post(new Runnable() {
					@Override
					public void run() {
						if (!failed) {
							response.onPostExecute(text);
						} else if (obj != null && obj.containsKey("errmsg")) {
							response.onException(obj.getString("errmsg"));
						} else {
							response.onException(ServiceError.getErrorMsg(obj));
						}
					}
				});
			}
		}, keyValues);
	}
}
