/*
 * Holds the current user's session and profile as one process-wide instance, and runs login,
 * logout and app-update checks around it. saveUserInfo turns a login response into fields, shared
 * preferences and an account row; loadUserInfo restores the fields from that row on a later start;
 * logout stops network, push and chat work, then resets everything to the guest state. Some
 * setters also write their value into the account row chosen by the current userId, so that id
 * must be set first. checkVersionUpdate asks the server for an update, and its callback hands the
 * answer to showUpdateDialog.
 */
package com.taldano.sports.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.taldano.sports.R;
import com.taldano.sports.activity.base.SportsApplication;
import com.taldano.sports.data.Teaminf;
import com.taldano.sports.data.UserInfoData;
import com.taldano.sports.data.dao.AccountDao;
import com.taldano.sports.data.model.AccountModel;
import com.taldano.sports.download.DownloadBaseInfo;
import com.taldano.sports.download.DownloadManager;
import com.taldano.sports.download.OnFileDownloadListener;
import com.taldano.sports.download.onProgressDownloadListener;
import com.taldano.sports.fragment.login.LoginFragment;
import com.taldano.sports.fragment.news.NewsDataManager;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.net.http.HttpProviderWrapper;
import com.taldano.sports.service.BackgroundServices;
import com.taldano.sports.service.ServiceProvider;
import com.meltavex.mobile.android.json.JsonArray;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.network.talk.TalkManager;
import com.meltavex.mobile.android.ui.RenrenConceptDialog;
import com.meltavex.mobile.android.utils.ActivityStack;
import com.meltavex.mobile.android.utils.AppInfo;
import com.meltavex.mobile.android.utils.AppMethods;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserInfo {

	/**
	 * 加密的密钥
	 */
	private static final String concreteSecretKey = AppInfo.getAppContext().getString(R.string.secretkey);
	
	/**
	 * The hh pattern is the 12-hour clock with no AM/PM marker; this format is used only for the
	 * last-update-check time saved in showUpdateDialog.
	 */
	private static final String mFormat = "yyyy-MM-dd hh:mm:ss";

	static final int notifyID = 1;
	
	private String account = "";
	private String loginPassword = "";
	private String address = "";
	private String nickName = "";
	private String realUserName = "";
	private String userId = "";
	private boolean isLogIn = false;
	private long loginTime = 0;
	// 本次登录产生的UniqKey
	private String uniqKey = "";
	private String ticket = "";
	private String headUrl = "";
	private String userIdCardNumber = "";
	public static final int EVENT_BASKETBALL = 1;
	public static final int EVENT_FOOTBALL = 2;
	/**
	 * Compared with EVENT_BASKETBALL (1) or EVENT_FOOTBALL (2) elsewhere; this class never checks
	 * it when setting it.
	 */
	private int eventId;
	private String birthday = "0";
	private String height = "";
	private String weight = "";

	private String sex = "0";
	private String country = "";
	private String createTime = "";
	private String age = "";
	private String subscribe = "0";
	private String state = "1";
	private String passport = "";
	private String city = "";

	private String hobby = "";
	private String province = "";
	private String type = "0";
	
	// 密钥
	private String userSecretKey = concreteSecretKey;
	// sessionkey
	private String token = ""; 
	/**
	 * Starts true, meaning guest mode; setCurrentIsLogin and loadUserInfo turn it off, and logout
	 * turns it back on.
	 */
	private boolean isExperienced = true;

	private static UserInfo instance = null;

	/**
	 * 获得对象实例
	 */
	public synchronized static UserInfo getInstance() {
		// Lazy creation inside the synchronized method, so concurrent first callers still share
		// one instance.
		if (instance == null) {
			instance = new UserInfo();
		}
		return instance;
	}

	/**
	 * 获取当前用户登录状态true:已登录
	 */
	public boolean isLogin() {
		return isLogIn;
	}

	/**
	 * 设置当前用户登录状态true:已登录
	 */
	public void setCurrentIsLogin(boolean isLogin) {
		this.isLogIn = isLogin;
		// Cleared whether the argument is true or false; logout calls setIsExperienced(true) after
		// this to restore guest mode.
		this.isExperienced = false;
	}

	public int getEventId() {
		return eventId;
	}

	public void setEventId(int id) {
		Log.i("trace","id  =  " +id);
		eventId = id;
	}

	public String getCurrentUserId() {
		return userId;
	}

	public void setCurrentUserId(String uid) {
		this.userId = uid;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getUserRealName() {
		return realUserName;
	}

	public String getUserNickName() {
		return nickName;
	}
	
	public String getpassport(){
		return passport;
	}

	public void setUserRealName(String realName) {
		realUserName = realName;

		// 保存数据库
		ContentResolver cr = SportsApplication.getContext()
				.getContentResolver();
		// The in-memory name has already changed, so if the database update fails the two differ;
		// the exception is only printed.
		try {
			ContentValues values = new ContentValues();
			values.put("realName", this.realUserName);
			cr.update(AccountModel.getInstance().getUri(), values, "id="
					+ getInstance().getCurrentUserId(), null);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getUserIdCardNumber() {
		return userIdCardNumber;
	}

	public void setUserIdCardNumber(String idCardNumber) {
		this.userIdCardNumber = idCardNumber;

		// 保存数据库
		ContentResolver cr = SportsApplication.getContext()
				.getContentResolver();
		try {
			ContentValues values = new ContentValues();
			values.put("idCardNum", this.userIdCardNumber);
			cr.update(AccountModel.getInstance().getUri(), values, "id="
					+ getInstance().getCurrentUserId(), null);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getUserHeadUrl() {
		return headUrl;
	}
	
	public String getHeight(){
		return height;
	}
	
	public String getWeight(){
		return weight;
	}

	public void setUserHeadUrl(String url) {
		headUrl = url;
	}

	/**
	 * 获得本次登录的UniqKey
	 */
	public String getUniqKey() {
		return uniqKey;
	}

	public void setCurrentAccount(String account) {
		this.account = account;
	}
	
	public String getCreateTime(){
		return createTime;
	}
	
	public String getCity(){
		return city;
	}
	
	public String getCurrentAge(){
		return age;
	}
	
	public String getAddress(){
		return address;
	}
	
	public String getType(){
		return type;
	}
	
	public String getProvince(){
		return province;
	}
	
	public String getState(){
		return state;
	}
	
	public String getSubscribe(){
		return subscribe;
	}
	
	public String getCountry(){
		return country;
	}
	
	public String getsex(){
		return sex;
	}

	public String getCurrentAccount() {
		return account;
	}

	public void setCurrentTradePassword(String tradePassword) {
		// The value is stored in the address field and the address column, and
		// getCurrentTradePassword reads it back from there.
		address = tradePassword;

		// 保存数据库
		ContentResolver cr = SportsApplication.getContext()
				.getContentResolver();
		try {
			ContentValues values = new ContentValues();
			values.put("address", this.address);
			cr.update(AccountModel.getInstance().getUri(), values, "id="
					+ getInstance().getCurrentUserId(), null);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getCurrentTradePassword() {
		return address;
	}

	public void setCurrentLoginPassword(String password) {
		loginPassword = password;
	}

	public String getCurrentLoginPassword() {
		return loginPassword;
	}

	public void setCurrentToken(String sessionKey) {
		this.token = sessionKey;

	}
	
	public String getCurrentToken() {
		// An empty or null token gives "" and leaves the field unchanged.
		if (TextUtils.isEmpty(token)) {
			return "";
		} else {
			try {
			    // The stored form is a 32-character key followed by the DES ciphertext; the first
			    // 32 characters decrypt the rest.
			    token = DesUtil.decrypt(token.substring(32), token.substring(0, 32));
			    // Each call re-encrypts the plain token with a new random key, so the field
			    // changes on every read while decrypting to the same value; if decryption throws,
			    // the value returned is the one stored before the call.
			    String key = RandomUtils.generateString(32);
			    token = key + DesUtil.encrypt(token, key);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return token;
		}
	}
	
	public void setCurrentSecretKey(String secretkey){
        userSecretKey = secretkey;
    }

	public String getCurrentSecretKey(){
		return userSecretKey;
	}
	
	public String getCurrentConcreteSecretKey() {
		return concreteSecretKey;
	}

	public long getLoginInfoTime() {
		return loginTime;
	}

	public void setLoginInfoTime(long lastTime) {
		this.loginTime = lastTime;
	}

	/**
	 * Resets session and profile fields only; eventId and fields such as city, country and sex
	 * keep their values.
	 */
	public void clearUserInfo() {
		account = "";
		loginPassword = "";
		address = "";
		realUserName = "";
		nickName = "";
		headUrl = "";
		height = "";
		weight = "";
		ticket = "";
		createTime = "";
		userId = "";
		isLogIn = false;
		loginTime = 0;
		uniqKey = "";
		userIdCardNumber = "";
		token = "";
		userSecretKey = concreteSecretKey;
	}

	public void logout(Context context) {
		// Steps run in this order: stop HTTP requests, the news push service, notifications and
		// chat first, so none of them work with a session that is being cleared.
		HttpProviderWrapper.getInstance().stop();
		context.stopService(new Intent("com.taldano.sports.NewsPushService").setPackage(context.getPackageName()));
		NotificationHelper mHelper = new NotificationHelper(context);
		mHelper.cancelAll();
		TalkManager.INSTANCE.destory();
		AccountDao dao = new AccountDao();
		// Resets the default account row in the database, so that loadUserInfo on a later start no
		// longer finds a logged-in user.
		dao.resetDefault(context);
		SettingManager.getInstance().setLoginState(false);
		NewsDataManager.getInstance().clearData();
		clearUserInfo();
		resetSecretKey();
		setIsExperienced(true);
		// Runs last, after the in-memory state is guest state, so background services start in the
		// logged-out mode.
		BackgroundServices.startForLoginState(context);
	}
	
	private void resetSecretKey(){
		userSecretKey = concreteSecretKey;
	}
	
	public void checkVersionUpdate(final Context context,
			final boolean isSameDay, final boolean isShow) {
		final INetResponse checkUpdateResponse = new INetResponse() {

			@Override
			public void response(INetRequest req, JsonValue result) {
				// Only a JSON object with no service error and a data object reaches the dialog;
				// any other reply is dropped without any message to the user.
				if (result != null && result instanceof JsonObject) {
					JsonObject json = (JsonObject) result;
					if (ServiceError.noError(json, true)) {
						if (json.getJsonObject("data") != null) {
							JsonObject object = json.getJsonObject("data");
							// The isUpdate value chooses the dialog in showUpdateDialog: 0 no
							// update, 1 optional, 2 forced.
							long isUpdata = object.getNum("isUpdate");
							String downloadUrl = object.getString("downloadUrl");
							String verInfo = object.getString("verInfo");
							showUpdateDialog(context, downloadUrl, verInfo,
									isUpdata, isSameDay, isShow);
						}
					}
				}
			}
		};

		// Default channel, used when the manifest channel value has no underscore.
		String channel = "100001";
		String umChannel = getAppMetaData(AppInfo.getAppContext(),
				"UMENG_CHANNEL");
		Log.i("channel", umChannel);
		// Takes the part after the first underscore: a value of "store_205" sends channel "205".
		if (umChannel.contains("_")) {
			channel = umChannel.split("_")[1];
		}
		Log.i("channel", channel);

		ServiceProvider.checkupdate(AppInfo.versionCode, AppInfo.IMEI,
				AppInfo.versionName, "0", "ANDROID", channel,
				checkUpdateResponse);
	}

	public String getAppMetaData(Context ctx, String key) {
		// Returns null for a null context, an empty key, a missing package or a missing meta-data
		// entry.
		if (ctx == null || TextUtils.isEmpty(key)) {
			return null;
		}
		String resultData = null;
		try {
			PackageManager packageManager = ctx.getPackageManager();
			if (packageManager != null) {
				ApplicationInfo applicationInfo = packageManager
						.getApplicationInfo(ctx.getPackageName(),
								PackageManager.GET_META_DATA);
				if (applicationInfo != null) {
					if (applicationInfo.metaData != null) {
						resultData = applicationInfo.metaData.getString(key);
					}
				}
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return resultData;
	}

	/**
	 * Returns true only when the downloaded APK declares this app's package name and has the same
	 * signatures as the installed app; it returns false if the archive cannot be parsed or has no
	 * signatures.
	 */
	private static boolean hasInstalledSignature(Context context, File apk) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			return context.getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void showUpdateDialog(final Context context, final String url,
			final String content, final long isUpdata, final boolean isSameDay,
			final boolean isShow) {
		final RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(context);

		// The context must be an Activity, because the dialog is built and shown on that
		// activity's UI thread.
		final Activity activity = (Activity) context;

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final RenrenConceptDialog dialog = builder.create();

				// The update button is added for optional (1) and forced (2) updates.
				if (isUpdata == 1 || isUpdata == 2) {
					dialog.setNegativeButton(
							activity.getResources().getString(R.string.update),
							new View.OnClickListener() {

								@Override
								public void onClick(View paramView) {
									DownloadBaseInfo downloadInfo = new DownloadBaseInfo();
									String originDownloadUrl = url;
									downloadInfo.downloadUrl = originDownloadUrl;
									downloadInfo.name = originDownloadUrl
											.substring(
													originDownloadUrl
															.lastIndexOf(File.separator) + 1,
													originDownloadUrl.length());
									downloadInfo.md5 = "";

									String apkName = "app.apk";

									String downloadPath = AppMethods
											.getAppDownloadDirs();

									// With a download directory the app downloads the file itself
									// with progress notifications; without one, the URL goes to
									// any app that can view it.
									if (!TextUtils.isEmpty(downloadPath)) {
										File file = new File(downloadPath,
												apkName);

										int notiId = 1;

										OnFileDownloadListener listener = new onProgressDownloadListener(
												context, notiId) {
											@Override
											public void onSuccess(
													DownloadBaseInfo info,
													String mFileSavePath) {
												// On success the progress notification is cancelled,
												// and the APK is installed only after the signature
												// check passes, so a mismatched file is left unused.
												if (info != null) {
													new NotificationHelper(mContext)
															.cancelNotification(
																	mNotiID);

													File apkFile = new File(
															mFileSavePath);
													if (hasInstalledSignature(
															context, apkFile)) {
														AppMethods
																.installApk(apkFile);
													}
												}
											}
										};
										
										DownloadManager.getInstance().addDownloadTask(downloadInfo, 
												file.getAbsolutePath(), 
												listener,
												false);
									} else {
										Uri uri = Uri
												.parse(downloadInfo.downloadUrl);
										Intent intent = new Intent(
												Intent.ACTION_VIEW, uri);
										context.startActivity(intent);
									}
								}
							}, R.drawable.selector_button_green, R.color.white);
				}

				// The cancel button appears for optional updates and for the no-update case, but
				// not for forced updates, which cannot be skipped.
				if (isUpdata == 1 || isUpdata == 0) {
					dialog.setPositiveButton(
							activity.getResources().getString(
									R.string.cancel),
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {

								}
							}, R.drawable.selector_button_white,
							R.color.renren_dialog_btn_cancel_text);
				}

				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setmDividerBg(context.getResources().getColor(
						R.color.transparent));
				dialog.setBtnDividerVisibility(false);

				// An optional update saves the check time and the new-version flag every time, but
				// shows the dialog only when isSameDay is false, so it is not shown again on the
				// same day.
				if (isUpdata == 1) {// 升级
					dialog.setTitle(
							context.getString(R.string.common_update_description),
							18,
							context.getResources().getColor(
									R.color.black));
					dialog.setMessage(content, 14);

					dialog.setcancleButtonBackground(R.drawable.selector_button_green, 
							activity.getResources().getColor(R.color.white));
					SettingManager.getInstance().setIsHasNewVersion(true);

					SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
							mFormat);
					String nowTime = mSimpleDateFormat.format(new Date());
					SettingManager.getInstance().setLastVersiondateTime(nowTime);
					if (isSameDay == false) {
						dialog.show();
					}
				} else if (isUpdata == 2) {// 强制升级
					dialog.setTitle(
							context.getString(R.string.common_update_description),
							18,
							context.getResources().getColor(
									R.color.black));
					dialog.setMessage(content, 14);
					dialog.setCancelable(false);

					dialog.setcancleButtonBackground(R.drawable.selector_button_green, 
							activity.getResources().getColor(R.color.white));
					dialog.setCanceledOnTouchOutside(false);
					dialog.setOkBtnVisibility(false);

					SettingManager.getInstance().setIsHasNewVersion(true);
					dialog.show();
				} else if (isUpdata == 0) {// 否
					// For no update no dialog is shown; the time is still saved, and a toast
					// appears only when isSameDay is false and isShow is true.
					dialog.setTitle(content,
							18,
							context.getResources().getColor(
									R.color.black));
					dialog.setMessage(content, 14);
					SettingManager.getInstance().setIsHasNewVersion(false);
					
					SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
							mFormat);
					String nowTime = mSimpleDateFormat.format(new Date());
					SettingManager.getInstance().setLastVersiondateTime(nowTime);
					if (isSameDay == false) {// 不是当天检查则显示提示
						if (isShow) {
							Methods.showToast("已是最新版本");
						}
					}
				}
			}
		});
	}

	public void saveUserInfo(final JsonObject data) {
		// The session is marked logged in before any parsing, so it stays logged in even if a
		// later step throws.
		getInstance().setCurrentIsLogin(true);

		JsonObject userInfoobject = data.getJsonObject("userInfo");
		// An empty token in the response keeps the token that is already in memory.
		if (!TextUtils.isEmpty(data.getString("token")))
			token = data.getString("token");
		
		UserInfoData.UserInfo userInfo = new Gson().fromJson(userInfoobject.toJsonString(), UserInfoData.UserInfo.class);
		// The same token goes both to this instance and to SettingManager.
		getInstance().setCurrentToken(token);
		SettingManager.getInstance().setCurrentToken(token);
		setCurrentUserId(userInfo.id);

		JsonArray array = data.getJsonArray("teamInfo");
		JsonArray attentInfo = data.getJsonArray("attentionInfo");
		if(array != null){
			List<Teaminf> list = new ArrayList<Teaminf>();
			for(int i = 0; i < array.size(); i++){
				JsonObject obj = (JsonObject) array.get(i);
				Teaminf teaminf = new Teaminf();
				// Each team entry's numbers are cut down to int before checkTeamInfo groups them
				// by event.
				teaminf.eventId = (int) obj.getNum("eventId");
				teaminf.memberType = (int) obj.getNum("memberType");
				teaminf.teamId = (int) obj.getNum("teamId");
				teaminf.teamNum = (int) obj.getNum("teamNum");
				teaminf.minNum = (int) obj.getNum("minNum");
				teaminf.maxNum = (int) obj.getNum("maxNum");
				list.add(teaminf);
			}
			checkTeamInfo(list);
		}
		
		if(attentInfo != null){
			Set<String> set = new HashSet<String>();
			for(int i = 0; i < attentInfo.size(); i++){
				// Each followed item is stored as its JSON text; the set removes duplicates.
				String cattentId = attentInfo.get(i).toJsonString();
				Log.i("trace",cattentId);
				set.add(cattentId);
			}
			SettingManager.getInstance().setAttentInfo(set);
		}
		
		JsonArray jsonArray = data.getJsonArray("hobbys");
		if (jsonArray != null && jsonArray.size() > 0) {
			
		String hobbyIds = "";
		// Each hobby id ends with a comma, and the last comma is cut off below: ids 3 and 7 build
		// "3,7," and save "3,7". The size check above makes sure at least one comma exists to cut.
		for (int i = 0; i < jsonArray.size(); i++) {
			JsonObject object = (JsonObject) jsonArray.get(i);
			String hobbyId = object.getNum("hobbyId") + "";
			if (!TextUtils.isEmpty(hobbyId)) {
				hobbyIds = hobbyIds + "" + hobbyId + ",";		
				}
			}
		// 去掉末尾的逗号
		String trimmedHobbyIds = (String) hobbyIds
				.subSequence(0, hobbyIds.length() - 1);
		SPUtils.saveUserInfoString("hobbys", trimmedHobbyIds);
		}
		
		SPUtils.saveUserInfoString("headUrl", userInfo.headUrl);
		SPUtils.saveUserInfoString("nickName", userInfo.nickName);

		getInstance().setLoginInfoTime(loginTime);
		// Null or empty fields become "" so the account row never gets a missing key.
		JsonObject info = new JsonObject();
		info.put("id",
				TextUtils.isEmpty(userInfo.id) ? "" : userInfo.id + "");
		info.put("token", TextUtils.isEmpty(token) ? "" : token);
		info.put("mobile", TextUtils.isEmpty(userInfo.mobile) ? ""
				: userInfo.mobile);
		info.put("age",
				TextUtils.isEmpty(userInfo.age) ? "" : userInfo.age + "");
		info.put("type",
				TextUtils.isEmpty(userInfo.type) ? "" : userInfo.type + "");
		info.put("state",
				TextUtils.isEmpty(userInfo.state) ? "" : userInfo.state + "");
		info.put("headUrl", TextUtils.isEmpty(userInfo.headUrl) ? ""
				: userInfo.headUrl);
		info.put("height", TextUtils.isEmpty(userInfo.height) ? ""
				: userInfo.height);
		info.put("realName",
				TextUtils.isEmpty(userInfo.realName) ? "" : userInfo.realName);
		info.put("weight", TextUtils.isEmpty(userInfo.weight) ? ""
				: userInfo.weight);
		info.put("sex", TextUtils.isEmpty(userInfo.sex) ? ""
				: userInfo.sex);
		info.put("createTime",
				TextUtils.isEmpty(userInfo.createTime) ? "" : userInfo.createTime
						+ "");
		info.put("nickName", TextUtils.isEmpty(userInfo.nickName) ? ""
				: userInfo.nickName);
		info.put("address", TextUtils.isEmpty(userInfo.address) ? ""
				: userInfo.address);
		info.put("birthday",
				TextUtils.isEmpty(userInfo.birthday) ? "" : userInfo.birthday);
		info.put("idCardNum",
				TextUtils.isEmpty(userInfo.idCardNum) ? "" : userInfo.idCardNum);
		info.put("weight", TextUtils.isEmpty(userInfo.weight) ? ""
				: userInfo.weight);
		info.put("subscribe",
				TextUtils.isEmpty(userInfo.subscribe) ? "" : userInfo.subscribe
						+ "");
		info.put("country", TextUtils.isEmpty(userInfo.country) ? ""
				: userInfo.country);
		info.put("province",
				TextUtils.isEmpty(userInfo.province) ? "" : userInfo.province);
		info.put("password", TextUtils.isEmpty(userInfo.password) ? ""
				: userInfo.password);
		info.put("passport", TextUtils.isEmpty(userInfo.passport) ? ""
				: userInfo.passport);
		// The row is saved before the login state and background services change; if saving fails,
		// the exception is printed and those two steps are skipped.
		try {
			AccountDao dao = new AccountDao();
			dao.SaveUserInfo(info, AppInfo.getAppContext());
			SettingManager.getInstance().setLoginState(true);
			BackgroundServices.startForLoginState(AppInfo.getAppContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Splits team memberships into basketball and football sets of "teamId,memberType,teamNum"
	 * strings; team 12, memberType 1, teamNum 5 gives "12,1,5". Entries for other events are
	 * dropped.
	 */
	public void checkTeamInfo(List<Teaminf> teamInfo){
		Set<String> basketSet = new HashSet<String>();
		Set<String> footSet = new HashSet<String>();
			// Both sets are always written, so a null or empty list replaces any stored teams with
			// empty sets.
			if (teamInfo != null && teamInfo.size() != 0) {
				for (int i = 0; i < teamInfo.size(); i++) {
					Teaminf teaminf = teamInfo.get(i);
					if (teaminf.eventId == EVENT_BASKETBALL) {
						basketSet.add(teaminf.teamId + "," + teaminf.memberType + "," + teaminf.teamNum);
					} else if(teaminf.eventId == EVENT_FOOTBALL){
						footSet.add(teaminf.teamId + "," + teaminf.memberType + "," + teaminf.teamNum);
					}
				}
				SettingManager.getInstance().setTeamInfo(EVENT_BASKETBALL, basketSet);
				SettingManager.getInstance().setTeamInfo(EVENT_FOOTBALL, footSet);
			} else {
				SettingManager.getInstance().setTeamInfo(EVENT_BASKETBALL, basketSet);
				SettingManager.getInstance().setTeamInfo(EVENT_FOOTBALL, footSet);
		}
	}

	public boolean loadUserInfo(Context context) {
		boolean loadSucess = false;
		
		LogUtils.d("加载用户信息");
		
		JsonObject userInfoObject = new JsonObject();
		AccountDao dao = new AccountDao();
		userInfoObject = dao.getUserInfo(context);
		// Returns false only when no account row exists; a row for a logged-out user still returns
		// true.
		if (userInfoObject != null) {
			userId = userInfoObject.getString("id");
			
			// The id may be stored as text or as a number, so a missing string is read again as a
			// number; an id of 42 becomes "42".
			if (userId == null)
				userId = userInfoObject.getNum("id")+"";
			account = userInfoObject.getString("mobile");
			// The row counts as logged in only when its isdefault column is 1, and guest mode is
			// the opposite of that.
			isLogIn = (userInfoObject.getNum("isdefault") == 1);
			isExperienced = !isLogIn;
			token = userInfoObject.getString("token");
			loginPassword = userInfoObject.getString("password");
			address = userInfoObject.getString("address");
			userIdCardNumber = userInfoObject.getString("idCardNum");
			realUserName = userInfoObject.getString("realName");
			nickName = userInfoObject.getString("nickName");
			weight = userInfoObject.getString("weight");
			height = userInfoObject.getString("height");
			createTime = userInfoObject.getString("createTime");

			LogUtils.d("FinanceApplication加载用户信息 loginTime值" + loginTime);
			loadSucess = true;
			Log.i("trace", "=======" + isLogIn + userId);
		}
		
		return loadSucess;
	}

	public String getBirthday(){
		return birthday;
	}
	
	public void setIsExperienced(boolean isExperienced){
		this.isExperienced = isExperienced;
	}
	
	public boolean getIsExperienced(){
		return isExperienced;
	}
	
	/**
	 * Returns true whenever the user is in guest mode, even when no activity is on top and no
	 * dialog is shown.
	 */
	public boolean showExperiencDialog(){
		boolean isShow = false;
		if (getIsExperienced()) {
			isShow = true;
			// The dialog is built on the caller's thread, and only its final setup and show run on
			// the UI thread.
			Activity activity = ActivityStack.getInstance().getTopActivity();
			if (activity != null) {
				final RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(activity);
				final RenrenConceptDialog dialog = builder.create();
				dialog.setOkBtnVisibility(true);
				dialog.setMessage(activity.getString(R.string.tips_when_experienced), 17,activity.getResources().getColor(R.color.black));
				dialog.setPositiveButton(activity.getString(R.string.confirm),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Confirm opens the login screen for a result from the top
								// activity, and Cancel only closes the dialog.
								LoginFragment.showForResult(activity);
							}
						});
				dialog.setNegativeButton(activity.getString(R.string.cancel),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.setmDividerBg(activity.getResources().getColor(R.color.transparent));
						dialog.setBtnDividerVisibility(false);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					}
				});
			}
		}
		return isShow;
	}
}
