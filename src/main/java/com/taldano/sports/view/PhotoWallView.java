/*
 * Stacks one full-width image per URL vertically, each loaded through the recycling image loader
 * with a shared placeholder and failure image. Each image view carries its array index as a tag. A
 * click maps that tag back to a position in urls and passes it to the registered OnPhotoClick.
 */
package com.taldano.sports.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taldano.sports.R;
import com.taldano.sports.utils.Methods;
import com.meltavex.mobile.android.img.recycling.LoadOptions;
import com.meltavex.mobile.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.meltavex.mobile.android.utils.AppInfo;

public class PhotoWallView extends LinearLayout implements View.OnClickListener{
	
	private final String TAG = "PhotoWallTypeTwoView";
	private final int DIVIDE_WIDTH = Methods.dp2px(10);
	/**
	 * The width of every image is the portrait screen width less a 10dp gap on each side.
	 */
	private final int WEIGHT = AppInfo.screenWidthForPortrait - DIVIDE_WIDTH * 2;
	private final int HEIGHT = Methods.dp2px(100*2);

	private String[] urls;
	
	private OnPhotoClick onPhotoClick;

	public PhotoWallView(Context context) {
		super(context);
		init();
	}
	
	public PhotoWallView(Context context, AttributeSet attrs) {
		super(context,attrs);
		init();
	}
	
	private void init() {
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public void addImagView(String[] photoUrls) {
		// A null or empty array is ignored and leaves any images already added in place.
		if(photoUrls == null || photoUrls.length == 0) {
			return;
		}
		// Earlier images are cleared before the new set is built, so repeated calls replace the
		// images rather than append to them.
		removeAllViews();
		urls = photoUrls;
		LoadOptions options = new LoadOptions();
		options.imageOnFail = R.drawable.default_picture;
		options.setSize(WEIGHT, HEIGHT);
		options.defaultImageResId = R.drawable.default_picture;
		for(int i = 0; i < urls.length; i++) {
			String url = urls[i];
			AutoAttachRecyclingImageView mImageView = new AutoAttachRecyclingImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.width = WEIGHT;
			lp.height = HEIGHT;
			lp.setMargins(0, Methods.dp2px(15), 0, 0);
			mImageView.setLayoutParams(lp);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageView.setVisibility(VISIBLE);
			this.addView(mImageView);
			mImageView.loadImage(url, options, null);
			// onClick reads this tag back as the position in urls.
			mImageView.setTag(i);
			mImageView.setOnClickListener(this);
		}
	}
	
	public void setOnPhotoClick(OnPhotoClick o) {
		onPhotoClick = o;
	}
	
	public interface OnPhotoClick {
		void onPhotoClick(View view,int index);
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof Integer && v.getTag() != null) {
			int index = (Integer) v.getTag();
			Log.i("dev_one", index + "   " + urls[index]);
			// With no listener set, a click is only logged.
			if(onPhotoClick!=null){
				onPhotoClick.onPhotoClick(v,index);
			}
		}
	}
}
