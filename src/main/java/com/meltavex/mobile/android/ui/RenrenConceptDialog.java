package com.meltavex.mobile.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavex.mobile.renren_framework.R;

import java.util.HashMap;
import java.util.List;

/**
 * 确认对话框：an optional title, a message (or a list of items) and two buttons, cancel on the left
 * and ok on the right. Both buttons show by default. Each button closes the dialog and then runs
 * the listener set for it; a button without a listener only closes the dialog.
 */
public class RenrenConceptDialog extends Dialog {

	private final TextView mTitleView;
	private final TextView mMessageView;
	private final ListView mListView;
	private final View mDivider;
	private final View mButtonLayout;
	private final Button mOkButton;
	private final Button mCancelButton;
	private final View mButtonDivider;
	private View.OnClickListener mPositiveListener;
	private View.OnClickListener mNegativeListener;

	private RenrenConceptDialog(Context context) {
		super(context, R.style.RenrenConceptDialog);
		setContentView(R.layout.renren_dialog_layout);
		mTitleView = (TextView) findViewById(R.id.renren_dialog_title_view);
		mMessageView = (TextView) findViewById(R.id.renren_dialog_message_view);
		mListView = (ListView) findViewById(R.id.renren_dialog_list_view);
		mDivider = findViewById(R.id.renren_dialog_divider);
		mButtonLayout = findViewById(R.id.button_view);
		mOkButton = (Button) findViewById(R.id.renren_dialog_ok_btn);
		mCancelButton = (Button) findViewById(R.id.renren_dialog_cancel_btn);
		mButtonDivider = findViewById(R.id.renren_dialog_btn_divider);

		mOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mPositiveListener != null) {
					mPositiveListener.onClick(v);
				}
			}
		});
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mNegativeListener != null) {
					mNegativeListener.onClick(v);
				}
			}
		});
	}

	/** Shows title at size sp (in sp) and in color. */
	public void setTitle(String title, int sp, int color) {
		mTitleView.setText(title);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		mTitleView.setTextColor(color);
		mTitleView.setVisibility(View.VISIBLE);
	}

	public void setMessage(String message) {
		mMessageView.setText(message);
		mMessageView.setVisibility(View.VISIBLE);
	}

	public void setMessage(String message, int sp) {
		setMessage(message);
		mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
	}

	public void setMessage(String message, int sp, int color) {
		setMessage(message, sp);
		mMessageView.setTextColor(color);
	}

	/** The message given as HTML. */
	public void setHtmlMessage(String html, int sp, int color) {
		mMessageView.setText(Html.fromHtml(html == null ? "" : html));
		mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		mMessageView.setTextColor(color);
		mMessageView.setVisibility(View.VISIBLE);
	}

	/** The ok button (right). */
	public void setPositiveButton(String text, View.OnClickListener listener) {
		mOkButton.setText(text);
		mPositiveListener = listener;
	}

	/** The ok button with a background drawable and a text colour resource. */
	public void setPositiveButton(String text, View.OnClickListener listener, int bgRes, int colorRes) {
		setPositiveButton(text, listener);
		mOkButton.setBackgroundResource(bgRes);
		mOkButton.setTextColor(getContext().getResources().getColorStateList(colorRes));
	}

	/** The cancel button (left). */
	public void setNegativeButton(String text, View.OnClickListener listener) {
		mCancelButton.setText(text);
		mNegativeListener = listener;
	}

	/** The cancel button with a background drawable and a text colour resource. */
	public void setNegativeButton(String text, View.OnClickListener listener, int bgRes, int colorRes) {
		setNegativeButton(text, listener);
		mCancelButton.setBackgroundResource(bgRes);
		mCancelButton.setTextColor(getContext().getResources().getColorStateList(colorRes));
	}

	/** Background drawable and text colour (a colour value) of the cancel button. */
	public void setcancleButtonBackground(int bgRes, int color) {
		mCancelButton.setBackgroundResource(bgRes);
		mCancelButton.setTextColor(color);
	}

	/** Colour of the line above the buttons. */
	public void setmDividerBg(int color) {
		mDivider.setBackgroundColor(color);
	}

	public void setBtnDividerVisibility(boolean visible) {
		mButtonDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setOkBtnVisibility(boolean visible) {
		mOkButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		updateButtons();
	}

	public void setCancleBtnVisibility(boolean visible) {
		mCancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		updateButtons();
	}

	/** With one button there is no line between buttons; with none the button row goes. */
	private void updateButtons() {
		boolean ok = mOkButton.getVisibility() == View.VISIBLE;
		boolean cancel = mCancelButton.getVisibility() == View.VISIBLE;
		if (!(ok && cancel)) {
			mButtonDivider.setVisibility(View.GONE);
		}
		mButtonLayout.setVisibility(ok || cancel ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows a list with one row per entry of data, labelled by labels (a missing label shows an
	 * empty row); listener gets the tapped position, which indexes both.
	 */
	public void setItems(final List<HashMap<String, String>> data, final String[] labels,
			AdapterView.OnItemClickListener listener) {
		mListView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return data == null ? 0 : data.size();
			}

			@Override
			public Object getItem(int position) {
				return data.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) (convertView != null ? convertView
						: LayoutInflater.from(parent.getContext()).inflate(R.layout.renren_dialog_list_item,
								parent, false));
				String label = labels != null && position < labels.length ? labels[position] : null;
				view.setText(label == null ? "" : label);
				return view;
			}
		});
		mListView.setOnItemClickListener(listener);
		mListView.setVisibility(View.VISIBLE);
	}

	public static class Builder {
		private final Context mContext;

		public Builder(Context context) {
			mContext = context;
		}

		public RenrenConceptDialog create() {
			return new RenrenConceptDialog(mContext);
		}
	}
}
