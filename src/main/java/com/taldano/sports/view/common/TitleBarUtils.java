/*
 * Static factories that build title-bar views and the LinearLayout parameters they sit in. The
 * left, middle and right parameter helpers all use WRAP_CONTENT width and MATCH_PARENT height with
 * vertical centring, and each puts its density-scaled 5 margin on the side facing the title. The
 * image-button and text-view factories attach those parameters, so a caller only adds the returned
 * view to a horizontal bar. Many resource lookups use SportsApplication's context rather than the
 * one passed in, which is used only to construct the views.
 */
package com.taldano.sports.view.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.base.SportsApplication;
import com.taldano.sports.utils.Methods;

public class TitleBarUtils {
	
	/**
     * 获取标题栏中间标题的布局参数
     */
    public static LinearLayout.LayoutParams getMiddleLayoutParams(){
    	// The middle slot gets the margin on both sides, so the title keeps a gap from the left
    	// and right buttons.
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin =  Methods.computePixelsWithDensity(5);
        lp.rightMargin = Methods.computePixelsWithDensity(5);
        return lp;
    }
    
    /**
     * 获取标题栏中右侧按钮的布局参数
     */
    public static LinearLayout.LayoutParams getRightLayoutParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT , LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        // Only a left margin: a right button keeps its gap from the title and sits flush against
        // the bar's right edge.
        lp.leftMargin =  Methods.computePixelsWithDensity(5);
        return lp;
    }

    /**
     * 获取标题栏中左侧按钮的布局参数
     */
    public static LinearLayout.LayoutParams getLeftLayoutParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT , LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        // Mirror of the right helper: the margin goes on the right, facing the title.
        lp.rightMargin =  Methods.computePixelsWithDensity(5);
        return lp;
    }
    
    /**
     * 获取标题栏中右侧imageBtn
     */
    public static ImageView getRightImageView(Context c){
    	// No drawable is set here; the caller must supply the image.
    	return getTitlebarImageBtn(c);
    }
    
    public static ImageView getRightImageView(Context context, int resId){
        ImageView rightImage = getTitlebarImageBtn(context);
        // The drawable comes from the passed context's resources and replaces whatever the shared
        // image-button factory left unset.
        Drawable rightDrawable = context.getResources().getDrawable(resId);
    	rightImage.setImageDrawable(rightDrawable);
    	return rightImage;
    }

    /**
     * 获取标题栏中左侧回退的图标
     */
    public static ImageView getLeftBackView(Context c){
    	ImageView rightImage = getTitlebarImageBtn(c);
    	// The back icon is loaded through the application context, while the ImageView itself is
    	// built from c.
    	Drawable rightDrawable = SportsApplication.getContext().getResources().getDrawable(R.drawable.icon_back_white);
    	rightImage.setImageDrawable(rightDrawable);
    	return rightImage;
    }
    
    public static TextView getLeftTextView(Context context, String text){
        TextView titleView = new TextView(context);
        titleView.setSingleLine();

        // Texts of 4 or more characters get the smaller dimension. For example, "Done" is small
        // and "OK" is normal; null text takes the normal branch.
        if (text != null && text.length() >= 4){
            // COMPLEX_UNIT_PX is used because getDimension already returns a pixel value, so a
            // unit like SP would scale it a second time.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.titlebar_rightbtn_text_size_small));
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.titlebar_rightbtn_text_size));
        }

        titleView.setGravity(Gravity.CENTER);
        // A ColorStateList together with setClickable(true) lets the text colour follow the
        // pressed state. The right text view instead uses plain white.
        titleView.setTextColor(context.getResources().getColorStateList(R.color.common_titlebar_btn_text_color));
        titleView.setClickable(true);

        // Left parameters put the margin on the right, toward the title, unlike getRightTextView,
        // which uses the right parameters.
        ViewGroup.LayoutParams lp = getLeftLayoutParams();
        // Despite its name, this value is applied as left and right padding; top and bottom
        // padding are 0.
        int paddingTopBottom = Methods.computePixelsWithDensity(10);
        titleView.setPadding(paddingTopBottom,0,paddingTopBottom,0);
        titleView.setLayoutParams(lp);
        titleView.setText(text);
        return titleView;
    }
    /**
     * 获取标题栏中的图片按钮
     * @param context 上下文
     */
    public static ImageView getTitlebarImageBtn(Context context) {

    	ImageView rightImage = new ImageView(context);

        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        // The fixed dimension replaces WRAP_CONTENT, so every image button has the same width
        // whatever its drawable, while the height still fills the bar.
        lp.width = SportsApplication.getContext().getResources().getDimensionPixelSize(R.dimen.titlebar_imagebtn_width);

        // CENTER draws the drawable at its own size in the middle of the fixed-width box, without
        // scaling.
        rightImage.setScaleType(ScaleType.CENTER);
        rightImage.setLayoutParams(lp);
        return rightImage;
    }

    /**
     * 获取右边按钮
     * @param c      上下文
     * @param text   右边按钮显示文字
     */
    public static TextView getRightTextView(Context c,String text) {
    	
    	TextView titleView = new TextView(c);
    	 titleView.setSingleLine();

         if (text != null && text.length() >= 4){
             titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,SportsApplication.getContext().getResources().getDimension(R.dimen.titlebar_rightbtn_text_size_small));
         } else {
             titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SportsApplication.getContext().getResources().getDimension(R.dimen.titlebar_rightbtn_text_size));
         }

         titleView.setGravity(Gravity.CENTER);
         // Unlike getLeftTextView, no ColorStateList or clickable flag is set here; the colour is
         // fixed white below.
         ViewGroup.LayoutParams lp = getRightLayoutParams();
         int paddingTopBottom = Methods.computePixelsWithDensity(10);
        titleView.setPadding(paddingTopBottom,0,paddingTopBottom,0);
        titleView.setLayoutParams(lp);
        titleView.setText(text);
        titleView.setTextColor(Color.WHITE);
        return titleView;
    }

    /**
     * 获取标题栏中间TextView
     * @param c 上下文
     */
    public static TextView getTitleView(Context c) {
        TextView titleView = new TextView(c);
        titleView.setSingleLine();
        // Single line plus END ellipsizing cuts a long title with a trailing ellipsis instead of
        // wrapping it and growing the bar.
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        // Size and colour come from the application's resources, not from c.
        Resources resAppResources = SportsApplication.getContext().getResources();

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resAppResources.getDimension(R.dimen.titlebar_title_text_size));
        titleView.setTextColor(resAppResources.getColor(R.color.titlebar_title_text_color));
        titleView.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams lp = getMiddleLayoutParams();
        titleView.setLayoutParams(lp);

        return titleView;
    }

}
