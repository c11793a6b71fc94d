package com.taldano.sports.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.taldano.sports.R;
import com.meltavex.mobile.android.utils.AppInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * 管理本地的设置配置信息
 */
public class SettingManager {
    private static SettingManager instance;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private Context appContext;
    private SettingManager(){
        appContext = AppInfo.getAppContext();
        sharedPreferences = appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }
    public static synchronized SettingManager getInstance() {
        if (instance == null) {
            instance = new SettingManager();
        }
        return instance;
    }
    public boolean containsKey(String key){
    	return sharedPreferences.contains(key);
    }
    /**
     * 创建桌面标记
     */
    public void createDeskApp(boolean isFirst){
    	editor.putBoolean("isFirst", isFirst).commit();
    }
   /**
    * 返回创建桌面是否成功
    */
    public boolean getDeskApp(){
        return sharedPreferences.getBoolean("isFirst", false);
    }
   /**
     * 是否已经上传通讯录
     */
    public boolean isUploadedPhonebook() {
        return getUploadedPhonebookTime() > 0;
    }

    /**
     * 获取现在用户上传通讯录的最后时间
     */
    public long getUploadedPhonebookTime() {

        return sharedPreferences.getLong(UserInfo.getInstance().getCurrentUserId() + appContext.getString(R.string.long_uploaded_phonebook_time), 0L);
    }

    /**
     * 设置现在用户上传通讯录的最后时间
     */
    public void setUploadedPhonebookTime(long currentTime) {

        editor.putLong(UserInfo.getInstance().getCurrentUserId() + AppInfo.getAppContext().getString(R.string.long_uploaded_phonebook_time), currentTime).commit();
    }

    /**
     * 获取上次联系人发生改变的时间
     */
    public long getLastContactChangeTime() {
        return sharedPreferences.getLong(appContext.getString(R.string.last_contact_change_time), 0L);
    }

    /**
     * 设置上次联系人发生改变的时间
     */
    public void setLastContactChangeTime(long currentTime) {
        editor.putLong(AppInfo.getAppContext().getString(R.string.last_contact_change_time), currentTime).commit();
    }

    /**
     * 设置最后获取验证码的时间
     */
    public void setLastGetVerifyCodeTime(long getVerifyCodeTime) {
        editor.putLong(AppInfo.getAppContext().getString(R.string.get_verifycode_Time), getVerifyCodeTime).commit();
    }

    /**
     * 设置是否是第三方登录
     */
    public void setThirdLogin(boolean islogin) {
        editor.putBoolean(AppInfo.getAppContext().getString(R.string.login_state), islogin).commit();
    }

    /**
     * 设置是否登录状态
     */
    public void setLoginState(boolean islogin) {
        editor.putBoolean(AppInfo.getAppContext().getString(R.string.login_state), islogin).commit();
    }

    /**
     * 获取用户是否登录的状态
     */
    public boolean isLogin() {
        return sharedPreferences.getBoolean(AppInfo.getAppContext().getString(R.string.login_state), false);
    }
    /**
     * 设置用户是否记住密码
     */
    public void setRemenberPsd(boolean islogin) {
        editor.putBoolean(AppInfo.getAppContext().getString(R.string.is_remenber_psd), islogin).commit();
    }

    /**
     * 获取用户是否记住密码的状态
     */
    public boolean isRemenberPsd() {
        return sharedPreferences.getBoolean(AppInfo.getAppContext().getString(R.string.is_remenber_psd), true);
    }

    /**
     * 把当前用户有关注信息的球队，保存到本地
     */
    public void setAttentInfo(Set<String> set) {
        String userid=UserInfo.getInstance().getCurrentUserId();
        editor.putStringSet(AppInfo.getAppContext().getString(R.string.attent_info)+userid, set).commit();
    }

    /**
     * 获取有关注信息
     */
    public Set<String> getAttentInfo(String userid) {
        Set<String> set = new HashSet<>();
        return sharedPreferences.getStringSet(AppInfo.getAppContext().getString(R.string.attent_info)+userid,set);
    }

    /**
     * 设置球队的信息
     * @param id 1 为篮球，其他为足球
     */
    public void setTeamInfo(int id,Set<String> set) {
        String userid=UserInfo.getInstance().getCurrentUserId();
        if(id==1){
            editor.putStringSet(AppInfo.getAppContext().getString(R.string.basket_team_state)+userid, set).commit();
        }else {
            editor.putStringSet(AppInfo.getAppContext().getString(R.string.foot_team_state) + userid, set).commit();
        }
    }

    /**
     * 获取球队的信息
     */
    public Set<String> getTeamInfoSet(String userid,int id) {
        Set<String> set=new HashSet<>();
        if(id==1){
            return sharedPreferences.getStringSet(AppInfo.getAppContext().getString(R.string.basket_team_state)+userid,set);
        }else {
            return sharedPreferences.getStringSet(AppInfo.getAppContext().getString(R.string.foot_team_state) + userid, set);
        }
    }
    /**
     * 获取球队的信息
     */
    public String[] getTeamInfoString(String userid, int id) {
        Set<String> set = new HashSet<>();
        String string = "";

        if (id == 1) {
            set = sharedPreferences.getStringSet(AppInfo.getAppContext().getString(R.string.basket_team_state) + userid, set);
        } else {
            set = sharedPreferences.getStringSet(AppInfo.getAppContext().getString(R.string.foot_team_state) + userid, set);

        }
        if (set.size() > 0) {
            // only the last element of the set is split
            for (String allName : set) {
                string = allName;
                Log.i("zhikuan", string);
            }
            if (string.contains(",") && string.split(",").length >= 1) {
                return string.split(",");
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 保存微信Code值
     */
    public void setWXCode(String code) {
        editor.putString("WX_code", code).commit();
    }

    /**
     * 取出保存的微信Code值
     */
    public String getWXCode() {
        return sharedPreferences.getString("WX_code", "");
    }

    /**
     * 微信获取的AccessToken保存
     */
    public void setWXAccessToken(String code) {
        editor.putString("WX_Token", code).commit();
    }

    /**
     * 取出微信获取的AccessToken值
     */
    public String getWXAccessToken() {
        return sharedPreferences.getString("WX_Token", "");
    }

    /**
     *记录开始获取微信AccessToken的时间
     */
    public void setWXGetAccessTokenStartTime(Long time) {
        editor.putLong("wx_accesstoken_start_time", time).commit();
    }

    /**
     *取出记录开始获取微信AccessToken的时间的时间
     */
    public Long getWXGetAccessTokenStartTime() {
        return sharedPreferences.getLong("wx_accesstoken_start_time", 0L);
    }

    /**
     *记录时间间隔
     */
    public void setWXAccessTokenExpiresin(Long time) {
        editor.putLong("wx_accesstoken_expires_in", time).commit();
    }

    /**
     *记录AccessToken时效时间
     */
    public Long getWXAccessTokenExpiresin() {
        return sharedPreferences.getLong("wx_accesstoken_expires_in", 0L);
    }

    /**
     *記錄refresh token
     */
    public void setWXRefreshToken(String refreshToken) {
        editor.putString("wx_refresh_token", refreshToken).commit();
    }
    /**
     *獲取refresh token
     */
    public String getWXRefreshToken() {
        return sharedPreferences.getString("wx_refresh_token", "");
    }
    /**
     *記錄openid
     */
    public void setWXOpenid(String openid) {
        editor.putString("wx_openid", openid).commit();
    }
    /**
     *获取openid
     */
    public String getWXOpenid() {
        return sharedPreferences.getString("wx_openid", "");
    }

    /**
     * 判断发布引导是否已显示
     */
    public boolean isPublishGuideShowed() {
        return sharedPreferences.getBoolean(appContext.getString(R.string.publish_guide), false);
    }

    public void setPublishGuideShowed(boolean showed) {
        editor.putBoolean(appContext.getString(R.string.publish_guide), showed).commit();
    }
    /**
     * 上次进行通讯录检测的时间
     */
    public long getLastContactCheckTime() {

        return sharedPreferences.getLong(appContext.getString(R.string.last_contact_check_time),
                            0L);
    }

    /**
     * 设置上次进行通讯录检测的时间
     */
    public void setLastContactCheckTime(long currentTime) {
        editor.putLong(appContext.getString(R.string.last_contact_check_time), currentTime).commit();
    }
    /**
     * 上次更新动态的时间
     */
    public long getNewsLastRefreshTime() {

        return sharedPreferences.getLong(appContext.getString(R.string.news_last_refresh_time),
                            0L);
    }

    /**
     * 记录最后一次刷新动态的时间
     */
    public void setNewsLastRefreshTime(long currentTime) {
        editor.putLong(appContext.getString(R.string.news_last_refresh_time), currentTime).commit();
    }
    /**
     * 是否从未发布过动态
     */
    public boolean getFirstPublishFeed() {
        return sharedPreferences.getBoolean(UserInfo.getInstance().getCurrentUserId() + appContext.getString(R.string.bool_first_publish), true);
    }
    /**
     * 设定从未发布变为已发布
     */
    public void setFirstPublishFeed() {
        editor.putBoolean(UserInfo.getInstance().getCurrentUserId() + AppInfo.getAppContext().getString(R.string.bool_first_publish), false).commit();
    }

    /**
     * 获取上次lbs更新时间
     */
    public long getLastLBSUpdateTime() {
    	
        return sharedPreferences.getLong(UserInfo.getInstance().getCurrentUserId() + appContext.getString(R.string.last_lbs_update_time),
                            0L);
    }
    /**
     * 获取版本更新的时间
     */
    public String getLastVersiondateTime() {
           return sharedPreferences.getString(appContext.getString(R.string.last_ver_update_time),
                "time");
    }
    /**
     * 记录版本更新的时间
     */
    public void setLastVersiondateTime(String currentTime) {
    	Log.i("zhikuan", currentTime);
        editor.putString(appContext.getString(R.string.last_ver_update_time), currentTime).commit();
    }
    /**
     * 设置lbs更新时间
     */
    public void setLastLBSUpdateTime(long currentTime) {
        editor.putLong(UserInfo.getInstance().getCurrentUserId()+ appContext.getString(R.string.last_lbs_update_time), currentTime).commit();
    }
    /**
     * 设置是否有版本更新
     */
    public void setIsHasNewVersion(boolean isHasNew) {
        editor.putBoolean(appContext.getString(R.string.boolean_has_new_version), isHasNew).commit();
    }
    /**
     * 获取最新版的更新信息
     */
    public boolean getIsHasNewVersion() {
        return sharedPreferences.getBoolean(appContext.getString(R.string.boolean_has_new_version),false);
    }


    /**
     * 记录该账号的密码，以账号为键
     */
    public void setCurrentpassword(String account,String psd) {
        editor.putString(account, psd).commit();
    }
    /**
     * 获取记录的密码
     */
    public String getCurrentpassword(String account) {
        return sharedPreferences.getString(account, "");
    }
    //记录当前的账号
    public void setCurrentAccount(String account) {
        editor.putString(appContext.getString(R.string.current_account), account).commit();
    }
  //获取当前的账号
    public String getCurrentAccount() {
        return sharedPreferences.getString(appContext.getString(R.string.current_account), "");
    }
    //记录当前的token
    public void setCurrentToken(String account) {
        editor.putString(appContext.getString(R.string.current_token), account).commit();
    }
  //获取当前的token
    public String getCurrentToken() {
        return sharedPreferences.getString(appContext.getString(R.string.current_token), "");
    }

    public boolean needShowNewfeatureGuide() {
        String showedVersion = sharedPreferences.getString(appContext.getString(R.string.string_show_newfeature_guide_version), null);
        Log.i("zhikuan", "showedVersion is " + showedVersion + ", AppInfo.versionName is " + AppInfo.versionName);
        return TextUtils.isEmpty(showedVersion) || !showedVersion.equals(AppInfo.versionName);
    }

    public void setShowNewfeatureGuide() {
    	Log.i("zhikuan", AppInfo.versionName);
        editor.putString(appContext.getString(R.string.string_show_newfeature_guide_version), AppInfo.versionName).commit();
    }

    /**
     * 判断用户是否完成了问答
     */
    public boolean isQuoraFinished() {

        return sharedPreferences
                .getBoolean(UserInfo.getInstance().getCurrentUserId() + appContext.getString(R.string.is_quora_finished), false);
    }
    /**
     * 设置用户已经完成问答
     */
    public void setQuoraState() {
    	editor.putBoolean(UserInfo.getInstance().getCurrentUserId() + appContext.getString(R.string.is_quora_finished), true).commit();
    }

    /**
     * 设置问答得分
     */
    public void setQuoraScore(int score) {
    	editor.putInt(UserInfo.getInstance().getCurrentUserId() + appContext.getString(R.string.quora_score), score).commit();
    }
    /**
     * 获取问答得分
     */
    public int getQuoraScore() {
    	return sharedPreferences.getInt(UserInfo.getInstance().getCurrentUserId()
                + appContext.getString(R.string.quora_score), -1);
    }
    /**
     *
     * 判断是否已经绑定银行卡
     */
    public boolean isBindBankCard() {

        return sharedPreferences
                .getBoolean("is_bind_bank_card_" + UserInfo.getInstance().getCurrentUserId(), false);
    }

    public void setIsBindBankCard(boolean mIsBindBankCard) {
    	editor.putBoolean("is_bind_bank_card_" + UserInfo.getInstance().getCurrentUserId(), mIsBindBankCard).commit();
    }
    /**
     * 保存由风险等级匹配而来的起投金额
     */
    public void setInvestNumberByRisk(float investNumber) {
        editor.putFloat("Invest_Number_By_Risk_" + UserInfo.getInstance().getCurrentUserId(), investNumber).commit();
    }
    /**
     * 获取由风险等级匹配而来的起投金额
     */
    public float getInvestNumberByRisk() {

        return sharedPreferences
                .getFloat("Invest_Number_By_Risk_" + UserInfo.getInstance().getCurrentUserId(), -1);
    }
    /**
     * 判断是否已投资
     */
    public boolean isInvested() {

        return sharedPreferences
                .getBoolean(UserInfo.getInstance().getCurrentUserId() + appContext.getString(R.string.is_invested), false);
    }

    /**
     * 保存已投资标记
     */
    public void setInvestedState() {
        editor.putBoolean(UserInfo.getInstance().getCurrentUserId() + appContext.getString(R.string.is_invested), true).commit();
    }

    /**
     * 判断是否可用钱包交易
     */
    public boolean isTradeByWallet() {
        return sharedPreferences.getBoolean(UserInfo.getInstance().getCurrentUserId()
                + "trade_by", false);
    }
    /**
     * 是否可用钱包交易
     */
    public void setIsTradeByWallet(boolean flag) {
        editor.putBoolean(UserInfo.getInstance().getCurrentUserId() + "trade_by", flag).commit();
    }
    /**
     * MySelfService是否发生改变
     */
    public boolean isMySelfServiceChanged() {
        return sharedPreferences.getBoolean(UserInfo.getInstance().getCurrentUserId()
                + "_self_changed", false);
    }
    /**
     * 设置MySelfService是否发生改变
     */
    public void setIsMySelfServiceChanged(boolean flag) {
        editor.putBoolean(UserInfo.getInstance().getCurrentUserId() + "_self_changed", flag).commit();
    }
    /**
     * 体验金收藏idlist
     */
    public String getExperienceFavList() {
        return sharedPreferences.getString("experience_fav_list", "");
    }
    /**
     * 设置体验金收藏
     */
    public void setExperienceFavList(String idlist) {
        editor.putString("experience_fav_list", idlist).commit();
    }
    /**
     * 是否首次登陆
     */
    public boolean isFirstTimeLogin() {
        return sharedPreferences.getBoolean(UserInfo.getInstance().getCurrentUserId()
                + "_is_first_login", true);
    }
    /**
     * 设置是否首次登陆
     */
    public void setIsFirstTimeLogin(boolean flag) {
        editor.putBoolean(UserInfo.getInstance().getCurrentUserId()
                + "_is_first_login", flag).commit();
    }
}
