/*
 * Shows one image full screen from the URL passed in the arguments, with a spinner visible until
 * the load succeeds or fails. A single tap finishes the host activity. A long press opens a
 * full-screen popup whose save option writes the currently shown bitmap as a JPEG, adds it to the
 * MediaStore and broadcasts a media scan for the file. The popup is built on the first long press
 * and reused after that. The "tag" argument only decides whether a save is also reported as a
 * statistics event.
 */
package com.taldano.sports.fragment.matchday.img;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.fragment.event.EventPictureFragment;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.UmengStatistics;
import com.meltavex.mobile.android.img.recycling.FailReason;
import com.meltavex.mobile.android.img.recycling.ImageLoadingListener;
import com.meltavex.mobile.android.img.recycling.LoadOptions;
import com.meltavex.mobile.android.img.recycling.view.RecyclingImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageDetailFragment extends Fragment {
	private String mImageUrl, tag;
	private GesterImageView mImageView;
	private ProgressBar progressBar;
	private PopupWindow popWindow;
	private LayoutInflater layoutInflater;
	private LinearLayout cancel;
	private TextView save;

	/**
	 * Evaluated once per instance: the external storage root when it is mounted, otherwise the
	 * fixed fallback path.
	 */
	private final String SAVE_PIC_PATH = Environment
			.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment
			.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";//保存到SD卡
	private final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/great/savePic";
	/**
	 * Stores the values under "url" and "tag", the same keys onCreate reads back, so they survive
	 * the fragment being recreated from its arguments.
	 */
	public static ImageDetailFragment newInstance(String imageUrl,String tag) {
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		args.putString("tag",tag);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments both the URL and the tag are null.
		mImageUrl = getArguments() != null ? getArguments().getString("url")
				: null;
		tag = getArguments() != null ? getArguments().getString("tag")
				: null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment,
				container, false);
		mImageView = (GesterImageView) v.findViewById(R.id.image);

		LoadOptions loadOptions = new LoadOptions();
		
		LoadOptions options = new LoadOptions();
		// The same color resource is shown as the placeholder and on failure, so a failed load
		// leaves a color drawable in the view rather than a bitmap.
		options.imageOnFail = R.color.green_light; // 失败显示的drawable
		options.defaultImageResId = R.color.green_light;

		progressBar = (ProgressBar) v.findViewById(R.id.loading);
		progressBar.setVisibility(View.VISIBLE);
		mImageView.loadImage(mImageUrl, options,new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri,
					RecyclingImageView view, LoadOptions options) {
				
			}

			@Override
			public void onLoadingFailed(String imageUri,
					RecyclingImageView view, LoadOptions options, FailReason failReason) {
				// The failure path hides the spinner as well; without that, it would keep spinning
				// over the placeholder.
				Methods.showToast("加载失败");
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public boolean onNeedProgress() {
				
				return false;
			}

			@Override
			public void onLoadingProgress(int percent, int byteCount) {
				
				
			}

			@Override
			public void onLoadingComplete(String imageUri,
					RecyclingImageView view, LoadOptions options, Drawable loadedImage,
					boolean sync) {
				progressBar.setVisibility(View.GONE);
				
				// After the first load completes, the same URL is loaded again through the
				// single-argument overload. MATRIX scale type makes the ImageView draw through its
				// image matrix instead of fitting the image to the view.
				mImageView.loadImage(mImageUrl);
				mImageView.setScaleType(ImageView.ScaleType.MATRIX);
			}

			@Override
			public void onLoadingCancelled(String imageUri,
					RecyclingImageView view, LoadOptions options) {
				
				
			}
		});
		
		mImageView.setmOnceClick(new GesterImageView.OnceClick() {
			
			@Override
			public void onceClick() {
				// The tap can arrive after the fragment is detached, when getActivity returns
				// null.
				if(getActivity() != null)
				getActivity().finish();
				
			}
		});
		
		mImageView.setLongPresListener(new GesterImageView.LongPressListener() {
			
			@Override
			public boolean longPress() {
				showPopupWindow(mImageView);
				// Returning true reports the long press as handled.
				return true;
			}
		});
		return v;
	}

	private void showPopupWindow(View view){//点击显示PopupWindow
		// Lazy creation: the first long press inflates the menu and wires its buttons through
		// initPop once, and later presses reuse the same window.
		if(popWindow == null){
			layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View menuView =  layoutInflater.inflate(R.layout.pop_select_photo_2, null);
			// The window is created at full width and height with focusable set to true.
			popWindow = new PopupWindow(menuView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);//宽、高
			
			initPop(menuView);//初始化PopupWindow的View控件及点击事件
		}
		
		// A second long press while the popup is open does nothing. The empty BitmapDrawable
		// background is set because older Android versions only let touches outside the window
		// dismiss it when a background exists.
		if(!popWindow.isShowing()){
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);//动画
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());			
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAtLocation(view, Gravity.CENTER, 0, 0);}
	}
	
	public void initPop(View view){//PopupWindow中控件的点击事件处理
		save = (TextView) view.findViewById(R.id.save);
		cancel = (LinearLayout) view.findViewById(R.id.cancel);
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				popWindow.dismiss();
				String fileName = System.currentTimeMillis()+".png";
				Drawable current = mImageView.getDrawable();
				// Only a BitmapDrawable can be saved. A placeholder or failure color gives another
				// drawable type, and then the tap just closes the popup.
				if (!(current instanceof BitmapDrawable)) {
					return;
				}
				BitmapDrawable drawable = (BitmapDrawable) current;
				Bitmap bitmap = drawable.getBitmap();
				if (bitmap != null) {
					saveImage(getActivity(),bitmap);
					// The constant is on the left, so a null tag simply skips the statistics
					// event.
					if(EventPictureFragment.TAG.equals(tag)){
						UmengStatistics.clickEvent(getActivity(), "um_activity_photo_saved");
					}
				}
		}});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0)	{
				popWindow.dismiss();
		}});
	}
	/**
	 * 保存图片
	 */
	public void saveImage(Context context, Bitmap bmp) {
		File file = null;
		// Writes into "Taldano" under the external storage root. mkdir creates only that last
		// directory level.
		File appDir = new File(Environment.getExternalStorageDirectory(),
				"Taldano");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		// The name comes from the current time in milliseconds and ends in .jpg to match the JPEG
		// compression below.
		String fileName = System.currentTimeMillis() + ".jpg";
		file = new File(appDir, fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting. The boolean result of compress alone picks
			// the success or failure toast.
			if (bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				Methods.showToast(context.getString(R.string.save_image_success));
			} else {
				Methods.showToast(context.getString(R.string.save_image_failed));
			}
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Methods.showToast(context.getString(R.string.save_image_failed));
			return;
		} catch (IOException e) {
			// An IOException from writing or flushing is only logged, and the method still goes on
			// to the MediaStore insert and the scan broadcast.
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		try {
			// Adds a gallery entry built from the written file, titled with the file name.
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		updataPhoto(file);
	}
	//添加系统图片共享机制
		public  void updataPhoto(File file){
		    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		    Uri contentUri = Uri.fromFile(file);  //uri
		    mediaScanIntent.setData(contentUri);
		    getActivity().sendBroadcast(mediaScanIntent);
		} 
}
