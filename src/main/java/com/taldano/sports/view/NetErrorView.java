package com.taldano.sports.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldano.sports.R;

/**
 * 网络错误提示页：一条提示和一个“重新加载”链接（R.id.list_network_error_reload_tv）。
 * It fills its parent; callers add it to a container and toggle its visibility.
 */
public class NetErrorView extends LinearLayout {

	private TextView mReloadView;

	public NetErrorView(Context context) {
		super(context);
		init(context);
	}

	public NetErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		LayoutInflater.from(context).inflate(R.layout.net_error_view, this, true);
		mReloadView = (TextView) findViewById(R.id.list_network_error_reload_tv);
	}

	/**
	 * Runs listener when the reload link is tapped.
	 */
	public void setRelaodListener(OnClickListener listener) {
		mReloadView.setOnClickListener(listener);
	}
}
