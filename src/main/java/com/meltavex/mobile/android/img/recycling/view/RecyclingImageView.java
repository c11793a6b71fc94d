package com.meltavex.mobile.android.img.recycling.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.meltavex.mobile.android.img.recycling.drawable.IRecyclingDrawable;

/**
 * ImageView that the loader fills. A drawable whose bitmap has been recycled is not drawn, so a
 * recycled bitmap never crashes the canvas.
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable instanceof IRecyclingDrawable && !((IRecyclingDrawable) drawable).isValid()) {
			return;
		}
		super.onDraw(canvas);
	}
}
