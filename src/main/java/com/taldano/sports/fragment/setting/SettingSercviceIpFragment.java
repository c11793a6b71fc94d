/*
 * Lets the user choose the server address the app uses, either from a fixed online value shown in
 * a label or from one of two editable test fields. Each tap writes the chosen text to the static
 * ServiceProvider.DEPLOYMENT, saves it under the key "ip" in the "set_ip" preferences, and shows
 * it as the current address. The preferences and one editor are opened in onPreConfigured and
 * reused by every handler. onStop writes the selection again according to serviceFlag.
 */
package com.taldano.sports.fragment.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.view.TopActionBar;

public class SettingSercviceIpFragment extends BaseFragment implements
		View.OnClickListener {
	private int serviceFlag = 0;// 0为默认，1为线上，2为测试
	private final int ONLINE = 1;
	private final int DEBUGE = 2;
	private EditText editText1;
	private EditText editText2;
	private TextView serviceTest1;
	private TextView serviceTest2;
	private TextView serviceOnline;
	private TopActionBar mTopActionBar;
	private TextView textView2;
	private TextView textView1;
	private TextView textView_now;
	private SharedPreferences sf;
	private SharedPreferences.Editor mEditor;

	@Override
	protected void onPreConfigured() {
		// MODE_PRIVATE limits the file to this app; the single editor opened here serves every
		// later write.
		sf = getActivity().getSharedPreferences("set_ip", Context.MODE_PRIVATE);
		mEditor = sf.edit();
		super.onPreConfigured();
	}

	@Override
	protected int onSetContainerViewId() {
		return R.layout.setting_service_ip_layout;
	}

	@Override
	protected void onInitView() {
		initView();
		initListeners();
		initTitleBar();
	}

	private void initView() {
		mTopActionBar = (TopActionBar) containerView
				.findViewById(R.id.setting_service_ip_topbar);
		serviceOnline = (TextView) containerView
				.findViewById(R.id.service_online);
		serviceTest1 = (TextView) containerView.findViewById(R.id.service_test1);
		serviceTest2 = (TextView) containerView.findViewById(R.id.service_test2);
		textView1 = (TextView) containerView.findViewById(R.id.text1);
		editText1 = (EditText) containerView.findViewById(R.id.edittext1);
		editText2 = (EditText) containerView.findViewById(R.id.edittext2);
		textView_now = (TextView) containerView.findViewById(R.id.now_ip);
		// Shows the address currently held in ServiceProvider.DEPLOYMENT when the screen opens.
		textView_now.setText(ServiceProvider.DEPLOYMENT);
	}

	private void initListeners() {
		mTopActionBar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {

			@Override
			public void onRightButtonClick(View v) {
			}

			@Override
			public void onRightButton2Click(View v) {
			}

			@Override
			public void onLeftButtonClick(View v) {
				getActivity().finish();
			}
		});
		serviceTest1.setOnClickListener(this);
		serviceTest2.setOnClickListener(this);
		serviceOnline.setOnClickListener(this);
	}

	private void initTitleBar() {
		String title = getResources().getString(R.string.setting);
		mTopActionBar.setTitle(title);
		mTopActionBar.showButtonImage(R.drawable.icon_back_white, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_online:
			onServiceOnlineClick();
			break;
		case R.id.service_test1:
			onServiceTestClick1();
			break;
		case R.id.service_test2:
			onServiceTestClick2();
			break;
		default:
			break;
		}
	}

	private void onServiceOnlineClick() {
		// The online value is read from textView1, a label, so it is whatever text the layout puts
		// there.
		ServiceProvider.DEPLOYMENT = textView1.getText().toString();
		// commit() writes the preference synchronously before returning, in the same step that
		// changes DEPLOYMENT in memory.
		mEditor.putString("ip", textView1.getText().toString()).commit();
		textView_now.setText(textView1.getText().toString());
	}

	private void onServiceTestClick2() {
		// The field text is used as typed, without trimming or checks, so an empty field sets both
		// DEPLOYMENT and the stored ip to empty text.
		ServiceProvider.DEPLOYMENT = editText2.getText().toString();
		mEditor.putString("ip", editText2.getText().toString()).commit();
		textView_now.setText(editText2.getText().toString());
	}

	private void onServiceTestClick1() {
		ServiceProvider.DEPLOYMENT = editText1.getText().toString();
		mEditor.putString("ip", editText1.getText().toString()).commit();
		textView_now.setText(editText1.getText().toString());
	}

	@Override
	public void onStop() {
		super.onStop();
		// When serviceFlag is ONLINE the label value is written again, when it is DEBUGE the first
		// edit field's value is written; for the value 0 nothing is written.
		if (serviceFlag == ONLINE) {
			ServiceProvider.DEPLOYMENT = textView1.getText().toString();
			mEditor.putString("ip", textView1.getText().toString()).commit();
			textView_now.setText(textView1.getText().toString());
		} else if (serviceFlag == DEBUGE) {
			ServiceProvider.DEPLOYMENT = editText1.getText().toString();
			mEditor.putString("ip", editText1.getText().toString()).commit();
			textView_now.setText(editText1.getText().toString());
		}
	}
}
