/*
 * Collects free-text feedback and sends it to the server when the submit view is tapped.
 * onInitView binds the input and submit views, and onInitListener routes submit taps to onClick,
 * which calls submitAdvices. That method either shows a prompt toast or passes the text to
 * ServiceProvider.feedback with feedback_response as the callback. The callback thanks the user
 * and closes the host activity only when the server reports no error.
 */
package com.taldano.sports.fragment.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.view.TopActionBar;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.utils.AppMethods;

public class FeedbackFragment extends BaseFragment implements
		View.OnClickListener {

	private TopActionBar mActionBar;

	private EditText mAdvicesView;

	private TextView submitTextView;

	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_feedback;
	}

	@Override
	protected void onInitView() {
		mAdvicesView = (EditText) containerView.findViewById(R.id.advices);
		submitTextView = (TextView) containerView
				.findViewById(R.id.submit_advice);
	}

	@Override
	protected void onInitListener() {
		super.onInitListener();
		submitTextView.setOnClickListener(this);
	}

	private void submitAdvices() {
		// Trimming first means input of only spaces or line breaks counts as empty and is never
		// sent.
		String advices = mAdvicesView.getText().toString().trim();
		if (TextUtils.isEmpty(advices)) {
			AppMethods.showToast("你的意见还未填写哦！", true, true);
		} else {
			ServiceProvider.feedback(advices, feedback_response);
		}
	}

	/**
	 * A null or non-object reply is ignored without any message, and so is a reply that
	 * ServiceError.noError rejects.
	 */
	INetResponse feedback_response = new INetResponse() {
		@Override
		public void response(INetRequest req, JsonValue obj) {
			if (obj != null && obj instanceof JsonObject) {
				JsonObject ret = (JsonObject) obj;
				if (ServiceError.noError(ret, true)) {
					AppMethods.showToast("您的意见已收到，谢谢！", true, true);
					// The finish is skipped when Methods.isFragmentAviable rejects this fragment,
					// so getActivity() is only used after that check passes.
					if (Methods.isFragmentAviable(FeedbackFragment.this)) {
						getActivity().finish();
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_advice:
			submitAdvices();
			break;

		default:
			break;
		}
	}

}
