/*
 * Draws a two-state slide switch: an off or on background bitmap, scaled by a matrix to the size
 * given in the layout, with a thumb bitmap drawn over it. init decodes the bitmaps and derives the
 * scale, the touch dead zone and the thumb's resting x positions. onDraw reads mIsOpen, mOnSlip
 * and mNowX to place the thumb, and onTouch writes those fields and then calls invalidate. With no
 * BeforeChangeListener, a tap toggles the state, a slide sets it by which half of the track the
 * finger is on, and the OnChangedListener is told. With a BeforeChangeListener set, touches only
 * notify that listener and leave the state alone, while setStatus still sets it.
 */
package com.taldano.sports.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.taldano.sports.R;
import com.taldano.sports.utils.LogUtils;
import com.taldano.sports.utils.Methods;
import com.meltavex.mobile.android.utils.AppInfo;

/**
 * 
 * 类描述：滑动按钮类
 */
public final class SlipButton extends View implements View.OnTouchListener {
	// 滑动左键盘的Bitmap
	private Bitmap mLeftSlipBtn;
	/**
	 * onTouch swaps mLeftSlipBtn and mRightSlipBtn between these normal and pressed bitmaps, and
	 * their widths feed onDraw's position math.
	 */
	private Bitmap mLeftSlipBtnNormal;
	private Bitmap mLeftSlipBtnPressed;
	private Bitmap mLeftSlipBtnTemp;
	// 背景设为开
	private Bitmap mSlipBtnOnBg;
	private BitmapDrawable mSlipBtnOnBgdrawable;
	// 设为关
	private Bitmap mSlipBtnBg;
	private BitmapDrawable mSlipBtnBgdrawable;
	// 滑动右键盘的Bitmap
	private Bitmap mRightSlipBtn;
	private Bitmap mRightSlipBtnNormal;
	private Bitmap mRightSlipBtnPressed;
	// 按钮背景的矩形对象
	private Rect mBtnOnRect;
	/**
	 * onDraw reads only the left of each rect and the top of mBtnOffRect. mBtnOnRect.left is the
	 * closed resting x, mBtnOffRect.left is the open resting x, and mBtnOffRect.top is the thumb's
	 * y.
	 */
	private Rect mBtnOffRect;
	// 当前状态：关/开
	private boolean mIsOpen;
	// 是否在滑动
	private boolean mOnSlip;
	// 按下去的X坐标
	private float mDownX;
	// 现在的X坐标
	private float mNowX;
	// 手一动捕获的距离
	private int mIgnoreRegion;
	private BitmapDrawable mSlipBtndrawable;
	// 设置默认的图片
	private int mResIdBg = R.drawable.common_switch_bg_off;
	private int mResIdOnBg = R.drawable.common_switch_bg_on;
	// UP/Left slip drawable
	private int mResIdLeftNormal = R.drawable.common_switch_btn;

	private int mResIdLeftPressed = R.drawable.common_switch_btn;
	// DOWN/Right slip drawable
	private int mResIdRightNormal = R.drawable.common_switch_btn;

	private int mResIdRightPressed = R.drawable.common_switch_btn;

	private Paint paint;
	private Matrix matrix;
	/**
	 * Track size in pixels, taken from the layout or, when 0, from the off background bitmap.
	 * Divided by the bitmap size, it gives slipBgScaleX and slipBgScaleY.
	 */
	private int slipBgWidth;
	private int slipBtnWidth;
	private int slipBgHeight;

	private int screenWidth;
	private float slipBgScaleX;
	private float slipBgScaleY;
	private int slipBtnPadding = 0;
	

	private Context mContext;
	private boolean mIsMoveAction;
	private OnChangedListener mOnChangedListener;
	private BeforeChangeListener beforeChangeListener;

	private Resources mResources;
	
	/**
	 * When false, the next onDraw paints nothing itself; it sets the flag back to true and calls
	 * draw, which reaches onDraw again with the flag set.
	 */
	private boolean isCallDraw = true;
	private boolean isMoved;

	public SlipButton(Context context) {
		super(context);
		this.mContext = context;
		mResources = this.getResources();
		// slipBgWidth and slipBgHeight stay 0 in this constructor, so init uses the background
		// bitmap size instead.
		init();

	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		mResources = this.getResources();
		// This constructor needs layout_width and layout_height as numbers in dip or dp, such as
		// "48dip" (parsed to 48, then converted by dp2px), or as a dimension resource. A value like
		// "match_parent" cannot be parsed and throws.
		slipBgWidth = parseLayoutSize(attrs, "layout_width");
		slipBgHeight = parseLayoutSize(attrs, "layout_height");
		init();
	}

	/**
	 * A resource reference is read as a pixel size. A literal has "dip" or "dp" removed and is
	 * truncated to int before dp2px, so "32.7dp" becomes 32.
	 */
	private int parseLayoutSize(AttributeSet attrs, String name) {
		String ns = "http://schemas.android.com/apk/res/android";
		int resId = attrs.getAttributeResourceValue(ns, name, 0);
		if (resId != 0) {
			return mResources.getDimensionPixelSize(resId);
		}
		return Methods.dp2px(mContext, (int)Float.parseFloat(attrs.getAttributeValue(ns, name).replace("dip", "").replace("dp", "")));
	}

	public void setBackgroundBitmap(Drawable drawable) {
		if (drawable != null) {
			// The cast throws ClassCastException for any drawable that is not a BitmapDrawable.
			// Scale, dead zone and rects are not recomputed here.
			mSlipBtnBgdrawable = (BitmapDrawable) drawable;
			mSlipBtnBg = mSlipBtnBgdrawable.getBitmap();
		}
	}

	public void setSlipBtnBitmap(Drawable drawable) {
		if (drawable != null) {
			mSlipBtndrawable = (BitmapDrawable) drawable;
			mLeftSlipBtnNormal = mSlipBtndrawable.getBitmap();
			mLeftSlipBtnPressed = mSlipBtndrawable.getBitmap();
			mRightSlipBtnNormal = mSlipBtndrawable.getBitmap();
			mRightSlipBtnPressed = mSlipBtndrawable.getBitmap();
			mLeftSlipBtn = mLeftSlipBtnNormal;
			mRightSlipBtn = mRightSlipBtnNormal;
			// Uses the matrix built in init, so the new thumb gets the same scale as the track.
			mLeftSlipBtnTemp = Bitmap.createBitmap(mLeftSlipBtnNormal, 0, 0, mLeftSlipBtnNormal.getWidth(), mLeftSlipBtnNormal.getHeight(), matrix, true);
		}

	}

	public void setOnbackgroundBitmap(Drawable drawable) {
		if (drawable != null) {
			mSlipBtnOnBgdrawable = (BitmapDrawable) drawable;
			mSlipBtnOnBg = mSlipBtnOnBgdrawable.getBitmap();
		}
	}

	private void init() {
		// Runs from each constructor and again from setBitmap. Once slipBgWidth and slipBgHeight
		// are nonzero they are kept, so a new background is rescaled to the same size.
		mSlipBtnBg = BitmapFactory.decodeResource(mResources, mResIdBg);
		mSlipBtnOnBg = BitmapFactory.decodeResource(mResources, mResIdOnBg);
		mLeftSlipBtnNormal = BitmapFactory.decodeResource(mResources, mResIdLeftNormal);
		mLeftSlipBtnPressed = BitmapFactory.decodeResource(mResources, mResIdLeftPressed);
		mRightSlipBtnNormal = BitmapFactory.decodeResource(mResources, mResIdRightNormal);
		mRightSlipBtnPressed = BitmapFactory.decodeResource(mResources, mResIdRightPressed);

		mLeftSlipBtn = mLeftSlipBtnNormal;
		mRightSlipBtn = mRightSlipBtnNormal;

		// 滑动判断的忽略距离
		mIgnoreRegion = mSlipBtnBg.getWidth() / 20;

		DisplayMetrics dm = mContext.getApplicationContext().getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		if (slipBgWidth == 0) slipBgWidth = mSlipBtnBg.getWidth();
		if (slipBgHeight == 0) slipBgHeight = mSlipBtnBg.getHeight();
		// Example: a 100 px wide bitmap with slipBgWidth 120 gives slipBgScaleX 1.2.
		slipBgScaleX = (float)slipBgWidth / mSlipBtnBg.getWidth();
		slipBgScaleY = (float)slipBgHeight / mSlipBtnBg.getHeight();
		mBtnOnRect = new Rect(slipBtnPadding, (mSlipBtnBg.getHeight() - mLeftSlipBtn.getHeight()) / 2, slipBgWidth, slipBgHeight);
		// Example: background 100, thumb 40, scale 1.2 and padding 0 give an open resting x of
		// (100 - 40) * 1.2 = 72.
		mBtnOffRect = new Rect((int) ((mSlipBtnBg.getWidth() - mRightSlipBtn.getWidth()) * slipBgScaleX - slipBtnPadding), (mSlipBtnBg.getHeight() - mRightSlipBtn
				.getHeight()) / 2, mSlipBtnBg.getWidth(), mRightSlipBtn.getHeight());
		setOnTouchListener(this);

		// Built after the rects but before mLeftSlipBtnTemp, which is created through it.
		matrix = new Matrix();
		matrix.postScale(slipBgScaleX, slipBgScaleY);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		// Only this scaled copy is drawn; setSlipBtnBitmap rebuilds it.
		mLeftSlipBtnTemp = Bitmap.createBitmap(mLeftSlipBtnNormal, 0, 0, mLeftSlipBtnNormal.getWidth(), mLeftSlipBtnNormal.getHeight(), matrix, true);
	}
	public void setIsCallDraw(boolean isCallDraw){
		this.isCallDraw = isCallDraw;
	}
	/**
	 * 重绘
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (isCallDraw) {
			LogUtils.d("-------------  ondraw is called ----------");
			// The same unscaled vertical offset is used for the thumb in every state.
			float top = mBtnOffRect.top;
			float left = 0;
			// 根据记录是否在滑动来调整左位置
			if (mOnSlip) { // 是否是在滑动状态,
				// 减去小图片长度的一半，保证滑动时手指在图片的中间
				if (mNowX >= mSlipBtnBg.getWidth() * slipBgScaleX ) { // 是否划出指定范围,不能让它划出边界
					// Example at scale 1 with background 100 and thumb 40: mNowX 70 gives 70 - 20
					// = 50, and mNowX 120 gives 80, which the clamp below cuts to 60.
					left = mSlipBtnBg.getWidth() * slipBgScaleX - mLeftSlipBtn.getWidth() * slipBgScaleX / 2;
				} else {
					left = mNowX - mLeftSlipBtn.getWidth() * slipBgScaleX / 2;
				}
			} else {
				if (mIsOpen) {// 根据当前的状态设置滑块的位置
					left = mBtnOffRect.left;
					mNowX = left;
				} else {
					left = mBtnOnRect.left;
					mNowX = left;
				}
			}

			// 对位置进行异常判断
			if (left < 0) {
				// Keeps the thumb within the track, from 0 to (background width - thumb width) *
				// scaleX.
				left = 0;
			} else if (left > (mSlipBtnBg.getWidth() - mRightSlipBtn.getWidth()) * slipBgScaleX) {
				left = (mSlipBtnBg.getWidth() - mRightSlipBtn.getWidth()) * slipBgScaleX;
			}

			// 画出状态栏背景
			if (mIsOpen) {
				canvas.drawBitmap(mSlipBtnOnBg, matrix, paint);
			} else {
				canvas.drawBitmap(mSlipBtnBg, matrix, paint);
			}

			if (mOnSlip && mIsOpen) {
				canvas.drawBitmap(mLeftSlipBtnTemp, left, top, paint);
			} else if (!mOnSlip && mIsOpen) {
				canvas.drawBitmap(mLeftSlipBtnTemp, left, top, paint);
			} else if (mOnSlip && !mIsOpen) {
				canvas.drawBitmap(mLeftSlipBtnTemp, left, top, paint);
			} else if (!mOnSlip && !mIsOpen) {
				canvas.drawBitmap(mLeftSlipBtnTemp, left, top, paint);
			}
		}else{
			// Re-enters drawing through draw, which calls onDraw with the flag now true.
			isCallDraw = true;
			draw(canvas);
		}
	}

	/**
	 * 触屏监听
	 */
	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		// 设置按钮的状态滑块和位图
		boolean ret = true;
		// The DOWN branch always breaks, so it never falls into UP. CANCEL falls into default,
		// which also handles every other action.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// With a BeforeChangeListener set, sliding neither moves the thumb nor changes the
			// state.
			if (beforeChangeListener == null) {
				mNowX = event.getX();
				// The dead zone is 1/20 of the unscaled background width: 5 px for a 100 px
				// bitmap. Smaller moves count as part of a tap.
				if (Math.abs(mNowX - mDownX) > mIgnoreRegion) {
					mIsMoveAction = true;
					mOnSlip = true;
				}
				if (mIsMoveAction) {
					// The midpoint is taken on the scaled track: at width 120 it is 60, so x 61
					// shows open.
					if (event.getX() >= mSlipBtnBg.getWidth() * slipBgScaleX / 2) {
						mIsOpen = true;
					} else {
						mIsOpen = false;
					}
				}
				LogUtils.d("invalidate -------------------------------");
				invalidate();
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// These bounds are the scaled background size. A touch outside them is not consumed
			// here.
			if (event.getX() > mSlipBtnBg.getWidth() * slipBgScaleX || event.getY() > mSlipBtnBg.getHeight() * slipBgScaleY) {
				ret = false;
				break;
			} else {
				if (beforeChangeListener != null) {
					// The listener is called on the UI handler. isShowing drops further downs for
					// 250 ms, so a quick double press calls isChange once.
					AppInfo.getUIHandler().post(new Runnable() {
						@Override
						public void run() {
							if(!isShowing){
								isShowing = true;
								beforeChangeListener.isChange(v);
								AppInfo.getUIHandler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										isShowing = false;
									}
								}, 250);
							}
						}
					});
					
				}
				// Resets the slide record for this gesture, so a later UP without enough motion
				// counts as a tap.
				mDownX = event.getX();
				mNowX = mDownX;
				mIsMoveAction = false;
				mRightSlipBtn = mRightSlipBtnPressed;
				mLeftSlipBtn = mLeftSlipBtnPressed;
				break;
			}
		case MotionEvent.ACTION_UP:
			// The listener is called on every UP, even when the state ends up unchanged.
			if (beforeChangeListener == null) {
				mOnSlip = false;
				if (!mIsMoveAction) {
				
					// A tap with no slide past the dead zone toggles the state.
					mIsOpen = !mIsOpen;
				} else {
					if (event.getX() >= mSlipBtnBg.getWidth() * slipBgScaleX / 2) {

						mIsOpen = true;
					} else {
						mIsOpen = false;
					}
				}

				if (mOnChangedListener != null) {
					mOnChangedListener.onChanged(v, mIsOpen);
				}

				mRightSlipBtn = mRightSlipBtnNormal;
				mLeftSlipBtn = mLeftSlipBtnNormal;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// Falls through into default, so a cancel also settles the state. After a slide it does
			// so by the touch position against the middle of the track.
			mRightSlipBtn = mRightSlipBtnNormal;
			mLeftSlipBtn = mLeftSlipBtnNormal;
		default:
			// Here the listener is told only after a slide, not after a tap.
			if (beforeChangeListener == null) {
				mOnSlip = false;
				if (mIsMoveAction) {
					mIsOpen = event.getX() >= mSlipBtnBg.getWidth() * slipBgScaleX / 2;
				}
				LogUtils.d("invalidate -------------------------------");
				invalidate();
				if (mOnChangedListener != null && mIsMoveAction) {
					mOnChangedListener.onChanged(v, mIsOpen);
				}
			}
		}
		return ret;

	}
	/**
	 * True during the 250 ms after a BeforeChangeListener call, and read only by the posted
	 * runnable on the UI handler.
	 */
	private boolean isShowing;
	/**
	 * 为SlipSwitch设置状态改变监听
	 * 
	 * @param listener
	 */
	public void setOnChangedListener(OnChangedListener listener) {
		mOnChangedListener = listener;
	}

	/**
	 * 为SlipSwitch设置项将改变监听
	 * 
	 * @param listener
	 */
	public void setBeforeChangeListener(BeforeChangeListener listener) {
		beforeChangeListener = listener;
	}

	/**
	 * 强制设置的状态
	 * 
	 * @param checked
	 */
	public void setStatus(boolean checked) {
		// Forces a redraw even after setIsCallDraw(false). onDraw places the thumb from the rects,
		// because mOnSlip is false outside a slide.
		isCallDraw = true;
		mIsOpen = checked;
		if (mIsOpen) {
			mNowX = mSlipBtnBg.getWidth();
		} else {
			mNowX = 0;
		}

		LogUtils.d("invalidate -------------------------------");
		invalidate();
	}

	public interface OnChangedListener {
		abstract void onChanged(View v, boolean checkState);
	}

	public interface BeforeChangeListener {
		abstract boolean isChange(View v);
	}

	/**
	 * 设置按钮内padding
	 * 
	 * @param padding
	 */
	public void setSlipBtnPadding(int padding) {
		// Read only by init, so it shifts the resting positions after the next init, for example
		// through setBitmap.
		slipBtnPadding = padding;
	}

	/**
	 * 开放接口，动态设置图片
	 * 
	 * @param resIdBg
	 * @param resIdOnBg
	 * @param resIdLeftNormal
	 * @param resIdLeftPressed
	 * @param resIdRightNormal
	 * @param resIdRightPressed
	 */
	public void setBitmap(int resIdBg, int resIdOnBg, int resIdLeftNormal, int resIdLeftPressed, int resIdRightNormal, int resIdRightPressed) {
		// init re-decodes the bitmaps and rebuilds the scale, dead zone, rects and scaled thumb
		// from these ids.
		mResIdBg = resIdBg;
		mResIdOnBg = resIdOnBg;
		mResIdLeftNormal = resIdLeftNormal;
		mResIdLeftPressed = resIdLeftPressed;
		mResIdRightNormal = resIdRightNormal;
		mResIdRightPressed = resIdRightPressed;
		init();
	}

	/**
	 * 获取滑动按钮当前状态 
	 * 
	 * @return
	 */
	public boolean isOpen() {
		return mIsOpen;
	}

}
