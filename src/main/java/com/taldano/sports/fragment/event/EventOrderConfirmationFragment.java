/*
 * Confirms an event order and takes payment for it. onInitView fills in the name, date, site and
 * price from a JsonObject passed as the "data" argument, or shows a toast and finishes the
 * activity when that is missing. Tapping a pay button removes its listener to block repeat taps.
 * submitpost then creates the order, requests a payment charge for the returned order id and opens
 * PaymentActivity. The failure branches put the listener back for the chosen pay way.
 * onActivityResult finishes on cancel; otherwise it queries the order state, shows a toast with
 * the status and finishes.
 */
package com.taldano.sports.fragment.event;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.data.OConfirmationBean;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.enroll.EnrollOrderFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.TopActionBar;
import com.taldano.sports.wxapi.WeixinThirdManager;
import com.pingplusplus.android.PaymentActivity;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.network.talk.db.orm.util.Log;

public class EventOrderConfirmationFragment extends BaseFragment implements
		View.OnClickListener {

	private final String TAG = "OrderConfirmationFragment";
	/**
	 * Paths relative to the server used by ServiceProvider.sendPostRequest; this one returns the
	 * payment charge for an existing order.
	 */
	private static final String Participating_securities_URL = "/order/pay.do";
	private static final String orderSubmit = "/order/activityOrderApply.do";
	protected static String Team_demandId_URL = "/schedule/apply.do";
	/**
	 * Must match the check in onActivityResult, which ignores results for any other request code.
	 */
	private final int REQUEST_CODE_PAYMENT = 800;

	private TextView o_name, o_session, o_site, p_cost;

	private Button aliPay_btn, weChatPay_btn;

	/**
	 * Set from the order-creation reply in submitpost, possibly replaced by the state reply, and
	 * used by getOrderState after payment.
	 */
	private String orderId = "";

	private String teamIdStr, itemIdStr = "";

	/**
	 * Set to 4 or 1 just before submitpost; the network callbacks read this field, not their
	 * parameter, to decide which button to re-enable.
	 */
	private int payWay = 3;

	private String userid;
	private int eventId = UserInfo.getInstance().getEventId();
	private String matchTyeStr = "";

	/**
	 * The user id is taken once, at construction, and sent with the order.
	 */
	public EventOrderConfirmationFragment() {
		userid = UserInfo.getInstance().getCurrentUserId();
	}

	@Override
	protected int onSetContainerViewId() {
		return R.layout.f_event_confirmation;
	}

	@Override
	protected void onInitView() {
		((TopActionBar)containerView.findViewById(R.id.mTopActionBar)).setTitle(context.getString(R.string.enroll_confirmationtext_titile));
		
		// Event id 1 gets a different agreement text resource; every other id shares the default
		// one.
		if(eventId == 1){
			((TextView)containerView.findViewById(R.id.agreeAgreement_tv)).setText(Html.fromHtml(context.getString(R.string.agreeAgreement_text_bas)));
		}else{
			((TextView)containerView.findViewById(R.id.agreeAgreement_tv)).setText(Html.fromHtml(context.getString(R.string.agreeAgreement_text)));
		}
		o_name = (TextView) containerView.findViewById(R.id.o_name);
		o_session = (TextView) containerView.findViewById(R.id.o_session);
		o_site = (TextView) containerView.findViewById(R.id.o_site);
		p_cost = (TextView) containerView.findViewById(R.id.p_cost);

		aliPay_btn = (Button) containerView.findViewById(R.id.aliPay_btn);
		weChatPay_btn = (Button) containerView.findViewById(R.id.weChatPay_btn);
		((TextView)containerView.findViewById(R.id.agreeAgreement_tv)).setOnClickListener(this);
		initSendpost();

	}

	@Override
	public void onStart() {
		// Attached in onStart rather than onInitView, so both buttons are enabled again whenever
		// the fragment restarts, for example after returning from PaymentActivity.
		weChatPay_btn.setOnClickListener(this);
		aliPay_btn.setOnClickListener(this);
		super.onStart();
	}

	private void initSendpost() {
		String activity_addr = "";
		String activity_date = "";
		String activity_id = "";
		String activity_title = "";
		int price = 0;
		// Requires a Serializable JsonObject under "data"; keys missing from it leave the
		// empty-string or 0 defaults.
		if (getArguments() != null && getArguments().containsKey("data") && getArguments().getSerializable("data") instanceof JsonObject) {
			JsonObject object = (JsonObject) getArguments().getSerializable("data");
			if (object.containsKey("activity_addr")) {
				activity_addr = object.getString("activity_addr");
			}
			if (object.containsKey("price")) {
				// The double is truncated by the cast, so 99.9 becomes 99.
				price = (int) object.getNumDouble("price");
			}

			if (object.containsKey("activity_date")) {
				activity_date = object.getString("activity_date");
			}
			if (object.containsKey("activity_id")) {
				activity_id = object.getString("activity_id");
			}
			if (object.containsKey("activity_title")) {
				activity_title = object.getString("activity_title");
			}
			o_name.setText(context.getString(R.string.a_name_text) + activity_title);
			o_session.setText(context.getString(R.string.a_time_text) + activity_date);
			o_site.setText(context.getString(R.string.a_site_text) + activity_addr);
			SpannableString spannableString = new SpannableString(context.getString(R.string.p_cost_text) + price + "元");
			// Index 4 skips the first four characters of the label, and length - 1 leaves out the
			// trailing 元. With a four-character label and price 120, only "120" turns red.
			spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 4, spannableString.length() - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			p_cost.setText(spannableString);
			
		} else {
			Methods.showToast("数据异常");
			getActivity().finish();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aliPay_btn:
			// Removing the listener before the request stops a double tap from creating two
			// orders.
			aliPay_btn.setOnClickListener(null);
			payWay = 4;
			submitpost(payWay);
			break;
		case R.id.weChatPay_btn:
			// WeChat payment proceeds only if the app is installed; otherwise the button stays
			// active.
			boolean mis = WeixinThirdManager.getIncetance().isInstallWX();
			if (!mis) {
				Methods.showToast("您未安装微信");
			} else {
				weChatPay_btn.setOnClickListener(null);
				payWay = 1;
				submitpost(payWay);
			}
			break;
		case R.id.agreeAgreement_tv:
			TerminalActivity.showFragment(getActivity(), EnrollOrderFragment.class, null);
			break;
		default:
			break;
		}
	}

	/**
	 * 提交活动订单，成功后请求支付凭据并打开支付页面
	 * 
	 * @param payWayStr 支付方式 (1 微信, 4 支付宝)
	 */
	private void submitpost(final int payWayStr) {
		// Sends the event id, the pay way as a number and the user id.
		JsonObject paramJo = new JsonObject();
		paramJo.put("activityId", eventId);
		paramJo.put("payWay", payWayStr);
		paramJo.put("userId", userid);

		ServiceProvider.sendPostRequest(orderSubmit, paramJo, new INetResponse() {

			@Override
			public void response(INetRequest req, JsonValue obj) {
				if (obj instanceof JsonObject) {
					JsonObject mjobt = (JsonObject) obj;
					Log.i("OrderPay", "'''''''''''''''''''''''''");
					if (ServiceError.noError(mjobt, true)) {

						// A success reply without data ends the flow and re-enables the button,
						// with no charge requested.
						if (mjobt.getJsonObject("data") == null) {
							if (payWay == 4) {
								aliPay_btn.setOnClickListener(EventOrderConfirmationFragment.this);
							} else if (payWay == 1) {
								weChatPay_btn.setOnClickListener(EventOrderConfirmationFragment.this);
							}
						} else {
							// The id parsed here becomes orderId, used for the charge request now
							// and the state query after payment.
							OConfirmationBean mOConfirmationBean = new Gson().fromJson(mjobt.getJsonObject("data").toJsonString(),
									OConfirmationBean.class);
							orderId = mOConfirmationBean.id;
							JsonObject paramJo = new JsonObject();
							paramJo.put("orderId", orderId);
							// Unlike the order request, this call sends the pay way as a string.
							paramJo.put("payWay", String.valueOf(payWayStr));
							ServiceProvider.sendPostRequest(Participating_securities_URL, paramJo, new INetResponse() {

								@Override
								public void response(INetRequest req, final JsonValue obj) {
									if (obj instanceof JsonObject) {
										JsonObject mjobt = (JsonObject) obj;
										if (ServiceError.noError(mjobt, true)) {
											// The data object is the charge itself, handed to
											// PaymentActivity as a JSON string under its CHARGE
											// extra.
											final JsonObject object = mjobt.getJsonObject("data");

											if (object != null) {
												if (getActivity() == null) {
													return;
												}
												getActivity().runOnUiThread(new Runnable() {

													@Override
													public void run() {
														Intent intent = new Intent(getActivity(), PaymentActivity.class);
														intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", object.toJsonString());
														startActivityForResult(intent, REQUEST_CODE_PAYMENT);
													}
												});
												// Returning skips the re-enable below, so the button
												// stays inactive while the payment page is open.
												return;
											}
										}

									}
									// Reached when the charge reply is not a JSON object, fails
									// noError or has no data.
									if (payWay == 4) {
										aliPay_btn.setOnClickListener(EventOrderConfirmationFragment.this);
									} else if (payWay == 1) {
										weChatPay_btn.setOnClickListener(EventOrderConfirmationFragment.this);
									}
								}

							});
						}
					} else {
						// The order request failed noError, so the tapped button is made usable
						// again.
						if (payWay == 4) {
							aliPay_btn.setOnClickListener(EventOrderConfirmationFragment.this);
						} else if (payWay == 1) {
							weChatPay_btn.setOnClickListener(EventOrderConfirmationFragment.this);
						}
					}

				}

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 支付页面返回处理
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				// A pay_result of "cancel" closes the screen at once; any other value, including a
				// failure, is checked against the server's order state.
				String result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
				if ("cancel".equals(result)){
					getActivity().finish();
				} else {
					showProgressBar();
					// The progress bar shown here is dismissed first thing in the callback,
					// whatever the reply.
					ServiceProvider.getOrderState(orderId, new INetResponse() {

						@Override
						public void response(INetRequest req, JsonValue obj) {
							dismissProgressBar();
							if (obj instanceof JsonObject) {
								JsonObject mjobt = (JsonObject) obj;
								if (ServiceError.noError(mjobt, true)) {
									if (mjobt.getJsonObject("data") == null) {
										Methods.showToast("查询订单状态失败");
									} else {
										JsonObject object = mjobt.getJsonObject("data");
										if (object.getString("id") != null) {
											orderId = object.getString("id");
										}
										// Status codes 1 to 6 map to paid, awaiting payment,
										// payment error, cancelled, refunded and timed out; any
										// other code leaves an empty toast text.
										final int payStatus = (int) object.getNum("payStatus");
										if (getActivity() == null) {
											return;
										}
										getActivity().runOnUiThread(new Runnable() {

											@Override
											public void run() {
												String payStatusStr = "";
												switch (payStatus) {
												case 1:
													payStatusStr = "支付成功";
													break;
												case 2:
													payStatusStr = "待支付";
													break;
												case 3:
													payStatusStr = "支付错误";
													break;
												case 4:
													payStatusStr = "支付取消";
													break;
												case 5:
													payStatusStr = "已退单";
													break;
												case 6:
													payStatusStr = "订单超时";
													break;
												default:
													break;
												}
												Methods.showToast(payStatusStr);
												// The screen closes after the toast, whatever the
												// status turned out to be.
												getActivity().finish();
												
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
	}

}
