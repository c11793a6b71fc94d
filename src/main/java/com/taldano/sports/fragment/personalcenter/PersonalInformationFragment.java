package com.taldano.sports.fragment.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.data.UserInfoData;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.clip.ClipImageActivity;
import com.taldano.sports.fragment.login.InputHelper;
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
import com.meltavex.mobile.android.img.recycling.view.RoundedImageView;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.utils.AppInfo;

import java.io.File;

/**
 * The logged-in user's profile, opened from the personal centre's header. It shows the stored
 * profile (SPUtils) and edits the portrait (camera or gallery, clipped and uploaded by
 * ClipImageActivity), nickname, sex, birth month, height and weight, which the save button sends
 * to /user/updateUser.do. The hobby, real-name and member-card rows open their own screens.
 */
public class PersonalInformationFragment extends BaseFragment implements OnClickListener {

	public static final int PHOTOZOOM = 0; // 相册照片
	public static final int PHOTOTAKE = 1; // 照相机照片
	public static final int IMAGE_COMPLETE = 2; // 剪切图片

	private static final String[] SEX_NAMES = new String[] { "男", "女" };

	private View mPopupParent;
	private RoundedImageView mHeadView;
	private EditTextWithClearButton mNickNameEdit;
	private TextView mSexText;
	private TextView mBirthdayText;
	private TextView mHeightText;
	private TextView mWeightText;
	private TextView mHobbyText;
	private TextView mRealNameText;
	private Button mSaveBtn;

	private LayoutInflater layoutInflater;
	private PopupWindow photoPopWindow;
	private PopupWindow mPopupWindow;
	private String photoSavePath;
	private String photoSaveName;

	/** The values being edited: sex "1" man or "2" woman, birthday year + month ("19901"). */
	private String mSex = "1";
	private int mYear = 1990;
	private int mMonth = 1;
	private String mBirthday = "";
	private int mHeightKey = 40;
	private int mWeightKey = 40;
	private int mPickedKey;

	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_personal_information;
	}

	@Override
	protected void onInitView() {
		layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		photoSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ClipHeadPhoto/cache/";
		mPopupParent = containerView.findViewById(R.id.fl_personal_information);
		mHeadView = (RoundedImageView) containerView.findViewById(R.id.head_portrait);
		mNickNameEdit = (EditTextWithClearButton) containerView.findViewById(R.id.et_nick_name);
		mSexText = (TextView) containerView.findViewById(R.id.personal_sex_text);
		mBirthdayText = (TextView) containerView.findViewById(R.id.personal_birthday_text);
		mHeightText = (TextView) containerView.findViewById(R.id.personal_height_text);
		mWeightText = (TextView) containerView.findViewById(R.id.personal_weight_text);
		mHobbyText = (TextView) containerView.findViewById(R.id.personal_hobby_text);
		mRealNameText = (TextView) containerView.findViewById(R.id.personal_realname_text);
		mSaveBtn = (Button) containerView.findViewById(R.id.personal_save_btn);
		InputHelper.filterText(mNickNameEdit);
		showStoredProfile();
	}

	@Override
	protected void onInitListener() {
		super.onInitListener();
		mHeadView.setOnClickListener(this);
		containerView.findViewById(R.id.personal_head_layout).setOnClickListener(this);
		containerView.findViewById(R.id.personal_sex_layout).setOnClickListener(this);
		containerView.findViewById(R.id.personal_birthday_layout).setOnClickListener(this);
		containerView.findViewById(R.id.personal_height_layout).setOnClickListener(this);
		containerView.findViewById(R.id.personal_weight_layout).setOnClickListener(this);
		containerView.findViewById(R.id.personal_hobby_layout).setOnClickListener(this);
		containerView.findViewById(R.id.personal_realname_layout).setOnClickListener(this);
		containerView.findViewById(R.id.personal_member_card_layout).setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The hobby and real-name screens store their results; show them on return.
		showHobbyAndRealName();
	}

	private void showStoredProfile() {
		String headUrl = SPUtils.getUserInfoString("headUrl", "");
		if (!TextUtils.isEmpty(headUrl)) {
			mHeadView.loadImage(headUrl);
		}
		mNickNameEdit.setText(SPUtils.getUserInfoString("nickName", ""));
		mSex = "2".equals(SPUtils.getUserInfoString("sex", "1")) ? "2" : "1";
		mSexText.setText(SEX_NAMES["1".equals(mSex) ? 0 : 1]);

		// The app stores year and month run together ("19901", "199010"); "1990-01" is read too.
		String birthday = SPUtils.getUserInfoString("birthday", "").replaceAll("[^0-9]", "");
		if (birthday.length() > 4) {
			int year = Integer.parseInt(birthday.substring(0, 4));
			int month = Integer.parseInt(birthday.substring(4, Math.min(birthday.length(), 6)));
			if (month >= 1 && month <= 12) {
				mYear = year;
				mMonth = month;
				mBirthday = SPUtils.getUserInfoString("birthday", "");
				mBirthdayText.setText(mYear + "年" + mMonth + "月");
			}
		}

		String height = SPUtils.getUserInfoString("height", "");
		mHeightKey = UserInfoUtil.getHtIndex(height);
		mHeightText.setText(TextUtils.isEmpty(height) ? "" : height);
		String weight = SPUtils.getUserInfoString("weight", "");
		mWeightKey = UserInfoUtil.getWtIndex(weight);
		mWeightText.setText(TextUtils.isEmpty(weight) ? "" : weight);
		showHobbyAndRealName();
	}

	private void showHobbyAndRealName() {
		if (mHobbyText == null) {
			return;
		}
		try {
			mHobbyText.setText(UserInfoUtil.getHappy());
		} catch (NumberFormatException e) {
			mHobbyText.setText("");
		}
		mRealNameText.setText(SPUtils.getUserInfoString("realName", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_portrait:
		case R.id.personal_head_layout:
			showPhotoPopupWindow();
			break;
		case R.id.personal_sex_layout:
			showSex();
			break;
		case R.id.personal_birthday_layout:
			showBirth();
			break;
		case R.id.personal_height_layout:
			showHeight();
			break;
		case R.id.personal_weight_layout:
			showWeight();
			break;
		case R.id.personal_hobby_layout:
			TerminalActivity.showFragment(getActivity(), HobbyFragment.class, null);
			break;
		case R.id.personal_realname_layout:
			TerminalActivity.showFragment(getActivity(), RealNameFragment.class, null);
			break;
		case R.id.personal_member_card_layout:
			TerminalActivity.showFragment(getActivity(), MemberCardFragment.class, null);
			break;
		case R.id.personal_save_btn:
			sendUserInfoData();
			break;
		case R.id.tv_cancle:
			mPopupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Lets a touch outside the popup's inner panel (the child with id pop_layout) dismiss the
	 * popup; touches inside reach the panel's own views.
	 */
	public static void popWindowMiss(final View content, final PopupWindow pop) {
		content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				View panel = content.findViewById(R.id.pop_layout);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Rect rect = new Rect();
					if (panel != null) {
						panel.getHitRect(rect);
					}
					if (!rect.contains((int) event.getX(), (int) event.getY())) {
						pop.dismiss();
					}
				}
				return true;
			}
		});
	}

	private void showPhotoPopupWindow() {
		if (photoPopWindow == null) {
			View view = layoutInflater.inflate(R.layout.pop_select_photo, null);
			photoPopWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			initPhotoPop(view);
			popWindowMiss(view, photoPopWindow);
		}
		photoPopWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		photoPopWindow.setFocusable(true);
		photoPopWindow.setOutsideTouchable(true);
		photoPopWindow.setBackgroundDrawable(new BitmapDrawable());
		photoPopWindow.showAtLocation(mPopupParent, Gravity.CENTER, 0, 0);
	}

	private void initPhotoPop(View view) {
		view.findViewById(R.id.photograph).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photoPopWindow.dismiss();
				if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					Methods.showToast(R.string.no_sdcard_when_capture);
					return;
				}
				File dir = new File(photoSavePath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				photoSaveName = System.currentTimeMillis() + ".png";
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoSavePath, photoSaveName)));
				startActivityForResult(openCameraIntent, PHOTOTAKE);
			}
		});
		view.findViewById(R.id.albums).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photoPopWindow.dismiss();
				Intent openAlbumIntent;
				if (Build.VERSION.SDK_INT >= 19) {
					openAlbumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				} else {
					openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
					openAlbumIntent.setType("image/*");
				}
				startActivityForResult(openAlbumIntent, PHOTOZOOM);
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photoPopWindow.dismiss();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case PHOTOZOOM:
			if (data != null && data.getData() != null) {
				String path = pathOf(data.getData());
				if (path != null) {
					clip(path);
				}
			}
			break;
		case PHOTOTAKE:
			clip(photoSavePath + photoSaveName);
			break;
		case IMAGE_COMPLETE:
			// ClipImageActivity has uploaded the clip and stored the new headUrl.
			if (data != null && !TextUtils.isEmpty(data.getStringExtra("path"))) {
				mHeadView.loadImage(data.getStringExtra("path"));
			}
			break;
		default:
			break;
		}
	}

	/** The file path of a picked image: a file uri as it is, a content uri through MediaStore. */
	private String pathOf(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	private void clip(String path) {
		Intent intent = new Intent(getActivity(), ClipImageActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("flag", false);
		startActivityForResult(intent, IMAGE_COMPLETE);
	}

	private void showBottomMenu(View menuView) {
		mPopupWindow = new PopupWindow(menuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		mPopupWindow.setFocusable(true);
		mPopupWindow.update();
		mPopupWindow.showAtLocation(mPopupParent, Gravity.BOTTOM, 0, 0);
	}

	/** A one-column picker in pop_height; onPicked gets the chosen index. */
	private void showPicker(String title, String[] values, int current, final PickedListener onPicked) {
		View menuView = layoutInflater.inflate(R.layout.pop_height, null);
		((TextView) menuView.findViewById(R.id.tv_select_atr)).setText(title);
		NumberPicker numberPicker = (NumberPicker) menuView.findViewById(R.id.np_height);
		numberPicker.setDisplayedValues(values);
		numberPicker.setMinValue(0);
		numberPicker.setMaxValue(values.length - 1);
		numberPicker.setValue(Math.max(0, Math.min(current, values.length - 1)));
		mPickedKey = numberPicker.getValue();
		numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				mPickedKey = newVal;
			}
		});
		menuView.findViewById(R.id.tv_cancle).setOnClickListener(this);
		menuView.findViewById(R.id.tv_date_ensure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				onPicked.onPicked(mPickedKey);
			}
		});
		showBottomMenu(menuView);
	}

	private interface PickedListener {
		void onPicked(int index);
	}

	private void showSex() {
		showPicker(getString(R.string.personal_pick_sex), SEX_NAMES, "1".equals(mSex) ? 0 : 1, new PickedListener() {
			@Override
			public void onPicked(int index) {
				mSex = index == 0 ? "1" : "2";
				mSexText.setText(SEX_NAMES[index]);
			}
		});
	}

	private void showHeight() {
		showPicker(getString(R.string.personal_pick_height), UserInfoUtil.initHeightList(), mHeightKey, new PickedListener() {
			@Override
			public void onPicked(int index) {
				mHeightKey = index;
				mHeightText.setText(UserInfoUtil.height(index));
			}
		});
	}

	private void showWeight() {
		showPicker(getString(R.string.personal_pick_weight), UserInfoUtil.initWeightList(), mWeightKey, new PickedListener() {
			@Override
			public void onPicked(int index) {
				mWeightKey = index;
				mWeightText.setText(UserInfoUtil.weight(index));
			}
		});
	}

	private void showBirth() {
		View menuView = layoutInflater.inflate(R.layout.pop_date_birth, null);
		final DatePicker datePicker = (DatePicker) menuView.findViewById(R.id.datePicker);
		datePicker.setMinDate(DateFormat.convert2long("1950-01", "yyyy-MM"));
		datePicker.setMaxDate(System.currentTimeMillis());
		datePicker.updateDate(mYear, mMonth - 1, 1);
		hideDayColumn(datePicker);
		menuView.findViewById(R.id.tv_cancle).setOnClickListener(this);
		menuView.findViewById(R.id.tv_date_ensure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				mYear = datePicker.getYear();
				mMonth = datePicker.getMonth() + 1;
				mBirthday = mYear + "" + mMonth;
				mBirthdayText.setText(mYear + "年" + mMonth + "月");
			}
		});
		showBottomMenu(menuView);
	}

	/** Hides the day spinner of a spinner-mode DatePicker; only year and month are asked. */
	public static void hideDayColumn(DatePicker datePicker) {
		int dayId = datePicker.getResources().getIdentifier("day", "id", "android");
		View day = dayId == 0 ? null : datePicker.findViewById(dayId);
		if (day != null) {
			day.setVisibility(View.GONE);
		}
	}

	/** Sends the whole profile, the stored values with the edited ones, as RealNameFragment does. */
	private void sendUserInfoData() {
		String nickName = mNickNameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(nickName)) {
			Methods.showToast(R.string.personal_nickname_empty);
			return;
		}
		showProgressBar();
		JsonObject info = new JsonObject();
		info.put("id", SPUtils.getUserInfoString("id", UserInfo.getInstance().getCurrentUserId()));
		info.put("mobile", SPUtils.getUserInfoString("mobile", ""));
		info.put("password", SPUtils.getUserInfoString("password", ""));
		info.put("nickName", nickName);
		info.put("idCardNum", SPUtils.getUserInfoString("idCardNum", ""));
		info.put("passport", SPUtils.getUserInfoString("passport", ""));
		info.put("realName", SPUtils.getUserInfoString("realName", ""));
		info.put("age", SPUtils.getUserInfoString("age", ""));
		info.put("sex", mSex);
		info.put("createTime", SPUtils.getUserInfoString("createTime", ""));
		info.put("birthday", mBirthday);
		info.put("address", SPUtils.getUserInfoString("address", ""));
		info.put("headUrl", SPUtils.getUserInfoString("headUrl", ""));
		info.put("type", SPUtils.getUserInfoString("type", ""));
		info.put("weight", mWeightText.getText().toString());
		info.put("height", mHeightText.getText().toString());
		info.put("state", SPUtils.getUserInfoString("state", ""));
		info.put("country", SPUtils.getUserInfoString("country", ""));
		info.put("province", SPUtils.getUserInfoString("province", ""));
		info.put("city", SPUtils.getUserInfoString("city", ""));
		info.put("subscribe", SPUtils.getUserInfoString("subscribe", ""));
		JsonObject userInfo = new JsonObject();
		userInfo.put("userInfo", info.toJsonString());
		ServiceProvider.sendUferInfoPostRequest("/user/updateUser.do", userInfo, new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue obj) {
				dismissProgressBar();
				if (obj instanceof JsonObject && ServiceError.noError((JsonObject) obj, true)) {
					final UserInfoData userInfoData = gson.fromJson(obj.toJsonString(), UserInfoData.class);
					AppInfo.getUIHandler().post(new Runnable() {
						@Override
						public void run() {
							if (userInfoData != null && userInfoData.data != null) {
								UserInfoUtil.saveUserInfo(userInfoData);
							}
							Methods.showToast(R.string.personal_saved);
							finish();
						}
					});
				}
			}
		});
	}
}
