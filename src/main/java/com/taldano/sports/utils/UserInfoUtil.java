/*
 * Static helpers for the profile screens. They build and look up the height (140cm to 230cm) and
 * weight (30kg to 150kg) picker labels, turn stored hobby indexes into a readable string, read the
 * stored birthday as a year and a month, convert dp to pixels, and copy a downloaded profile into
 * SPUtils user-info storage. The label arrays are built lazily and cached in static fields.
 * height, weight and both index lookups call the matching init method first, so callers need no
 * setup.
 */
package com.taldano.sports.utils;

import com.taldano.sports.R;
import com.taldano.sports.activity.base.SportsApplication;
import com.taldano.sports.data.UserInfoData;

import java.util.ArrayList;
import java.util.List;

public class UserInfoUtil {
	

	/**
	 * Display label tables that are looked up by position; none of them is read inside this class.
	 */
	public static String[] orderTypes = new String[] {"赛事报名费", "购买参赛劵", "活动报名费"};
	public static String[] orderStatus = new String[] {"订单完成", "订单待支付", "订单支付错误", "订单取消"};
	public static String[] payStatus = new String[] {"支付完成", "订单待支付", "订单支付错误", "订单支付取消", "已撤单", "订单支付超时"};
	public static String[] payWays = new String[] {"微信支付", "系统支付", "卡券支付", "支付宝支付"};
	/**
	 * Maps a picker position to its label, e.g. 0 gives "140cm" and 30 gives "170cm". Any position
	 * at or past the 91 entries falls back to the first label.
	 */
	public static String height(int position) {
		initHeightList();
		return position >= heightStrs.length ? heightStrs[ Integer.valueOf(0)] : heightStrs[ position];
	}

	/**
	 * Same scheme as height over 121 entries, e.g. 0 gives "30kg" and 40 gives "70kg".
	 */
	public static String weight(int position) {
		initWeightList();
		return position >= weightStrs.length ? weightStrs[Integer.valueOf(0)] : weightStrs[ position];
	}
	/**
	 * Linear search for an exact label match, e.g. "175cm" gives 35. Null, unknown or differently
	 * spelled input returns 40, which is the position of "180cm".
	 */
	public static int getHtIndex(String hight){
		initHeightList();
		for (int i = 0; i < heightStrs.length; i++) {
			if(heightStrs[i].equals(hight)){
				return i;
			}
		}
		return 40;
	}
	/**
	 * Unmatched input returns 40, the position of "70kg" in the weight list.
	 */
	public static int getWtIndex(String weigh){
		initWeightList();
		for (int i = 0; i < weightStrs.length; i++) {
			if(weightStrs[i].equals(weigh)){
				return i;
			}
		}
		return 40;
	}
	/**
	 * Cached height labels, filled once by initHeightList and reused afterwards.
	 */
	private static String[] heightStrs;

	/**
	 * Builds the list only when the cache is null or empty, then returns the cached array. The
	 * loop bound is exclusive, so the list holds 30kg through 150kg, 121 entries.
	 */
	public static String[] initWeightList() {
		if (weightStrs == null || weightStrs.length == 0) {
			weightList = new ArrayList<String>();

			for (int i = 30; i < 151; i++) {
				weightList.add(i + "kg");
			}
			weightStrs = weightList.toArray(new String[] {});
		}
		return weightStrs;
	}

	/**
	 * Builds the cache only once, with 140cm through 230cm (91 entries, exclusive upper bound).
	 */
	public static String[] initHeightList() {
		if (heightStrs == null || heightStrs.length == 0) {
			heightList = new ArrayList<String>();

			for (int i = 140; i < 231; i++) {
				heightList.add(i + "cm");
			}
			heightStrs = heightList.toArray(new String[] {});
		}
		return heightStrs;
	}
	/**
	 * Temporary lists used only while the label arrays are being built.
	 */
	private static List<String> heightList, weightList;
	private static String[] weightStrs;

	/**
	 * Reads comma-separated hobby indexes from the "hobbys" key, defaulting to "0,1", and joins
	 * the matching localized names with "、 ". Each entry must parse as an integer. Indexes past
	 * the end of hobbyStrs fall back to the first name.
	 */
	public static String getHappy() {
		String happy = SPUtils.getUserInfoString("hobbys", "0,1");
		String[] happys = happy.split(",");
		String hap = "";
		for (String string : happys) {
			hap = hap
					+ SportsApplication
							.getContext()
							.getString(
									Integer.valueOf(string) >= hobbyStrs.length ? hobbyStrs[0]
											: hobbyStrs[Integer.valueOf(string)])
					+ "、 ";
		}
		// Cuts off the trailing two-character separator. For example, "0,1" yields the football
		// name, "、 " and the basketball name.
		return hap.substring(0, hap.length() - 2 >= 0 ? hap.length() - 2 : 0);
	}

	/**
	 * Multiplies by the display density and adds 0.5 before truncating, which rounds to the
	 * nearest pixel. For example, 13 dp at density 1.5 gives 19.5 + 0.5 = 20.
	 */
	public static int dip2px(float dpValue) {
		final float scale = SportsApplication.getContext().getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Parses the first four characters of the stored birthday as the year, so the default "199001"
	 * gives 1990. Strings shorter than four characters give 0.
	 */
	public static int getInfoYear() {
		return SPUtils.getUserInfoString("birthday", "199001").length() >= 4 ? Integer
				.valueOf(SPUtils.getUserInfoString("birthday", "199001").substring(0, 4))
				: 0;
	}

	/**
	 * Parses everything after the fourth character as one integer, so "199012" gives 12. A
	 * birthday of four characters or fewer gives 0.
	 */
	public static int getInfoMon() {
		return SPUtils.getUserInfoString("birthday", "199001").length() > 4 ? Integer
				.valueOf(SPUtils.getUserInfoString("birthday", "199001").substring(4))
				: 0;
	}

	/**
	 * String resource ids for the hobby names. The stored hobby indexes are positions in this
	 * array, and it holds 20 entries in the same order as images.
	 */
	public static int[] hobbyStrs = { 
			R.string.football, 
			R.string.bascketball, 
			R.string.badminton,
			R.string.run, 
			R.string.fitness, 
			R.string.pingpang, 
			R.string.tennis, 
			R.string.swim, 
			R.string.billiards, 
			R.string.outdoors, 
			R.string.ski, 
			R.string.golf, 
			R.string.volleyball, 
			R.string.shoot, 
			R.string.taekwondo, 
			R.string.card_room,
			R.string.bowling, 
			R.string.bike, 
			R.string.dance, 
			R.string.others };

	/**
	 * Icon drawables, one for each hobbyStrs entry at the same index.
	 */
	public static int[] images = { 
			R.drawable.icon_btn_football, 
			R.drawable.icon_btn_basketball, 
			R.drawable.icon_btn_yumaoqiu,
			R.drawable.icon_btn_run, 
			R.drawable.icon_btn_jianshen, 
			R.drawable.icon_btn_pingpang,
			R.drawable.icon_btn_wangqiu, 
			R.drawable.icon_btn_swim, 
			R.drawable.icon_btn_taiqiu,
			R.drawable.icon_btn_outdoor, 
			R.drawable.icon_btn_huaxue, 
			R.drawable.icon_btn_gaoerfu,
			R.drawable.icon_btn_volleyball, 
			R.drawable.icon_btn_shejian, 
			R.drawable.icon_btn_taiquan,
			R.drawable.icon_btn_qipai, 
			R.drawable.icon_btn_baoling, 
			R.drawable.icon_btn_bike,
			R.drawable.icon_btn_dance, 
			R.drawable.icon_btn_other };
	

	/**
	 * Copies each profile field of userInfoData.data into user-info storage under a key of the
	 * same name. The "birthday" value written here is what getInfoYear and getInfoMon later parse.
	 * Both userInfoData and its data must be non-null.
	 */
	public static void saveUserInfo(UserInfoData userInfoData) {
		SPUtils.saveUserInfoString("id", userInfoData.data.id);
		SPUtils.saveUserInfoString("mobile", userInfoData.data.mobile);
		SPUtils.saveUserInfoString("password", userInfoData.data.password);
		SPUtils.saveUserInfoString("nickName", userInfoData.data.nickName);
		SPUtils.saveUserInfoString("idCardNum", userInfoData.data.idCardNum);
		SPUtils.saveUserInfoString("passport", userInfoData.data.passport);
		SPUtils.saveUserInfoString("realName", userInfoData.data.realName);
		SPUtils.saveUserInfoString("age", userInfoData.data.age);
		SPUtils.saveUserInfoString("sex", userInfoData.data.sex);
		SPUtils.saveUserInfoString("createTime", userInfoData.data.createTime);
		SPUtils.saveUserInfoString("birthday", userInfoData.data.birthday);
		SPUtils.saveUserInfoString("address", userInfoData.data.address);
		SPUtils.saveUserInfoString("headUrl", userInfoData.data.headUrl);
		SPUtils.saveUserInfoString("type", userInfoData.data.type);
		SPUtils.saveUserInfoString("weight", userInfoData.data.weight);
		SPUtils.saveUserInfoString("height", userInfoData.data.height);
		SPUtils.saveUserInfoString("state", userInfoData.data.state);
		SPUtils.saveUserInfoString("country", userInfoData.data.country);
		SPUtils.saveUserInfoString("province", userInfoData.data.province);
		SPUtils.saveUserInfoString("city", userInfoData.data.city);
		SPUtils.saveUserInfoString("subscribe", userInfoData.data.subscribe);
	}

}
