/*
 * Bottom sheet of share targets that takes its title, description, link and event id from launch
 * extras, then hands them to TencentThirdManager, WeixinThirdManager or an SMS intent when a
 * button is tapped. onCreate must run getData before initView, since the view setup reads eventId.
 * The two WX buttons drop their click listener on tap and onStart restores it. Cancel and back
 * both play the dismiss animation, whose end callback finishes the activity without a window
 * transition, and activity results and new intents are passed on to ShareManager.
 */
package com.taldano.sports.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.base.SportsApplication;
import com.taldano.sports.share.ShareManager;
import com.taldano.sports.share.ShareMessage;
import com.taldano.sports.tencent.TencentThirdManager;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.wxapi.WeixinThirdManager;
import com.meltavex.mobile.android.utils.AppMethods;

/**
 * 第三方应用分享时,分享的页面
 *
 */
public class CommonShareActivity extends Activity implements View.OnClickListener {

	private ImageView mWX;

	private ImageView mWxFriends;

	private ImageView mMessage;

	private ImageView mQQ;

	private TextView mBack;

	private RelativeLayout common_share_layout;

	private ProgressDialog mDialog;

	private ShareMessage mShareMessage;// 分享的内容

	private static final int SHARE_SUCCESS = 30, SHARE_FAIL = 31;

	private String sharePlatformName = "";
	/**
	 * Defaults to the event id held by UserInfo when the activity is constructed; getData replaces
	 * it only with a non-zero value from the extras.
	 */
	int eventId = UserInfo.getInstance().getEventId();
	private String url_share = "";
	private String shareTitle = "";
	private String shareDes = "";

	String basketball_logo_url = "";

	String football_logo_rul = "";

	/**
	 * Image URL sent with the Qzone share when eventId is neither 1 nor 2.
	 */
	String app_logo_rul = "http://203.0.113.10:8087/resources/images/app_logo.png";

	@Override
	protected void onCreate(Bundle arg0) {
		// The no-title feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.layout_common_share_app);
		getData();
		initView();
	}

	/**
	 * Bundle.getString returns null for an absent key, so once any extras exist the three text
	 * fields can become null instead of keeping their empty defaults.
	 */
	private void getData() {
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.getExtras() != null) {
				Bundle bundle = intent.getExtras();
				shareDes = bundle.getString("shareDes");
				url_share = bundle.getString("url_share");
				shareTitle = bundle.getString("shareTitle");
				// getInt yields 0 for a missing key, so 0 means keep the default: extras with
				// eventId 2 set it to 2, while no eventId leaves the UserInfo value.
				if(bundle.getInt("eventId")!=0){
					eventId = bundle.getInt("eventId");
				}
			}
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mWX = (ImageView) findViewById(R.id.common_share_wx_btn);
		mMessage = (ImageView) findViewById(R.id.common_share_duanxin_btn);
		// The SMS option is shown only for event ids 1 and 2.
		if(eventId==1||eventId==2){
			findViewById(R.id.message_content).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.message_content).setVisibility(View.GONE);
		}
		mQQ = (ImageView) findViewById(R.id.common_share_qq_btn);
		mWxFriends = (ImageView) findViewById(R.id.common_share_wx_friends_btn);
		mBack = (TextView) findViewById(R.id.common_share_cancel);

		mWX.setOnClickListener(this);
		mMessage.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mQQ.setOnClickListener(this);
		mWxFriends.setOnClickListener(this);
		mDialog = new ProgressDialog(this);
		mDialog.setIndeterminate(false);
		mDialog.setCancelable(true);

		common_share_layout = (RelativeLayout) findViewById(R.id.common_share_layout_all_id);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * True while the dismiss animation runs, so repeated cancel or back presses don't start it
	 * again.
	 */
	private boolean isInAnim = false;

	/**
	 * Slides the sheet out with popupwindow_dismiss and finishes the activity only when the
	 * animation ends, so the user sees it leave.
	 */
	private void hideShareLayout() {
		if (!isInAnim) {
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.popupwindow_dismiss);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
					isInAnim = true;
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					common_share_layout.setVisibility(View.GONE);
					finishActivity();
					isInAnim = false;
				}
			});
			common_share_layout.startAnimation(animation);
		}
	}

	/**
	 * 进入界面动画
	 * 
	 */
	private void showShareLayout(View view) {
		// Slides the view up from its own measured height to its resting place over 300 ms; a view
		// 400 px tall starts 400 px lower, and before layout the height is 0 so nothing moves.
		if (view != null) {
			TranslateAnimation animation = new TranslateAnimation(0, 0,
					(view.getMeasuredHeight()), 0);
			animation.setDuration(300);
			view.setAnimation(animation);
			animation.startNow();
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.common_share_qq_btn:
			// Each network-based branch returns early with a toast when the network is down,
			// before touching any sharer.
			if (!AppMethods.isNetworkAvaiable()) {
				AppMethods.showToast(R.string.network_unavaiable);
				break;
			}

			// Nothing is shared if isInstallQQApp reports false.
			if (TencentThirdManager.getInstance(this).isInstallQQApp(this)) {
				Bundle userInfo = new Bundle();
				userInfo.putInt("req_type", 1);
				userInfo.putString("title", shareTitle);
				userInfo.putString("summary", shareDes);
				userInfo.putString("targetUrl", url_share);
				// The image follows eventId: 1 picks basketball_logo_url, 2 picks
				// football_logo_rul, anything else app_logo_rul.
				if (eventId == 1) {
					userInfo.putString("imageUrl",
							basketball_logo_url);
				} else if (eventId == 2) {
					userInfo.putString("imageUrl",
							football_logo_rul);
				}else{
					userInfo.putString("imageUrl",
							app_logo_rul);
				}
				userInfo.putString("appName", getResources().getString(R.string.app_name));
				userInfo.putInt("cflag", 2);
				TencentThirdManager.getInstance(getApplication()).doShareToQzone(
						userInfo, this);
			}

			break;
		case R.id.common_share_wx_btn:
			if (!AppMethods.isNetworkAvaiable()) {
				AppMethods.showToast(R.string.network_unavaiable);
				break;
			}
			if (!isAppInstalled("com.tencent.mm")) {
				AppMethods.showToast("");
				break;
			}
			// The listener is removed so a second tap can't send a second share while the other
			// app opens; onStart puts it back.
			mWX.setOnClickListener(null);
			// Without a link the tap does nothing beyond removing the listener.
			if (!TextUtils.isEmpty(url_share)) {
				if(eventId ==1||eventId ==2){
					// The final false marks a share from this button, while the friends button
					// passes true.
					WeixinThirdManager.getIncetance().shareToWX(eventId, shareTitle,shareDes, url_share, false);
				}else{
					WeixinThirdManager.getIncetance().shareToWX(eventId, shareTitle,""+shareDes+"", url_share, false);				
				}
			}
			break;
		case R.id.common_share_wx_friends_btn:

			if (!AppMethods.isNetworkAvaiable()) {
				AppMethods.showToast(R.string.network_unavaiable);
				break;
			}
			if (!isAppInstalled("com.tencent.mm")) {
				AppMethods.showToast("");
				break;
			}
			Log.i("", "");
			mWxFriends.setOnClickListener(null);
			if (!TextUtils.isEmpty(url_share)) {
				if(eventId == 1||eventId == 2){
					WeixinThirdManager.getIncetance().shareToWX(eventId,shareTitle,shareDes, url_share, true);
				}else if(eventId == -1){
					// For eventId -1 and any id other than 1 or 2, shareDes goes in the title
					// position and shareTitle in the description position, the reverse of ids 1
					// and 2.
					WeixinThirdManager.getIncetance().shareToWX(eventId,shareDes,shareTitle, url_share, true);
				}else{
					WeixinThirdManager.getIncetance().shareToWX(eventId,""+shareDes+"",shareTitle, url_share, true);
				}
			}
			break;
		case R.id.common_share_duanxin_btn:
			if (!TextUtils.isEmpty(url_share)) {
				// The body is title, description and link on separate lines, with the link passed
				// through Html.fromHtml so markup and entities become plain text; the empty number
				// leaves the recipient to the user.
				doSendSMSTo("", shareTitle + "\n" + shareDes + "\n"
						+ Html.fromHtml(url_share));

			}
			break;
		case R.id.common_share_cancel:
			hideShareLayout();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so the dismiss animation, not the default finish, closes the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideShareLayout();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 通过执行程序发送短信给某人
	 * 
	 * @param phoneNumber
	 *            电话号码
	 * @param message
	 *            消息内容
	 */
	public void doSendSMSTo(String phoneNumber, String message) {
		// ACTION_SENDTO with an smsto: URI opens an SMS composer; startActivity throws
		// ActivityNotFoundException if no app handles it.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
				+ phoneNumber));
		intent.putExtra("sms_body", message);
		startActivity(intent);
	}

	private boolean isAppInstalled(String uri) {
		PackageManager pm = SportsApplication.getContext().getPackageManager();
		boolean installed = false;
		try {
			// getPackageInfo throws NameNotFoundException for an absent package, which is how a
			// missing app is detected.
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		hideShareLayout();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void finishActivity() {
		finish();
		// Called right after finish, a zero transition suppresses the window exit animation, since
		// the sheet has already animated out.
		overridePendingTransition(0, 0);
	}
	
	/**
	 * Launches the sheet for a result; the bundle should carry the keys getData reads (shareDes,
	 * url_share, shareTitle, eventId), and a null bundle leaves every default in place.
	 */
	public static void show(Activity activity, Bundle bundle,int requstCode) {
		Intent intent = new Intent(activity, CommonShareActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, requstCode);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// New intents and activity results are passed on unchanged to the ShareManager singleton.
		ShareManager.getInstance().onNewIntent(intent);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Restores the WX listeners removed in onClick whenever the activity becomes visible
		// again, such as after returning from a share; mWX is set by then because onCreate runs
		// first.
		mWX.setOnClickListener(this);
		mWxFriends.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
