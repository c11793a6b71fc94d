package com.meltavex.mobile.android.img.recycling.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.meltavex.mobile.renren_framework.R;

/**
 * AutoAttachRecyclingImageView drawn with rounded corners (a radius of half the shorter side or
 * more gives a circle) and an optional border. Attributes: corner_radius, border_width,
 * border_color, and round_background (true: the background is rounded too).
 */
public class RoundedImageView extends AutoAttachRecyclingImageView {

	private float cornerRadius = 0;
	private float borderWidth = 0;
	private int borderColor = Color.BLACK;
	private boolean roundBackground = false;

	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundedImageView(Context context) {
		super(context);
		init();
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
		cornerRadius = a.getDimension(R.styleable.RoundedImageView_corner_radius, 0);
		borderWidth = a.getDimension(R.styleable.RoundedImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.RoundedImageView_border_color, Color.BLACK);
		roundBackground = a.getBoolean(R.styleable.RoundedImageView_round_background, false);
		a.recycle();
		init();
	}

	private void init() {
		borderPaint.setStyle(Paint.Style.STROKE);
		// clipPath按路径裁剪，硬件加速在旧系统上不支持
		if (android.os.Build.VERSION.SDK_INT < 18) {
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
	}

	public void setCornerRadius(float radius) {
		if (cornerRadius != radius) {
			cornerRadius = radius;
			invalidate();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (roundBackground && cornerRadius > 0 && getWidth() > 0 && getHeight() > 0) {
			int save = canvas.save();
			canvas.clipPath(roundPath(0, 0, getWidth(), getHeight()));
			super.draw(canvas);
			canvas.restoreToCount(save);
		} else {
			super.draw(canvas);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		if (cornerRadius <= 0 || right <= left || bottom <= top) {
			super.onDraw(canvas);
			drawBorder(canvas, left, top, right, bottom);
			return;
		}
		int save = canvas.save();
		canvas.clipPath(roundPath(left, top, right, bottom));
		super.onDraw(canvas);
		canvas.restoreToCount(save);
		drawBorder(canvas, left, top, right, bottom);
	}

	private Path roundPath(float left, float top, float right, float bottom) {
		rect.set(left, top, right, bottom);
		float radius = Math.min(cornerRadius, Math.min(rect.width(), rect.height()) / 2f);
		clipPath.reset();
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		return clipPath;
	}

	private void drawBorder(Canvas canvas, float left, float top, float right, float bottom) {
		if (borderWidth <= 0 || right <= left || bottom <= top) {
			return;
		}
		float half = borderWidth / 2f;
		rect.set(left + half, top + half, right - half, bottom - half);
		float radius = Math.max(0, Math.min(cornerRadius - half, Math.min(rect.width(), rect.height()) / 2f));
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setColor(borderColor);
		canvas.drawRoundRect(rect, radius, radius, borderPaint);
	}
}
