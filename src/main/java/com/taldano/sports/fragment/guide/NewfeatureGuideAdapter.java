/*
 * Supplies the four guide images as ViewPager pages, inflating a new page view for each position
 * and showing an enter button only on the last page. Tapping that button disables the pager, then
 * after 100 ms opens the home activity and finishes the owning activity.
 */
package com.taldano.sports.fragment.guide;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.fragment.home.MainTabHostActivity;
import com.meltavex.mobile.android.img.recycling.LoadOptions;
import com.meltavex.mobile.android.img.recycling.RecyclingUtils;
import com.meltavex.mobile.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.meltavex.mobile.android.utils.AppInfo;

public class NewfeatureGuideAdapter extends PagerAdapter implements
        View.OnClickListener {
    /**
     * The page count and order come from this array; adding a drawable here adds a page, and the
     * enter button moves to the new last entry.
     */
    static Integer[] guideIds = new Integer[]{R.drawable.guide_01,
            R.drawable.guide_02, R.drawable.guide_03, R.drawable.guide_04};

    private Activity ownerActivity;
    private ViewPager ownerViewPager;

    public NewfeatureGuideAdapter(Activity activity, ViewPager viewPager) {

        ownerActivity = activity;
        ownerViewPager = viewPager;
    }

    @Override
    public int getCount() {
        return guideIds.length;
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // Each page view is its own key, because instantiateItem returns the inflated view itself.
        return v == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View pagerView;
        // The page is inflated with the application context and no parent, then added to the
        // container by hand below.
        pagerView = ((LayoutInflater) AppInfo.getAppContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.item_newfeature_guide, null);

        AutoAttachRecyclingImageView imageView = (AutoAttachRecyclingImageView) pagerView
                .findViewById(R.id.new_feature_image);

        LoadOptions option = new LoadOptions();
        option.syncFlag = true;
        // The drawable id is wrapped as a drawable-scheme string so the recycling image loader can
        // load it like a URI.
        imageView.loadImage(RecyclingUtils.Scheme.DRAWABLE.wrap(String
                .valueOf(guideIds[position])), option, null);

        // Only the last page shows the button into the app
        TextView goButton = (TextView) pagerView
                .findViewById(R.id.new_feature_go);
        // Example: with four images, only position 3 gets a visible, clickable button.
        if (position == guideIds.length - 1) {
            goButton.setVisibility(View.VISIBLE);
            goButton.setOnClickListener(this);
        } else {
            goButton.setVisibility(View.GONE);
        }
        container.addView(pagerView);
        return pagerView;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.new_feature_go: {

                // The pager is disabled first; the home activity opens and the owner finishes only
                // after the 100 ms delay.
                ownerViewPager.setEnabled(false);
                v.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        MainTabHostActivity.openHomeActivity(ownerActivity);
                        ownerActivity.finish();
                    }
                }, 100);
            }
            default: {
            }
        }
    }
}
