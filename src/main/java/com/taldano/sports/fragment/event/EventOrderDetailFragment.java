/*
 * Shows the details of one event sign-up order and lets the user resume or cancel its payment.
 * onInitView reads the "orderId" argument, binds the views and calls getOrderData.
 * getOrderResponse parses the reply with gson into EventOrderDetilData, and upDateView renders it
 * on the UI thread. Tapping continue asks the server for a charge object and hands it to the
 * Ping++ PaymentActivity; onActivityResult then queries the order state, toasts it and closes the
 * activity. Every request uses mOrderId, which the state query may replace.
 */
package com.taldano.sports.fragment.event;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.data.CancleOrderInfo;
import com.taldano.sports.data.EventOrderDetilData;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.view.TopActionBar;
import com.taldano.sports.wxapi.WeixinThirdManager;
import com.pingplusplus.android.PaymentActivity;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.network.talk.db.orm.util.Log;

import java.text.SimpleDateFormat;

public class EventOrderDetailFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * This empty default is kept, and sent as-is, when the "orderId" argument is missing.
	 */
	private String mOrderId = "";
	private TextView mOrderType;
	private TextView mOrderid;
	private TextView mPrice;
	private TextView mPayWay;
	private TextView mPayTime;
	private TextView mPayStatus;
	private RelativeLayout ll_pay_continue;
	private LinearLayout ll_apply;
	private TextView o_name;
	private TextView o_session;
	private TextView o_site;
	private RadioButton rb_pay_continue;
	private RadioButton rb_pay_cancle;

	private SimpleDateFormat mFormat;
	String payStatusStr = "";
	/**
	 * upDateView sets this from pay_way (1 or 2); any other value keeps the previous text, which
	 * is empty on first load. onClick compares it with a payment-method label.
	 */
	private String payWayStr = "";

	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_event_order_detail;
	}

	@Override
	protected void onInitView() {

		// getArguments() must be non-null here; a missing key keeps the empty default.
		if (getArguments().getString("orderId") != null) {
			mOrderId = getArguments().getString("orderId");
		}

		mFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		mOrderType = (TextView) containerView.findViewById(R.id.tv_order_type);
		mOrderid = (TextView) containerView.findViewById(R.id.tv_order_id);
		mPayStatus = (TextView) containerView.findViewById(R.id.tv_pay_status);
		o_name = (TextView) containerView.findViewById(R.id.o_name);
		o_session = (TextView) containerView.findViewById(R.id.o_session);
		o_site = (TextView) containerView.findViewById(R.id.o_site);
		mPrice = (TextView) containerView.findViewById(R.id.tv_price);
		mPayWay = (TextView) containerView.findViewById(R.id.tv_payWay);
		mPayTime = (TextView) containerView.findViewById(R.id.tv_payTime);
		ll_pay_continue = (RelativeLayout) containerView
				.findViewById(R.id.ll_pay_continue);
		ll_apply = (LinearLayout) containerView.findViewById(R.id.ll_apply);
		rb_pay_continue = (RadioButton) containerView
				.findViewById(R.id.rb_pay_continue);
		rb_pay_cancle = (RadioButton) containerView
				.findViewById(R.id.rb_pay_cancle);
		rb_pay_continue.setOnClickListener(this);
		rb_pay_cancle.setOnClickListener(this);
		((TopActionBar) containerView.findViewById(R.id.topactionbar))
				.setLeftButtonClickListener(new TopActionBar.OnLeftButtonClickListener() {

					// Both this button and onBackPressed report RESULT_OK to the launching
					// activity before finishing, whichever way the user leaves.
					@Override
					public void onLeftButtonClick(View v) {
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
					}
				});
		getOrderData();
	}

	@Override
	public boolean onBackPressed() {
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
		return super.onBackPressed();
	}

	/**
	 * Fills every field from a parsed order and is called only from the getOrderResponse runnable,
	 * on the UI thread. data, orderInfo, activity and signUp are dereferenced without checks, so
	 * all of them must be present in the response.
	 */
	private void upDateView(EventOrderDetilData eventOrderDataInfo) {
		// 订单编号
		mOrderid.setText(eventOrderDataInfo.data.orderInfo.id);
		// 价格
		mPrice.setText(eventOrderDataInfo.data.activity.signUp.pay_money
				+ "元");

		// For example, pay_way 2 gives the group-fee label, while an unknown code keeps whatever
		// payWayStr held before.
		switch (eventOrderDataInfo.data.activity.signUp.pay_way) {
		case 1:
			payWayStr = "个人报名费";
			break;

		case 2:
			payWayStr = "团体报名费";
			break;

		}
		mPayWay.setText(payWayStr);
		// 付款时间

		String time = "";
		// A null or empty payTime clears the field, as for an order not yet paid.
		if (TextUtils.isEmpty(eventOrderDataInfo.data.orderInfo.payTime)) {
			time = "";
		} else {
			time = eventOrderDataInfo.data.orderInfo.payTime;
		}
		mPayTime.setText(time);
		// 支付状态
		switch (eventOrderDataInfo.data.orderInfo.orderStatus) {
		// orderStatus picks the label, the colour and whether the continue/cancel bar shows; only
		// 2 (awaiting payment) makes it visible. A code outside 1–6 leaves the status text and the
		// bar as they were.
		case 1:
			payStatusStr = "支付成功";
			mPayStatus.setText(payStatusStr);
			// This is a literal ARGB value for opaque pure green, while the other states take
			// their colours from resources.
			mPayStatus.setTextColor(0xff00ff00);
			ll_pay_continue.setVisibility(View.GONE);
			break;

		case 2:
			payStatusStr = "待支付";
			mPayStatus.setText(payStatusStr);
			mPayStatus.setTextColor(getResources().getColor(
					R.color.order_pay_wait));
			// Only orders awaiting payment expose the continue and cancel buttons.
			ll_pay_continue.setVisibility(View.VISIBLE);
			break;

		case 3:
			payStatusStr = "支付错误";
			mPayStatus.setText(payStatusStr);
			mPayStatus.setTextColor(getResources().getColor(
					R.color.order_pay_fail));
			ll_pay_continue.setVisibility(View.GONE);
			break;

		case 4:
			payStatusStr = "支付取消";
			mPayStatus.setText(payStatusStr);
			mPayStatus.setTextColor(getResources().getColor(
					R.color.stroke_gray_color));
			ll_pay_continue.setVisibility(View.GONE);
			break;

		case 5:
			payStatusStr = "已退单";
			mPayStatus.setText(payStatusStr);
			mPayStatus.setTextColor(getResources().getColor(
					R.color.stroke_gray_color));
			ll_pay_continue.setVisibility(View.GONE);
			break;
		case 6:
			payStatusStr = "订单超时";
			mPayStatus.setText(payStatusStr);
			mPayStatus.setTextColor(getResources().getColor(
					R.color.stroke_gray_color));
			ll_pay_continue.setVisibility(View.GONE);
			break;

		}

		// The activity section is shown for any parsed order, whatever its status.
		ll_apply.setVisibility(View.VISIBLE);

		EventOrderDetilData.Data.Activity activity = eventOrderDataInfo.data.activity;

		// Each of the three activity lines is a resource prefix plus the value, or just the prefix
		// when the value is empty; for example, an empty addr shows only the site label.
		String evenName = "";
		if (!TextUtils.isEmpty(activity.title)) {
			evenName = context.getString(R.string.a_name_text)
					+ activity.title;
		} else {
			evenName = context.getString(R.string.a_name_text);
		}

		o_name.setText(evenName);
		String site = "";
		if (!TextUtils.isEmpty(activity.addr)) {
			site = context.getString(R.string.a_site_text) + activity.addr;
		} else {
			site = context.getString(R.string.a_site_text);
		}
		o_site.setText(site);

		String Time = "";
		if (!TextUtils.isEmpty(activity.begin_date)) {
			Time = context.getString(R.string.a_time_text)
					+ activity.begin_date;
		} else {
			Time = context.getString(R.string.a_time_text);
		}
		o_session.setText(Time);
	}

	/**
	 * Requests the order details by id; getOrderResponse dismisses the progress bar shown here.
	 */
	private void getOrderData() {
		JsonObject mJsonObject = new JsonObject();
		mJsonObject.put("orderId", mOrderId);
		showProgressBar();
		ServiceProvider.sendGetRequest("/order/activityOrderInfo.do",
				mJsonObject, getOrderResponse);

	}

	/**
	 * This runs off the UI thread, so rendering is posted through runOnUiThread, and the
	 * getActivity() check drops the result once the fragment is detached.
	 */
	INetResponse getOrderResponse = new INetResponse() {

		@Override
		public void response(INetRequest req, JsonValue obj) {
			if (obj instanceof JsonObject) {
				final JsonObject orderDataObject = (JsonObject) obj;
				if (ServiceError.noError(orderDataObject)) {
					dismissProgressBar();
					if (getActivity() == null) {
						return;
					}
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Parses the whole response object, including its status fields, into
							// EventOrderDetilData.
							EventOrderDetilData data = gson.fromJson(
									orderDataObject.toJsonString(),
									EventOrderDetilData.class);
							if (data != null) {
								upDateView(data);

							}
						}
					});
				} else {

					dismissProgressBar();
				}

			}

		}
	};

	/**
	 * 取消订单
	 * 
	 * @param orderId
	 */
	private void cancleOrder(String orderId) {
		// Sends the cancel request at once, with no confirmation step. On success it toasts and
		// hides the payment bar on the UI thread; a server error only shows a failure toast.
		ServiceProvider.cancleEventOrder(orderId, new INetResponse() {

			@Override
			public void response(INetRequest req, JsonValue obj) {
				if (obj instanceof JsonObject) {
					final JsonObject mJsonObject = (JsonObject) obj;
					if (ServiceError.noError(mJsonObject)) {
						dismissProgressBar();
						CancleOrderInfo info = gson.fromJson(
								mJsonObject.toJsonString(), CancleOrderInfo.class);
						if (ServiceError.noError(mJsonObject, false)) {
							if (getActivity() == null) {
								return;
							}
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Methods.showToast("订单取消成功");
									ll_pay_continue.setVisibility(View.GONE);
								}
							});
						}
					} else {

						Methods.showToast("订单取消失败");
					}
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_pay_continue:
			// When payWayStr equals the WeChat label and WeChat is not installed, a toast is shown
			// and no repay request is sent.
			if ("微信支付".equals(payWayStr)) {
				if (!WeixinThirdManager.getIncetance().isInstallWX()) {
					Methods.showToast("您未安装微信");
					break;
				}
			}
			// Asks the server to recreate the payment for this order. Its "data" object goes, as
			// JSON text, into the CHARGE extra that PaymentActivity reads, and the outcome returns
			// through onActivityResult under REQUEST_CODE_PAYMENT.
			ServiceProvider.ticketRePay(mOrderId, new INetResponse() {
				@Override
				public void response(INetRequest req, JsonValue obj) {
					if (obj instanceof JsonObject) {
						final JsonObject mjobt = (JsonObject) obj;
						if (ServiceError.noError(mjobt, true)) {

							JsonObject object = mjobt.getJsonObject("data");
							if (object != null) {
								final JsonObject finalObject = object;
								if (getActivity() == null) {
									return;
								}
								getActivity().runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Log.i("zhikuan",
												finalObject.toJsonString());
										Intent intent = new Intent(
												getActivity(),
												PaymentActivity.class);
										intent.putExtra(
												"com.pingplusplus.android.PaymentActivity.CHARGE",
												finalObject.toJsonString());
										startActivityForResult(intent,
												REQUEST_CODE_PAYMENT);
									}
								});

							}
						}
					}
				}
			});
			break;
		case R.id.rb_pay_cancle:
			// Cancels the same order that the detail screen loaded, or the id updated by a later
			// state query.
			cancleOrder(mOrderId);
			break;
		}
	}

	/**
	 * Handles two request codes: the payment result and REQUEST_CODE, for which RESULT_OK just
	 * finishes the activity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				// These extras are read without null checks, so a RESULT_OK intent must carry
				// them.
				String result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg");
				String extraMsg = data.getExtras().getString("extra_msg");
				// Any result other than "cancel" triggers a server query of the order state; a
				// cancelled payment leaves the screen as it is.
				if (!("cancel".equals(result))) {
					showProgressBar();
					ServiceProvider.getOrderState(mOrderId,
							new INetResponse() {

								@Override
								public void response(INetRequest req,
										JsonValue obj) {
									dismissProgressBar();
									if (obj instanceof JsonObject) {
										final JsonObject mjobt = (JsonObject) obj;
										if (ServiceError.noError(mjobt, true)) {

											if (mjobt.getJsonObject("data") == null) {
												Methods.showToast("查询订单状态失败");
											} else {
												final JsonObject object = mjobt
														.getJsonObject("data");
												// The id returned by the server replaces mOrderId,
												// so later requests use it.
												if (object.getString("id") != null) {
													mOrderId = object
															.getString("id");
												}
												// getNum is truncated to int; for example, 2.0
												// becomes 2.
												final int payStatus = (int) object
														.getNum("payStatus");

												if (getActivity() == null) {
													return;
												}
												getActivity().runOnUiThread(
														new Runnable() {

															@Override
															public void run() {
																// This local label shadows the field. Its codes
																// match upDateView, and a code outside 1–6 toasts an
																// empty string.
																String payStatusStr = "";
																switch (payStatus) {
																case 1:
																	payStatusStr = "活动支付成功";
																	break;

																case 2:
																	payStatusStr = "活动待支付";
																	break;
																case 3:
																	payStatusStr = "活动支付错误";
																	break;
																case 4:
																	payStatusStr = "活动支付取消";
																	break;

																case 5:
																	payStatusStr = "已退单";
																	break;
																case 6:
																	payStatusStr = "订单超时";
																	break;
																}
																Methods.showToast(payStatusStr);
																// The activity closes whatever the status, so the
																// user sees the outcome only through the toast.
																getActivity()
																		.finish();
															}
														});
											}

										}
									}
								}
							});
				}

			}
		}
		else if(requestCode==REQUEST_CODE){
			if(resultCode==Activity.RESULT_OK){
				getActivity().finish();
			}
		}
	}

	/**
	 * Checked in onActivityResult, where a RESULT_OK for this code finishes the activity.
	 */
	int REQUEST_CODE = 50;

	/**
	 * PaymentActivity is started under this code in onClick, and onActivityResult recognises it.
	 */
	private final int REQUEST_CODE_PAYMENT = 800;
}
