package com.taldano.sports.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.view.common.TitleBarUtils;

/**
 * 通用标题栏：左侧返回按钮、中间标题、右侧两个按钮。
 * <p>
 * Button slots: 1 is the left button, 3 the second right button (left of the right button) and 4
 * the right button; other numbers are ignored. Without a listener the left button finishes the
 * activity that holds the bar, and a right button with a *ClassName attribute opens that fragment
 * through TerminalActivity.
 */
public class TopActionBar extends RelativeLayout {

	public static final int BUTTON_LEFT = 1;
	public static final int BUTTON_RIGHT2 = 3;
	public static final int BUTTON_RIGHT = 4;

	/** Layout inflated by init(); subclasses set it before calling super.init(). */
	protected int layoutResId = R.layout.top_actionbar_layout;

	private AttributeSet mAttrs;

	private LinearLayout mLeftLayout;
	private LinearLayout mRightLayout;
	private TextView mTitleView;
	private View mSeperator;

	private ImageView mLeftImage;
	private TextView mLeftText;
	private ImageView mRightImage;
	private TextView mRightText;
	private ImageView mRight2Image;
	private TextView mRight2Text;

	private String mRightClassName;
	private String mRight2ClassName;

	private OnTopBarButtonClickListener mButtonClickListener;
	private OnLeftButtonClickListener mLeftButtonClickListener;
	private OnRightButtonClickListener mRightButtonClickListener;

	public TopActionBar(Context context) {
		super(context);
		init();
	}

	public TopActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAttrs = attrs;
		init();
	}

	/**
	 * Inflates layoutResId into this bar, builds the button slots and applies the XML attributes.
	 */
	protected void init() {
		Context context = getContext();
		LayoutInflater.from(context).inflate(layoutResId, this, true);
		if (getBackground() == null) {
			setBackgroundColor(getResources().getColor(R.color.top_action_bar_bg));
		}
		setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.titlebar_height));

		mLeftLayout = (LinearLayout) findViewById(R.id.action_bar_left_layout);
		mRightLayout = (LinearLayout) findViewById(R.id.action_bar_right_layout);
		mSeperator = findViewById(R.id.action_bar_seperator);
		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.action_bar_container);
		mTitleView = TitleBarUtils.getTitleView(context);
		titleLayout.addView(mTitleView, 0);

		mLeftImage = TitleBarUtils.getLeftBackView(context);
		mLeftImage.setContentDescription(context.getString(R.string.top_bar_back));
		mLeftText = TitleBarUtils.getLeftTextView(context, null);
		mRight2Image = TitleBarUtils.getRightImageView(context);
		mRight2Text = TitleBarUtils.getRightTextView(context, null);
		mRightImage = TitleBarUtils.getRightImageView(context);
		mRightText = TitleBarUtils.getRightTextView(context, null);
		mLeftLayout.addView(mLeftImage);
		mLeftLayout.addView(mLeftText);
		mRightLayout.addView(mRight2Image);
		mRightLayout.addView(mRight2Text);
		mRightLayout.addView(mRightImage);
		mRightLayout.addView(mRightText);

		OnClickListener left = new OnClickListener() {
			@Override
			public void onClick(View v) {
				onLeftClick(v);
			}
		};
		OnClickListener right = new OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightClick(v);
			}
		};
		OnClickListener right2 = new OnClickListener() {
			@Override
			public void onClick(View v) {
				onRight2Click(v);
			}
		};
		mLeftImage.setOnClickListener(left);
		mLeftText.setOnClickListener(left);
		mRightImage.setOnClickListener(right);
		mRightText.setOnClickListener(right);
		mRight2Image.setOnClickListener(right2);
		mRight2Text.setOnClickListener(right2);

		// Default look: back icon on the left, no right buttons.
		showButtonImage(R.drawable.icon_back_white, BUTTON_LEFT);
		hideSlot(BUTTON_RIGHT);
		hideSlot(BUTTON_RIGHT2);

		if (mAttrs != null) {
			applyAttributes(context, mAttrs);
		}
	}

	private void applyAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopActionBar);
		String title = a.getString(R.styleable.TopActionBar_topbarTitle);
		if (title != null) {
			setTitle(title);
		}
		applySlot(a, BUTTON_LEFT, R.styleable.TopActionBar_topbarIsLeftShow, true,
				R.styleable.TopActionBar_topbarLeftImgRes, R.styleable.TopActionBar_topbarLeftText);
		applySlot(a, BUTTON_RIGHT, R.styleable.TopActionBar_topbarIsRightShow, false,
				R.styleable.TopActionBar_topbarRightImgRes, R.styleable.TopActionBar_topbarRightText);
		applySlot(a, BUTTON_RIGHT2, R.styleable.TopActionBar_topbarIsRight2Show, false,
				R.styleable.TopActionBar_topbarRight2ImgRes, R.styleable.TopActionBar_topbarRight2Text);
		mRightClassName = a.getString(R.styleable.TopActionBar_topbarRightClassName);
		mRight2ClassName = a.getString(R.styleable.TopActionBar_topbarRight2ClassName);
		a.recycle();
	}

	/**
	 * A slot shows its text if one is given, else its image; an explicit show=false hides it. A
	 * right slot with neither text nor image stays hidden.
	 */
	private void applySlot(TypedArray a, int slot, int showIndex, boolean defShow, int imgIndex,
			int textIndex) {
		boolean show = a.getBoolean(showIndex, defShow);
		String text = a.getString(textIndex);
		int img = a.getResourceId(imgIndex, 0);
		if (!show) {
			hideSlot(slot);
		} else if (!TextUtils.isEmpty(text)) {
			setSlotText(slot, text, getResources().getColor(R.color.common_titlebar_btn_text_color));
		} else if (img != 0) {
			showButtonImage(img, slot);
		}
	}

	public View getTitleView() {
		return mTitleView;
	}

	public void setTitle(String title) {
		mTitleView.setText(title);
	}

	/**
	 * Shows resId as the slot's button; 0 hides the slot.
	 */
	public void showButtonImage(int resId, int slot) {
		ImageView image = imageOf(slot);
		TextView text = textOf(slot);
		if (image == null) {
			return;
		}
		if (resId == 0) {
			hideSlot(slot);
			return;
		}
		text.setVisibility(View.GONE);
		image.setImageResource(resId);
		image.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows text as the slot's button, in the colour of the resource colorResId.
	 */
	public void showButtonText(String text, int slot, int colorResId) {
		setSlotText(slot, text, getResources().getColor(colorResId));
	}

	private void setSlotText(int slot, String text, int color) {
		ImageView image = imageOf(slot);
		TextView textView = textOf(slot);
		if (textView == null) {
			return;
		}
		image.setVisibility(View.GONE);
		textView.setText(text);
		textView.setTextColor(color);
		textView.setVisibility(View.VISIBLE);
	}

	private void hideSlot(int slot) {
		ImageView image = imageOf(slot);
		if (image != null) {
			image.setVisibility(View.GONE);
			textOf(slot).setVisibility(View.GONE);
		}
	}

	private ImageView imageOf(int slot) {
		switch (slot) {
		case BUTTON_LEFT:
			return mLeftImage;
		case BUTTON_RIGHT2:
			return mRight2Image;
		case BUTTON_RIGHT:
			return mRightImage;
		default:
			return null;
		}
	}

	private TextView textOf(int slot) {
		switch (slot) {
		case BUTTON_LEFT:
			return mLeftText;
		case BUTTON_RIGHT2:
			return mRight2Text;
		case BUTTON_RIGHT:
			return mRightText;
		default:
			return null;
		}
	}

	/**
	 * Shows or hides the whole left slot (icon or text).
	 */
	public void showLeftButton(boolean isShow) {
		mLeftLayout.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
	}

	public void setSeperatorShow(boolean isShow) {
		mSeperator.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public void setButtonClickListener(OnTopBarButtonClickListener listener) {
		mButtonClickListener = listener;
	}

	public void setLeftButtonClickListener(OnLeftButtonClickListener listener) {
		mLeftButtonClickListener = listener;
	}

	public void setRightButtonClickListener(OnRightButtonClickListener listener) {
		mRightButtonClickListener = listener;
	}

	private void onLeftClick(View v) {
		if (mLeftButtonClickListener != null) {
			mLeftButtonClickListener.onLeftButtonClick(v);
		} else if (mButtonClickListener != null) {
			mButtonClickListener.onLeftButtonClick(v);
		} else if (getContext() instanceof Activity) {
			((Activity) getContext()).finish();
		}
	}

	private void onRightClick(View v) {
		if (mRightButtonClickListener != null) {
			mRightButtonClickListener.onRightButtonClick(v);
		} else if (mButtonClickListener != null) {
			mButtonClickListener.onRightButtonClick(v);
		} else {
			openFragment(mRightClassName);
		}
	}

	private void onRight2Click(View v) {
		if (mButtonClickListener != null) {
			mButtonClickListener.onRightButton2Click(v);
		} else {
			openFragment(mRight2ClassName);
		}
	}

	/**
	 * Opens the fragment named by a *ClassName attribute; a name that is not a class does nothing.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void openFragment(String className) {
		if (TextUtils.isEmpty(className)) {
			return;
		}
		try {
			Class cls = Class.forName(className);
			TerminalActivity.showFragment(getContext(), cls, null);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public interface OnTopBarButtonClickListener {
		void onLeftButtonClick(View view);

		void onRightButtonClick(View view);

		void onRightButton2Click(View view);
	}

	public interface OnLeftButtonClickListener {
		void onLeftButtonClick(View view);
	}

	public interface OnRightButtonClickListener {
		void onRightButtonClick(View view);
	}
}
