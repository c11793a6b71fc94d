/*
 * Logo picker screen, opened for a result with an eventId argument. It requests the event's logo
 * list, parses the reply with gson on the UI thread and shows it in a grid whose first cell is a
 * built-in custom-logo tile. Tapping a server logo records its logoId and logoName. Tapping the
 * custom tile opens a popup to take a photo or choose one from the gallery, and the resulting
 * image path goes to ClipImageActivity, whose result marks the pick as custom (logoId -1). The
 * confirm button returns a pick to the caller with result code SelectLogoResult.
 */
package com.taldano.sports.fragment.createteam;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.data.ChangeTeamLogoInfo;
import com.taldano.sports.data.ChangeTeamLogoInfo.TeamLogoData.Item;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.clip.ClipImageActivity;
import com.taldano.sports.fragment.personalcenter.PersonalInformationFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.SPUtils;
import com.taldano.sports.utils.ServiceError;
import com.meltavex.mobile.android.img.recycling.RecyclingUtils;
import com.meltavex.mobile.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SelectTeamLogFragment extends BaseFragment implements
		View.OnClickListener {

	private View view;
	/**
	 * Grid position last tapped; getView re-checks the cell at this position whenever cells are
	 * rebuilt or recycled.
	 */
	private int checked = -1;
	/**
	 * Result code that CreateTeamInfo checks to know the result came from this picker.
	 */
	protected static final int SelectLogoResult = 110;
	private LayoutInflater mLayoutInfalter;

	private TextView albums;
	private LinearLayout cancel;
	private TextView photograph;
	private String path;
	private LinearLayout ll_select_team;
	private PopupWindow popWindow;
	private int eventId;
	private GridView gridview;
	private List<Item> item;
	/**
	 * Cell currently shown as checked, so that a new tap can uncheck it first.
	 */
	private GridItem last;
	INetResponse teamLogoResponse = new INetResponse() {

		@Override
		public void response(INetRequest req, JsonValue obj) {
			// The progress bar is dismissed first, so it closes whether or not the reply parses.
			dismissProgressBar();
			if (obj instanceof JsonObject) {
				final JsonObject teamLogoObject = (JsonObject) obj;
				if (ServiceError.noError(teamLogoObject)) {
					// A detached fragment has no activity, so the reply is dropped.
					Activity activity = getActivity();
					if (activity == null) {
						return;
					}
					// The adapter is set on the UI thread because this callback may arrive on
					// another thread.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ChangeTeamLogoInfo mChangeTeamLogoInfo = gson
									.fromJson(teamLogoObject.toJsonString(),
											ChangeTeamLogoInfo.class);
							item = mChangeTeamLogoInfo.data.item;
							gridview.setAdapter(new ImageAdapter(context, item));

						}
					});
				} else {
					if (gridview != null) {

					}
				}

			}
		}
	};

	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_select_team_logo;
	}

	@Override
	protected void onInitView() {
		// eventId must be read before loadImage, which sends it with the logo request.
		eventId = getArguments().getInt("eventId");
		loadImage();
		ll_select_team = (LinearLayout) containerView
				.findViewById(R.id.ll_select_team);
		mLayoutInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		gridview = (GridView) containerView.findViewById(R.id.gv_team_logo);
		Button confirm = (Button) containerView.findViewById(R.id.bt_comfirm);
		confirm.setOnClickListener(this);
	}

	/**
	 * The popup and its listeners are built only once and then reused; the save folder and a first
	 * file name are set on the first show.
	 */
	private void showPopupWindow(View parent, LayoutInflater layoutInflater) {
		if (popWindow == null) {
			view = layoutInflater.inflate(R.layout.pop_select_photo, null);
			popWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT, true);
			initPop(view);
		}
		if (photoSavePath == null || photoSaveName == null) {
			photoSavePath = Environment.getExternalStorageDirectory()
					+ "/ClipHeadPhoto/cache/";
			photoSaveName = System.currentTimeMillis() + ".png";
		}
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

		PersonalInformationFragment.popWindowMiss(view, popWindow);

	}

	public void initPop(View view) {
		photograph = (TextView) view.findViewById(R.id.photograph);
		albums = (TextView) view.findViewById(R.id.albums);

		// 取消
		cancel = (LinearLayout) view.findViewById(R.id.cancel);
		// mkdirs creates the save folder before the camera is told to write there. Each capture
		// gets a fresh name, the current time in ms plus .png, so earlier shots are not
		// overwritten.
		photograph.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				popWindow.dismiss();
				if (TextUtils.isEmpty(photoSavePath)) {
					Methods.showToast(R.string.no_sdcard_when_capture);
				} else {
					File file = new File(photoSavePath);
					if (!file.exists()) {
						file.mkdirs();// 创建文件夹
					}
					photoSaveName = String.valueOf(System.currentTimeMillis())
							+ ".png";
					Intent openCameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					Uri imageUri = Uri.fromFile(new File(photoSavePath,
							photoSaveName));
					openCameraIntent.putExtra("orientation", 0);
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(openCameraIntent, PHOTOTAKE);
				}
			}
		});
		// 文件夹
		albums.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				popWindow.dismiss();
				Intent openAlbumIntent;
				if (Build.VERSION.SDK_INT >= 19) {
					openAlbumIntent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				} else {
					openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
					openAlbumIntent.setType("image/*");
				}

				startActivityForResult(openAlbumIntent, PHOTOZOOM);
			}
		});
		// 取消
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});

	}

	/**
	 * Request codes for the album pick, the camera capture and the crop screen's result,
	 * dispatched in onActivityResult.
	 */
	public static final int PHOTOZOOM = 0; // 相册
	public static final int PHOTOTAKE = 1; // 拍照
	public static final int IMAGE_COMPLETE = 2; // 结果
	public static final int CROPREQCODE = 3;
	private String photoSavePath;// 保存路径
	private String photoSaveName;// 图片名

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; canceled or failed results skip the whole switch and the super
		// call.
		if (resultCode == -1) {
			switch (requestCode) {
			case PHOTOTAKE:
				// photoSavePath ends with a slash, so plain concatenation gives the file the
				// camera was told to write.
				path = photoSavePath + photoSaveName;
				Uri uri = Uri.fromFile(new File(path));
				Intent i = new Intent(getActivity(), ClipImageActivity.class);
				i.putExtra("path", path);
				i.putExtra("flag", true);
				startActivityForResult(i, IMAGE_COMPLETE);
				break;
			case PHOTOZOOM:
				if (data == null) {
					return;
				}
				Uri intentUri = data.getData();
				// A file URI already holds the path, so the crop screen opens at once; any other
				// URI is resolved through the MediaStore DATA column below.
				if (intentUri.getScheme().equals("file")) {
					String imagePath = intentUri.getEncodedPath();
					if (imagePath != null) {
						Intent intent = new Intent(getActivity(),
								ClipImageActivity.class);
						intent.putExtra("path", imagePath);
						intent.putExtra("flag", true);
						startActivityForResult(intent, IMAGE_COMPLETE);
						return;
					}
				}
				String[] proj = { MediaStore.Images.Media.DATA };

				Cursor cursor = null;
				String imagePath = null;
				// Exceptions from the query are printed and swallowed, and the cursor is closed in
				// every case; with no row or a null path, the crop screen is not opened.
				try {
					cursor = context.getContentResolver().query(intentUri,
							proj, null, null, null);
					if (cursor != null) {
						int column_index = cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						if (cursor.moveToFirst()) {
							imagePath = cursor.getString(column_index);
							if (imagePath != null) {
								Intent intent = new Intent(getActivity(),
										ClipImageActivity.class);
								intent.putExtra("path", imagePath);
								intent.putExtra("flag", true);
								startActivityForResult(intent, IMAGE_COMPLETE);
							} else {
								Log.d("zhikuan",
										"handlePickFromGalleryResult imagePath == null");
							}
						} else {
							Log.d("zhikuan",
									"handlePickFromGalleryResult query no result");
						}

					}
					Log.d("zhikuan", "++++++++++++++");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}

				}
				break;
			case IMAGE_COMPLETE:
				// Shows the cropped image from the pathLocal1 extra in the grid's first child
				// view, which is the custom tile while the grid is scrolled to the top, and marks
				// the pick as custom.
				AutoAttachRecyclingImageView imageView = (AutoAttachRecyclingImageView) gridview.getChildAt(0).findViewById(R.id.iv_team_logo);
				String temppath = data.getStringExtra("pathLocal1");
				imageView.setImageBitmap(SelectTeamLogFragment.getLoacalBitmap(temppath));
				logoId = -1;
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Decodes the file at the given path; returns null when the file is missing or cannot be
	 * decoded, and closes the stream either way.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	private void loadImage() {
		showProgressBar();
		ServiceProvider.sendChangeLogoRequest(eventId, teamLogoResponse);
	}
	
	/**
	 * Uses the same encoding as CreateTeamInfo: -2 for none, -1 for a custom image, and otherwise
	 * a server logo id set by a grid tap.
	 */
	private int logoId = -2;
	private String logoName = "";

	@Override
	public void onClick(View v) {
		// -2 means nothing has been picked yet, so the screen stays open and shows a toast.
		if (logoId ==-2) {
			Methods.showToast("请选择队标");
		}else {
			Intent intent = new Intent();  
	        Bundle bundle = new Bundle();  
	        // For a custom pick, the name comes from the headImage value stored through SPUtils
	        // rather than from the grid; for a server logo, it is the tapped item's logoName.
	        if (logoId == -1) {
	        	bundle.putString("logoName", (String)SPUtils.getUserInfoString("headImage", ""));
	        }
	        if (logoId >= 0) {
	        	bundle.putString("logoName", logoName);
			}
	        bundle.putInt("logoId", logoId);
	        intent.putExtras(bundle);
	        // The result is set on the host before finish, so the caller receives logoId and
	        // logoName in onActivityResult.
	        context.setResult(SelectLogoResult, intent);
	        finish();
		}
        
		
	}

	/**
	 * Puts one extra item in front of the server list: the custom-logo tile at position 0, with
	 * logoId -1 and a drawable URI. Adapter positions are therefore server indices plus one.
	 */
	class ImageAdapter extends BaseAdapter {
		List<Item> item = new ArrayList<Item>(); 
		private Context context;
		public ImageAdapter(Context context,List<Item> item) {
			Item i = new Item();
			i.logoId = -1;
			i.logoName = RecyclingUtils.Scheme.DRAWABLE.wrap(String
					.valueOf(R.drawable.icon_logo_defined));
			this.item.add(i);
			this.item.addAll(item);
			this.context = context;
		}

		@Override
		public int getCount() {
			return item == null ? 0 : item.size();
		}

		@Override
		public Object getItem(int position) {
			return item.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			GridItem griditem;
			// Recycled cells are reused as GridItem, so the checked state and image are reset for
			// each position below.
			if (convertView == null) {
				griditem = new GridItem(context);
			} else {
				griditem = (GridItem) convertView;
			}
			if (position == checked) {
				griditem.setChecked(true);
				last = griditem;
			} else {
				griditem.setChecked(false);
			}
			AutoAttachRecyclingImageView imageview = (AutoAttachRecyclingImageView)griditem.findViewById(R.id.iv_team_logo);
			imageview.setBackgroundResource(R.color.transparent);
			griditem.setBg(item.get(position).logoName);
			griditem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The previous cell's tick is cleared before the new one is set.
					if (last != null) {
						last.setChecked(false);
					}
					GridItem griditem = (GridItem) v;
					// Position 0 leaves logoId and logoName unchanged and opens the camera and
					// gallery popup; the pick is set only when the crop result returns.
					if (position == 0) {
						griditem.setChecked(false);
						showPopupWindow(ll_select_team, mLayoutInfalter);
					}else {
						griditem.setChecked(true);
						logoId = ImageAdapter.this.item.get(position).logoId;
						logoName = ImageAdapter.this.item.get(position).logoName;
					}
					checked = position;
					last = (GridItem) v;
				}
			});
			return griditem;
		}

	}
}
