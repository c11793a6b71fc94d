/*
 * Shows the outcome of a payment passed in through the arguments and sends the user on from it.
 * onInitView reads "orderId" and "payStatus", then picks the success or failure icon, text and
 * button label. onClick and both back paths read the same state and orderId. The back arrow, the
 * back key, the retry button and the details button all set RESULT_OK before finishing; only the
 * success button opens the home screen, and it does so without setting a result.
 */
package com.taldano.sports.fragment.enroll;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.activity.base.AppConfig;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.home.MainTabHostActivity;
import com.taldano.sports.fragment.personalcenter.OrderDetailFragment;
import com.taldano.sports.view.TopActionBar;

public class PayRestultFragment extends BaseFragment implements View.OnClickListener {
	private TextView resultFace_imgv;
	private Button isNext_btn;
	/**
	 * Payment outcome from "payStatus": 1 means success, and any other value, including the 0 left
	 * when no arguments or key are given, is treated as failure.
	 */
	private int state = 0;
	/**
	 * Order opened by the details button; stays empty when the arguments carry no "orderId".
	 */
	private String orderId = "";
	@Override
	protected int onSetContainerViewId() {

		return R.layout.f_pay_result;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onInitView() {
		TopActionBar topActionBar = (TopActionBar) containerView.findViewById(R.id.mTopActionBar);
		topActionBar.setLeftButtonClickListener(new TopActionBar.OnLeftButtonClickListener() {

			@Override
			public void onLeftButtonClick(View view) {
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		});
		isNext_btn = (Button) containerView.findViewById(R.id.isNext_btn);
		
		
		if (getArguments()!=null) {
			Bundle bundle=getArguments();
			if (bundle.getString("orderId")!=null) {
				orderId=bundle.getString("orderId");
			}
			state=bundle.getInt("payStatus");
		}
		
		Drawable mDrawabletop ;
		if (1==state) {
			mDrawabletop = AppConfig.getDraByid( R.drawable.pay_result_sucess);
			
			// setCompoundDrawables needs explicit bounds, so the drawable is sized to its minimum
			// width and height before it is placed above the text.
			mDrawabletop.setBounds(0, 0, mDrawabletop.getMinimumWidth(), mDrawabletop.getMinimumHeight());
			((TextView) containerView.findViewById(R.id.resultFace)).setCompoundDrawables(null, mDrawabletop, null, null);
			((TextView) containerView.findViewById(R.id.resultFace)).setText(context.getString(R.string.payRestult_success));
			isNext_btn.setText(context.getString(R.string.backhome_pager_text));
		}else {
			mDrawabletop = AppConfig.getDraByid( R.drawable.pay_result_faild);
			
			mDrawabletop.setBounds(0, 0, mDrawabletop.getMinimumWidth(), mDrawabletop.getMinimumHeight());
			((TextView) containerView.findViewById(R.id.resultFace)).setCompoundDrawables(null, mDrawabletop, null, null);
			((TextView) containerView.findViewById(R.id.resultFace)).setText(context.getString(R.string.payRestult_fail));
			isNext_btn.setText(context.getString(R.string.again_operate_text));
		}
		
		

		
		containerView.findViewById(R.id.particulars_btn).setOnClickListener(this);
		isNext_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// On success the button leads home; on failure it finishes with RESULT_OK so the caller
		// can start the payment again.
		case R.id.isNext_btn:
			if (state == 1) {
				MainTabHostActivity.openHomeActivity(getActivity());
			} else {
				getActivity().setResult(Activity.RESULT_OK);
				finish();
			}
			break;

		// Only the details button reaches this branch, as it is the only other view given this
		// listener; it opens the order detail for orderId and closes this screen.
		default:
			Bundle bundle=new Bundle();
			bundle.putString("orderId", orderId);
			TerminalActivity.showFragment(context, OrderDetailFragment.class, bundle);
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
			break;
		}

	}

	@Override
	public boolean onBackPressed() {
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
		// The activity is already finishing here; the base class's answer is passed through
		// unchanged.
		return super.onBackPressed();
	}
}
