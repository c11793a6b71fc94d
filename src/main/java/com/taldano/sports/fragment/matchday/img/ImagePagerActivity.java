package com.taldano.sports.fragment.matchday.img;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.taldano.sports.R;

/**
 * Full-screen pager over a set of pictures, one ImageDetailFragment per page. The intent carries
 * the picture URLs ("image_urls", a String[] whose entries may be null), the page to open first
 * ("image_index") and an optional tag ("image_tag") that each page gets to decide whether a save
 * is counted in statistics. A tap on a picture closes the pager (ImageDetailFragment).
 */
public class ImagePagerActivity extends FragmentActivity {

	private static final String IMAGE_URLS = "image_urls";
	private static final String IMAGE_INDEX = "image_index";
	private static final String IMAGE_TAG = "image_tag";

	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.image_detail_pager);

		String[] urls = getIntent().getStringArrayExtra(IMAGE_URLS);
		if (urls == null) {
			urls = new String[0];
		}
		String tag = getIntent().getStringExtra(IMAGE_TAG);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), urls, tag));
		// On a re-creation the pager restores the page that was shown.
		if (savedInstanceState == null) {
			int index = getIntent().getIntExtra(IMAGE_INDEX, 0);
			if (index > 0 && index < urls.length) {
				mPager.setCurrentItem(index);
			}
		}
	}

	private static class ImagePagerAdapter extends FragmentStatePagerAdapter {

		private final String[] urls;
		private final String tag;

		ImagePagerAdapter(FragmentManager fm, String[] urls, String tag) {
			super(fm);
			this.urls = urls;
			this.tag = tag;
		}

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance(urls[position], tag);
		}
	}
}
