/*
 * Collects a new user's profile details after registration (avatar, nickname, birth month, sex,
 * height and weight) and posts them to the server. Taps on each field open a bottom popup whose
 * confirm button writes the choice into a TextView. sendUserInfoData later reads those TextViews
 * back as the source of truth. The avatar goes through a camera or gallery pick, then
 * ClipImageActivity, and the clipped file is shown in the head view. The type field records which
 * button started the upload, so the shared response callback knows whether to open the hobby page
 * or the home screen.
 */
package com.taldano.sports.fragment.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.data.UserInfoData;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.clip.ClipImageActivity;
import com.taldano.sports.fragment.home.MainTabHostActivity;
import com.taldano.sports.fragment.personalcenter.HobbyFragment;
import com.taldano.sports.fragment.personalcenter.PersonalInformationFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.DateFormat;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.SPUtils;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.utils.UserInfoUtil;
import com.taldano.sports.view.EditTextWithClearButton;
import com.taldano.sports.view.TopActionBar;
import com.taldano.sports.view.TopActionBar.OnLeftButtonClickListener;
import com.meltavex.mobile.android.img.recycling.view.RoundedImageView;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.ui.RenrenConceptDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;

/**
 * Acts as the single click listener for the head view, every profile field and the popups' cancel
 * buttons, dispatching on view id in onClick.
 */
public class RegisterInfoCompleteFragment extends BaseFragment implements OnClickListener {

	/**
	 * Request codes for startActivityForResult: gallery pick, camera capture and the clip screen's
	 * result.
	 */
	public static final int PHOTOZOOM = 0; // 相册照片
	public static final int PHOTOTAKE = 1; // 照相机照片
	public static final int IMAGE_COMPLETE = 2; // 剪切图片
	public static final int CROPREQCODE = 3;
	
	private Button nextStep;
	private EditTextWithClearButton nicknameEdit;
	private RoundedImageView headView;
	private TopActionBar actionBar;
	
	private RelativeLayout rl_register_info;
	
	/**
	 * Overwritten on every upload from the on-screen text, so these initial values only matter
	 * before the first send.
	 */
	private String mNickName = "";
	private String mHeightValue = "";
	private String mWeightValue = "";	
	private String sex = "1";
	
	private PopupWindow popWindow;
	private TextView photograph;
	private TextView albums;
	private LinearLayout cancel;
	private LayoutInflater layoutInflater;
	/**
	 * Set in onInitView and reset in showPopupWindow if null; the directory string ends in a
	 * slash, so path can be built by plain concatenation.
	 */
	private String photoSavePath;// 保存路径
	private String photoSaveName;// 图片名
	/**
	 * Full path of the last camera photo, built from photoSavePath plus photoSaveName when the
	 * camera returns.
	 */
	private String path;// 图片全路径
	//生日
	private TextView birthEdit;
	//性别
	private TextView sexEdit;
	//身高
	private TextView heightEdit;
	//体重
	private TextView weightEdit;
	private DatePicker mDatePicker;
	
	private InputMethodManager mInputMethodManager;
	/**
	 * Always the most recently shown bottom menu; the tv_cancle case in onClick and every confirm
	 * button dismiss whatever this points to.
	 */
	private PopupWindow mPopupWindow;
//返回到主页
	private int TYPE_TO_HOME = 1;
//返回到下一页
	private int TYPE_NEXT = 2;
	/**
	 * Set to TYPE_NEXT or TYPE_TO_HOME just before each sendUserInfoData call, and read in
	 * submitRankResponse to choose where to go after a successful save.
	 */
	private int type;
	
	/**
	 * Handles the updateUser reply; only a JsonObject reply is processed, and on success the
	 * returned user is parsed and saved before navigating.
	 */
	INetResponse submitRankResponse = new INetResponse() {
		@Override
		public void response(INetRequest req, JsonValue response) {
			if (response instanceof JsonObject) {
				JsonObject userInfoRankObject = (JsonObject) response;
				if (ServiceError.noError(userInfoRankObject)) {
					UserInfoData userInfoData = gson.fromJson(userInfoRankObject.toJsonString(), UserInfoData.class);
					UserInfoUtil.saveUserInfo(userInfoData);
					// Next step opens HobbyFragment tagged with intent register; save and exit
					// opens the home tab and finishes this activity.
					if (type == TYPE_NEXT) {
						Bundle bundle = new Bundle();
						bundle.putString("intent", "register");
						TerminalActivity.showFragment(getActivity(), HobbyFragment.class, bundle);
					} else if (type == TYPE_TO_HOME) {
						MainTabHostActivity.openHomeActivity(getActivity(), 0, null);
						getActivity().finish();
					}
					dismissProgressBar();
				} else {
					dismissProgressBar();
				}
			}
		}
	};

	public RegisterInfoCompleteFragment() {
		
	}
	
	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_info_complete_layout;
	}

	private View menuView = null;
	
	@Override
	protected void onInitView() {
		// Popup menus are anchored to this root layout in showBottomMenu.
		rl_register_info = (RelativeLayout) containerView.findViewById(R.id.rl_register_info);
		layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		photoSavePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/ClipHeadPhoto/cache/";// 保存路径
		// The timestamp name is fixed here, but the camera click replaces it with a fresh one
		// before each capture.
		photoSaveName = System.currentTimeMillis() + ".png";// 图片名
		headView = (RoundedImageView) containerView.findViewById(R.id.head_imageview);
		// Prefills avatar and nickname from stored user info when present, so returning to this
		// screen shows earlier values.
		if (!TextUtils.isEmpty(SPUtils.getUserInfoString("headUrl", ""))) {
			headView.loadImage(SPUtils.getUserInfoString("headUrl", ""));
		}
		nicknameEdit = (EditTextWithClearButton) containerView.findViewById(R.id.nickname_edit);
		if (!TextUtils.isEmpty(SPUtils.getUserInfoString("nickName", ""))) {
			nicknameEdit.setText(SPUtils.getUserInfoString("nickName", ""));
		}
		birthEdit = (TextView) containerView.findViewById(R.id.birthplace_edit);
		sexEdit = (TextView) containerView.findViewById(R.id.sex_edit);
		heightEdit = (TextView) containerView.findViewById(R.id.height_edit);
		weightEdit = (TextView) containerView.findViewById(R.id.weight_eidt);

		nextStep = (Button) containerView.findViewById(R.id.next_step_btn);
		actionBar = (TopActionBar) containerView.findViewById(R.id.changepassword_topbar);
		mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		mInputMethodManager.hideSoftInputFromWindow(birthEdit.getWindowToken(), 0);
		InputHelper.filterText(nicknameEdit);
	}

	/**
	 * Shows the save or continue dialog, then still returns the base class result.
	 */
	@Override
	public boolean onBackPressed() {
		showBackmDialog();
		return super.onBackPressed();
	}
	
	@Override
	protected void onInitListener() {
		super.onInitListener();
		headView.setOnClickListener(this);
		nextStep.setOnClickListener(this);
		birthEdit.setOnClickListener(this);
		sexEdit.setOnClickListener(this);
		heightEdit.setOnClickListener(this);
		weightEdit.setOnClickListener(this);
		actionBar.setLeftButtonClickListener(new OnLeftButtonClickListener() {
			
			@Override
			public void onLeftButtonClick(View view) {
				showBackmDialog();
			}
		});
	}
	
	/**
	 * Save and exit uploads the current fields with type TYPE_TO_HOME; continue only closes the
	 * dialog. Save does nothing when there is no current user id. Tapping outside cannot dismiss
	 * it.
	 */
	private void showBackmDialog() {
		final RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(getActivity());
		final RenrenConceptDialog dialog = builder.create();
		dialog.setOkBtnVisibility(true);
		dialog.setMessage(context.getString(R.string.tips_complete_personal_info), 18, getResources().getColor(R.color.black));
		dialog.setPositiveButton(getString(R.string.save_exit), new OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = UserInfo.getInstance().getCurrentUserId();
				if (id != null) {
					type = TYPE_TO_HOME;
					sendUserInfoData(id);
				}
			}
		});
		dialog.setNegativeButton(getString(R.string.continue_complete), new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setmDividerBg(getResources().getColor(R.color.transparent));
		dialog.setBtnDividerVisibility(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * Inflates and wires the photo popup only on first use and reuses it after that. It also
	 * restores the save path and name if either is null before the camera can need them.
	 */
	private void showPopupWindow(View parent) {
		if (popWindow == null) {
			// 一个自定义的布局，作为显示的内容
			View view = layoutInflater.inflate(R.layout.pop_select_photo, null);
			popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			initPop(view);

		}
		if (photoSavePath == null || photoSaveName == null) {
			photoSavePath = Environment.getExternalStorageDirectory() + "/ClipHeadPhoto/cache/";
			photoSaveName = System.currentTimeMillis() + ".png";
		}

		// 设置动画效果
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// A background drawable is set together with outside-touchable so a touch outside the
		// full-screen popup can close it.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

	}
	
	public void initPop(View view) {
		photograph = (TextView) view.findViewById(R.id.photograph);
		albums = (TextView) view.findViewById(R.id.albums);
		cancel = (LinearLayout) view.findViewById(R.id.cancel);
		photograph.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();

				// 进入相机
				if (TextUtils.isEmpty(photoSavePath)) {
					Methods.showToast(R.string.no_sdcard_when_capture);
				} else {
					File filePath = new File(photoSavePath);
					if (!filePath.exists()) {
						filePath.mkdirs();
					}
					// A new timestamp name per capture keeps each photo in its own file; the
					// PHOTOTAKE result rebuilds the path from this same field.
					photoSaveName = String.valueOf(System.currentTimeMillis()) + ".png";
					Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Uri uri = Uri.fromFile(new File(photoSavePath, photoSaveName));
					openCameraIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, 0);
					// The camera writes straight to this file instead of returning the image in
					// the result intent.
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(openCameraIntent, PHOTOTAKE);

				}
			}
		});
		albums.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
				// 打开相册
				Intent openAlbumIntent;
				// On API 19 and up the gallery is opened with ACTION_PICK on the external images
				// table; older versions use ACTION_GET_CONTENT filtered to image types.
				if (Build.VERSION.SDK_INT >= 19) {
					openAlbumIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				} else {
					openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
					openAlbumIntent.setType("image/*");
				}
				startActivityForResult(openAlbumIntent, PHOTOZOOM);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
			}
		});
	}
	
	@SuppressLint("NewApi")
	private void sendUserInfoData(String userId) {
		showProgressBar();
		mNickName = nicknameEdit.getText().toString();
		mHeightValue = heightEdit.getText().toString();
		mWeightValue = weightEdit.getText().toString();
		sex = sexEdit.getText().toString();
		UserInfo userinfo = UserInfo.getInstance();
		JsonObject params = new JsonObject();
		params.put("id", UserInfo.getInstance().getCurrentUserId());
		params.put("nickName", TextUtils.isEmpty(mNickName) ? userinfo.getUserNickName()
					: mNickName);
		params.put("height", TextUtils.isEmpty(mHeightValue) ? userinfo.getHeight()
					: mHeightValue);
		params.put("weight", TextUtils.isEmpty(mWeightValue) ? userinfo.getWeight()
					: mWeightValue);
		// Sex text is mapped to the code the server receives: the first option, 男, becomes "1",
		// and any other non-empty text such as 女 becomes "2".
		params.put("sex", TextUtils.isEmpty(sex) ? userinfo.getsex() :
			("男".equals(sex)?1:2)+"");
		// mBirthday stays empty unless the birth popup was confirmed.
		params.put("birthday", mBirthday);
		params.put("password", userinfo.getCurrentLoginPassword());
		params.put("mobile", userinfo.getCurrentAccount());
		params.put("idCardNum", userinfo.getUserIdCardNumber());
		params.put("passport", userinfo.getpassport());
		params.put("realName", userinfo.getUserRealName());
		// headUrl comes from stored preferences, not from the clipped image shown in headView.
		params.put("headUrl", SPUtils.getUserInfoString("headUrl", ""));
		params.put("age", userinfo.getCurrentAge());
		params.put("createTime", userinfo.getCreateTime());
		params.put("address", userinfo.getAddress());
		params.put("type", userinfo.getType());
		params.put("state", userinfo.getState());
		params.put("country", userinfo.getCountry());
		params.put("province", userinfo.getProvince());
		params.put("city", userinfo.getCity());
		params.put("subscribe", userinfo.getSubscribe());
		JsonObject userInfo = new JsonObject();
		// The whole params object is sent as one JSON string nested under the userInfo key, not as
		// nested JSON.
		userInfo.put("userInfo", params.toJsonString());
		ServiceProvider.sendUferInfoPostRequest("/user/updateUser.do", userInfo, submitRankResponse);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results skip every branch and also skip the super call.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 如果是直接从相册获取
			case PHOTOZOOM:
				// With no data the method returns early, skipping super; the break below runs only
				// after the data was handled.
				if(data!=null){
					Uri uri = data.getData();
					// A file Uri already holds the path and goes to the clip screen straight away.
					// Any other Uri is resolved through the MediaStore DATA column.
					if(uri.getScheme().equals("file")){
						String path = uri.getEncodedPath();
						if(path!=null){
							Intent intent3 = new Intent(getActivity(),ClipImageActivity.class);
							intent3.putExtra("path", path);
							intent3.putExtra("flag", false);	
							startActivityForResult(intent3, IMAGE_COMPLETE);
							return;
						}
					}
					// If the query finds no row or a null path, the failure is only logged and no
					// clip screen opens.
					String[] proj = {MediaStore.Images.Media.DATA};
					Cursor cursor = null;
					try {
						cursor = context.getContentResolver().query(uri, proj, null, null, null);
						if(cursor!=null){
							int col_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
							if (cursor.moveToFirst()) {
								 String path = cursor.getString(col_index);
								 if(path!=null){
									Intent intent3 = new Intent(getActivity(),ClipImageActivity.class);
									intent3.putExtra("path", path);
									intent3.putExtra("flag", false);	
									startActivityForResult(intent3, IMAGE_COMPLETE);
								 }else{
								 	Log.d("devtag","handlePickFromGalleryResult imagePath == null");
								 }
							}else{
								Log.d("devtag","handlePickFromGalleryResult query no result");
							}
						}
						Log.d("devtag","++++++++++++++");
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if(cursor!=null){
							cursor.close();
						}
					}
					break;
				}
				return;
			// 如果是调用相机拍照时
			case PHOTOTAKE:
				// The camera was told to write to photoSavePath plus photoSaveName, so rebuilding
				// that path here finds the captured file.
				path = photoSavePath + photoSaveName;
				Uri uri = Uri.fromFile(new File(path));					
				Intent intent2 = new Intent(getActivity(),ClipImageActivity.class);
				intent2.putExtra("path", path);
				intent2.putExtra("flag", false);	
				startActivityForResult(intent2, IMAGE_COMPLETE);
				break;
			// 取得裁剪后的图片
			case IMAGE_COMPLETE:
					// ClipImageActivity returns the local path of the cropped image in its path
					// extra.
					String temppath = data.getStringExtra("path");
					headView.loadImage(temppath);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 使用文件方式获取bitmap
	 */
	public static Bitmap getLoacalBitmap(String url) {
		try {
			FileInputStream fis = new FileInputStream(url);
			try {
				return BitmapFactory.decodeStream(fis);//把流转化为Bitmap图片    
			} finally {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_imageview:
			showPopupWindow(headView);
			break;
		case R.id.birthplace_edit:
			showBirth();
			break;
		case R.id.sex_edit:
			showSex();
			break;
		case R.id.height_edit:
            showHeight();
			break;
		case R.id.weight_eidt:
			 showWeight();
			break;
		case R.id.next_step_btn:
			// Next step uploads only when a current user id exists; otherwise the tap does
			// nothing.
			String id = UserInfo.getInstance().getCurrentUserId();
			if (id != null) {
				type = TYPE_NEXT;
				sendUserInfoData(id);
			}
			break;
		case R.id.tv_cancle:
			mPopupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Creates a new bottom-anchored popup on each call and stores it in mPopupWindow, replacing
	 * the reference to any earlier one.
	 */
	public void showBottomMenu(View parent,View menuView) {
		mPopupWindow = new PopupWindow(menuView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		mPopupWindow.setFocusable(true);
		mPopupWindow.update();
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	//出生
	private int years = 1990;
	private int month = 1;
	public String mBirthday = "";
	
	private TextView tv_date_ensure;
	private TextView tv_cancle;
	
	private void showBirth() {
		menuView = layoutInflater.inflate(R.layout.pop_date_birth, null);
		mDatePicker = (DatePicker) menuView.findViewById(R.id.datePicker);
		tv_date_ensure = (TextView) menuView.findViewById(R.id.tv_date_ensure);
		tv_cancle= (TextView) menuView.findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(this);
		final Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_MONTH);
		// Limits the picker to January 1950 through today.
		mDatePicker.setMinDate(DateFormat.convert2long("1950-01", "yyyy-MM"));
		mDatePicker.setMaxDate(System.currentTimeMillis());
		// DatePicker months are zero-based, so month-1 is passed in and monthOfYear+1 is stored;
		// the day starts at today's day of month.
		mDatePicker.init(years, month-1,day, new OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				c.set(year, monthOfYear, dayOfMonth);
				years = year;
				month = monthOfYear+1;

			}
		});
		if (mDatePicker != null) {
			// 隐藏日期选择中的“日”一栏
			PersonalInformationFragment.hideDayColumn(mDatePicker);
		}
		showBottomMenu(rl_register_info, menuView);
		tv_date_ensure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The birthday is the year followed directly by the month with no padding, e.g.
				// 1990 and 3 give "19903", while 1990 and 11 give "199011".
				mBirthday = years+""+month;
				birthEdit.setText(years+"年"+month+"月");
				mPopupWindow.dismiss();
			}
		});
	}
	
	/**
	 * Index into UserInfoUtil.initHeightList(), not a height itself. It starts at 40 and keeps the
	 * last scrolled position between openings.
	 */
	private int mHeightKey = 40;
	
	/**
	 * Reuses the shared numberPicker field. The picker's displayed labels come from the height
	 * list and its values run from 0 to length-1, so the confirmed label is
	 * initHeightList()[mHeightKey].
	 */
	private void showHeight() {
		menuView = layoutInflater.inflate(R.layout.pop_height, null);
		numberPicker = (NumberPicker) menuView.findViewById(R.id.np_height);
		tv_date_ensure = (TextView) menuView.findViewById(R.id.tv_date_ensure);
		tv_cancle= (TextView) menuView.findViewById(R.id.tv_cancle);
		
		tv_date_ensure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				heightEdit.setText(UserInfoUtil.initHeightList()[mHeightKey]);
			}
		});
		
		tv_cancle.setOnClickListener(this);
		
		numberPicker.setDisplayedValues(UserInfoUtil.initHeightList());
		numberPicker.setMinValue(0);
		numberPicker.setMaxValue(UserInfoUtil.initHeightList().length-1);
		numberPicker.setValue(mHeightKey);
		numberPicker.setOnValueChangedListener(new OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				mHeightKey = picker.getValue(); 
			}
		});
		showBottomMenu(rl_register_info, menuView);
	}
	
	/**
	 * Index into UserInfoUtil.initWeightList(), starting at 40 and kept between openings like
	 * mHeightKey.
	 */
	private int mWeightKey = 40;
	
	/**
	 * Same layout and flow as showHeight, but with a local picker and the weight list.
	 */
	private void showWeight() {
		menuView = layoutInflater.inflate(R.layout.pop_height, null);
		NumberPicker numberPicker = (NumberPicker) menuView.findViewById(R.id.np_height);
		tv_date_ensure = (TextView) menuView.findViewById(R.id.tv_date_ensure);
		tv_cancle= (TextView) menuView.findViewById(R.id.tv_cancle);
		tv_date_ensure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				mPopupWindow.dismiss();
				weightEdit.setText(UserInfoUtil.initWeightList()[mWeightKey]);
			}
		});
		tv_cancle.setOnClickListener(this);
		
		numberPicker.setDisplayedValues(UserInfoUtil.initWeightList());
		numberPicker.setMinValue(0);
		numberPicker.setMaxValue(UserInfoUtil.initWeightList().length-1);
		numberPicker.setValue(mWeightKey);
		numberPicker.setOnValueChangedListener(new OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				mWeightKey = picker.getValue();
			}
		});
		showBottomMenu(rl_register_info, menuView);

	}
	
	
	private NumberPicker numberPicker ;
	
	/**
	 * mSexKey holds the last scrolled index into the sex options. flg records whether the picker
	 * moved since this popup opened.
	 */
	int mSexKey =0;
	boolean flg;
	private void showSex() {
		// The picker is reset to index 0 on each opening, but mSexKey may still hold 1 from a
		// previous scroll. Clearing flg makes an unmoved confirm pick the first option rather than
		// the stale index.
		flg = false;
		menuView = layoutInflater.inflate(R.layout.pop_height, null);
		numberPicker = (NumberPicker) menuView.findViewById(R.id.np_height);
		tv_date_ensure = (TextView) menuView.findViewById(R.id.tv_date_ensure);
		tv_cancle= (TextView) menuView.findViewById(R.id.tv_cancle);
		TextView tv_select_atr = (TextView) menuView.findViewById(R.id.tv_select_atr);
		// The shared pop_height layout is reused, with its title replaced for sex selection.
		tv_select_atr.setText("选择性别");
		
		final String[] sexStr = new String[]{"男","女"};
		
		tv_date_ensure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				// After a scroll the option at mSexKey is shown; with no scroll the first option
				// is shown, matching the picker's reset position.
				if(flg){
					String mSexValue = sexStr[mSexKey];
					sexEdit.setText(mSexValue);
				}else{
					sexEdit.setText("男");
				}
				
			}
		});
		tv_cancle.setOnClickListener(this);
		numberPicker.setDisplayedValues(sexStr);
		numberPicker.setMinValue(0);
		numberPicker.setMaxValue(sexStr.length-1);
		numberPicker.setValue(0);
		numberPicker.setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				mSexKey = picker.getValue();
				flg = true;
			}
		});
		showBottomMenu(rl_register_info, menuView);
	}
	
}
