/*
 * Shows one order's details, fetched by the order id passed in the arguments, and lets the user
 * refund it, cancel it or resume its payment. onInitView binds the views and calls getOrderData.
 * The response is parsed into orderDetilData on the UI thread, and upDateView then sets the text
 * and visibility from payWay, orderStatus and orderType. onClick routes the three action controls
 * to a refund confirmation dialog, to cancleOrder, or to a re-pay request that opens the Ping++
 * PaymentActivity. onActivityResult queries the order's state, opens PayRestultFragment, and
 * closes the host activity when that screen returns OK. The fields payStatusStr and payWayStr, and
 * the text of mpay_btn, act as mode flags shared between the rendering and the click handling.
 */
package com.taldano.sports.fragment.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.data.CancleOrderInfo;
import com.taldano.sports.data.OrderDetilData;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.enroll.PayRestultFragment;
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
import com.meltavex.mobile.android.ui.RenrenConceptDialog;

import java.text.SimpleDateFormat;

/*订单详情*/
public class OrderDetailFragment extends BaseFragment implements View.OnClickListener{
	private TextView mOrderid;
	private TextView mPayStatus;
	private TextView mPrice;
	private TextView mPayWay;
	private TextView mPayTime;
	private TextView mOrderType;
	private RadioButton rb_pay_cancle;
	private RadioButton rb_pay_cancle2;
	private RadioButton rb_pay_continue;
	private RadioButton rb_pay_continue2;
	private RelativeLayout ll_pay_continue;
	
	private LinearLayout ll_pay;
	private LinearLayout ll_apply;
	private TextView o_name;
	private TextView o_nature;
	/**
	 * Label picked from the order's matchType code ("1", "2" or "3"); it is empty for any other
	 * code, so only the prefix string is shown.
	 */
	String matchTyeStr;
	private TextView o_team;
	private TextView o_session;
	private TextView o_site;
	private TextView tv_tuidan;
	private Button mpay_btn;
	
	/**
	 * Written by upDateView and by the refund success path; onClick opens the refund dialog only
	 * while this equals "支付成功".
	 */
	String payStatusStr = "";
	/**
	 * Set from the payWay code, and kept unchanged for unknown codes. The continue-payment click
	 * requires WeChat to be installed only when this is "微信支付".
	 */
	private String payWayStr = "";
	private TextView tv_ticket_name;
	private TextView tv_pay_num;
	private TextView tv_discountInfo;
    
	/**
	 * Shared span builder, reused for the discount text and for the red status text after a refund
	 * or cancel.
	 */
	SpannableStringBuilder style;
	
	/**
	 * Read from the "orderId" argument and sent with every request; the order-state query replaces
	 * it when the server returns an id.
	 */
	private String mOrderId;
	private SimpleDateFormat mFormat;
	/**
	 * Stays null until the detail response arrives, so the refund button does nothing before the
	 * first load.
	 */
	private OrderDetilData orderDetilData;
	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_order_detail;
	}

	@Override
	protected void onInitView() {
		mOrderId = getArguments().getString("orderId");
		mFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		
		mOrderType = (TextView) containerView.findViewById(R.id.tv_order_type);
		mOrderid = (TextView) containerView.findViewById(R.id.tv_order_id);
		mPayStatus = (TextView) containerView.findViewById(R.id.tv_pay_status);
		o_name = (TextView) containerView.findViewById(R.id.o_name);
		o_nature = (TextView) containerView.findViewById(R.id.o_nature);
		o_team = (TextView) containerView.findViewById(R.id.o_team);
		o_session = (TextView) containerView.findViewById(R.id.o_session);
		o_site = (TextView) containerView.findViewById(R.id.o_site);
		mPrice = (TextView) containerView.findViewById(R.id.tv_price);
		mPayWay = (TextView) containerView.findViewById(R.id.tv_payWay);
		mPayTime = (TextView) containerView.findViewById(R.id.tv_payTime);
		tv_tuidan = (TextView) containerView.findViewById(R.id.tv_tuidan);
		tv_ticket_name = (TextView) containerView.findViewById(R.id.tv_ticket_name);
		tv_pay_num = (TextView) containerView.findViewById(R.id.tv_pay_num);
		tv_discountInfo = (TextView) containerView.findViewById(R.id.tv_discountInfo);
		mpay_btn = (Button) containerView.findViewById(R.id.mpay_btn);
		ll_pay_continue = (RelativeLayout) containerView.findViewById(R.id.ll_pay_continue);
		ll_pay = (LinearLayout) containerView.findViewById(R.id.ll_pay);
		ll_apply = (LinearLayout) containerView.findViewById(R.id.ll_apply);
		rb_pay_continue = (RadioButton) containerView.findViewById(R.id.rb_pay_continue);
		rb_pay_cancle = (RadioButton) containerView.findViewById(R.id.rb_pay_cancle);
		// Only these three controls get this listener, and onClick switches on exactly their ids.
		rb_pay_continue.setOnClickListener(this);
		rb_pay_cancle.setOnClickListener(this);
		mpay_btn.setOnClickListener(this);
		TopActionBar topActionBar = (TopActionBar) containerView.findViewById(R.id.topactionbar);
		// Sets RESULT_OK before finishing, the same as onBackPressed, so the caller sees OK on
		// either exit path.
		topActionBar.setLeftButtonClickListener(new TopActionBar.OnLeftButtonClickListener() {
			@Override
			public void onLeftButtonClick(View v) {
			
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		});
		 // Called only after every view is bound, because the response handler writes into these
		 // views.
		 getOrderData();
	}
	@Override
	public boolean onBackPressed() {
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
		return super.onBackPressed();
	}
	//更新数据
	private void upDateView(OrderDetilData orderDetilData) {
		mOrderid.setText(orderDetilData.data.orderInfo.id);
		mPrice.setText(orderDetilData.data.orderInfo.price + "元");
		switch (orderDetilData.data.orderInfo.payWay) {
		case 1:
			// 微信支付
			payWayStr = "微信支付";
			break;
		case 2:
			// 系统支付
			payWayStr = "系统支付";
			break;
		case 3:
			// 参赛券支付
			payWayStr = "参赛券支付";
			break;
		case 4:
			// 支付宝支付
			payWayStr = "支付宝支付";
			break;
		default:
			break;
		}
		mPayWay.setText(payWayStr);
		
		// Both a null and an empty payTime display as an empty string.
		String time = TextUtils.isEmpty(orderDetilData.data.orderInfo.payTime) ? "" : orderDetilData.data.orderInfo.payTime;
		mPayTime.setText(time);
		switch (orderDetilData.data.orderInfo.orderStatus) {
		case 1:
			// 支付成功
			payStatusStr = "支付成功";
			mPayStatus.setText(payStatusStr);
			mPayStatus.setTextColor(Color.GREEN);
			tv_tuidan.setVisibility(View.GONE);
			mpay_btn.setVisibility(View.VISIBLE);
			// 当月报名只可退单一次
			if (orderDetilData.data.canBackOrder == 0) {
				mpay_btn.setBackgroundResource(R.drawable.green_radius_button_selector);
			}else {
				mpay_btn.setBackgroundResource(R.drawable.graya0_radius_button_normal);
			}
			// onClick compares this label against "我的参赛劵" to choose between refund and opening the
			// ticket list.
			mpay_btn.setText("退单");
			ll_pay_continue.setVisibility(View.GONE);
			break;
		case 2:
			// 待支付
			payStatusStr = "待支付";
			mPayStatus.setText(payStatusStr);
			mPayStatus.setTextColor(getResources().getColor(R.color.order_pay_wait));
			tv_tuidan.setVisibility(View.GONE);
			mpay_btn.setVisibility(View.GONE);
			ll_pay_continue.setVisibility(View.VISIBLE);
			break;
		case 3:
			// 支付失败
			payStatusStr = "支付失败";
			mPayStatus.setText(payStatusStr);
			mPayStatus.setTextColor(getResources().getColor(R.color.order_pay_fail));
			tv_tuidan.setVisibility(View.GONE);
			mpay_btn.setVisibility(View.GONE);
			ll_pay_continue.setVisibility(View.GONE);
			break;
		case 4:
			// 支付取消
			payStatusStr = "支付取消";
			mPayStatus.setText(payStatusStr);
			mPayStatus.setTextColor(getResources().getColor(R.color.stroke_gray_color));
			tv_tuidan.setVisibility(View.GONE);
			mpay_btn.setVisibility(View.GONE);
			ll_pay_continue.setVisibility(View.GONE);
			break;
		case 5:
			// 已退单
			payStatusStr = "已退单";
			mPayStatus.setText(payStatusStr);
			mPayStatus.setTextColor(getResources().getColor(R.color.stroke_gray_color));
			tv_tuidan.setVisibility(View.VISIBLE);
			mpay_btn.setVisibility(View.VISIBLE);
			mpay_btn.setBackgroundResource(R.drawable.green_radius_button_selector);
			// The label doubles as the mode switch read in onClick: a tap now opens
			// EntranceTicketFragment instead of the refund flow.
			mpay_btn.setText("我的参赛劵");
			ll_pay_continue.setVisibility(View.GONE);
			break;
		case 6:
			// 订单超时
			payStatusStr = "订单超时";
			mPayStatus.setText(payStatusStr);
			mPayStatus.setTextColor(getResources().getColor(R.color.stroke_gray_color));
			tv_tuidan.setVisibility(View.GONE);
			mpay_btn.setVisibility(View.GONE);
			ll_pay_continue.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// orderType 0 is an event entry fee. Any other value is treated as a ticket purchase,
		// which hides the refund button whatever the status branch set.
		if (orderDetilData.data.orderInfo.orderType == 0) {
			// 赛事报名费
		    ll_apply.setVisibility(View.VISIBLE);
		    ll_pay.setVisibility(View.GONE);
		    mOrderType.setText("赛事报名费");
		    
			OrderDetilData.Data.OrderInfo mEOrderData = orderDetilData.data.orderInfo;
			
			String evenName;
			// Each field line is a string-resource prefix plus the value; when the value is empty,
			// only the prefix is shown.
			if (!TextUtils.isEmpty(mEOrderData.eventName)) {
				 evenName = context.getString(R.string.o_name_text)+mEOrderData.eventName;
			}else {
				 evenName = context.getString(R.string.o_name_text);
			}
			
			String teamName;
			if (!TextUtils.isEmpty(mEOrderData.teamName)) {
				 teamName = context.getString(R.string.o_team_text)+mEOrderData.teamName;
			}else {
				 teamName = context.getString(R.string.o_team_text);
			}
			
			o_name.setText(evenName);
			o_team.setText(teamName);
			// Codes map as follows: "1" weekly arena match, "2" monthly final, "3" annual final.
			if (mEOrderData.matchType.equals("1")) {
				matchTyeStr = "周擂赛";
			}else if (mEOrderData.matchType.equals("2")) {
				matchTyeStr = "月度决赛";
			}else if (mEOrderData.matchType.equals("3")) {
				matchTyeStr = "年度决赛";
			}else {
				matchTyeStr = "";
			}
			String matchType = !TextUtils.isEmpty(matchTyeStr) ? context.getString(R.string.o_nature_text)+matchTyeStr : context.getString(R.string.o_nature_text);
			o_nature.setText(matchType);
			String fieldName = !TextUtils.isEmpty(mEOrderData.fieldName) ? context.getString(R.string.o_site_text)+mEOrderData.fieldName : context.getString(R.string.o_site_text);
			o_site.setText(fieldName);
			String playTime = !TextUtils.isEmpty(mEOrderData.playTime) ? context.getString(R.string.o_session_text)+mEOrderData.playTime : context.getString(R.string.o_session_text);
			o_session.setText(playTime);
		}else {
			//参赛券续费 隐藏相关内容
			tv_tuidan.setVisibility(View.GONE);
			mpay_btn.setVisibility(View.GONE);
			ll_apply.setVisibility(View.GONE);
		    ll_pay.setVisibility(View.VISIBLE);
		    mOrderType.setText("参赛劵费用");
		    tv_ticket_name.setText(!TextUtils.isEmpty(orderDetilData.data.orderInfo.cardName)?orderDetilData.data.orderInfo.cardName:"");
		    // Example: totalNum 10 and discount 2 render as "10张 (赠送2张)".
		    tv_pay_num.setText(orderDetilData.data.orderInfo.totalNum + "张"+" (赠送"+orderDetilData.data.orderInfo.discount+"张"+")");
		    if (!TextUtils.isEmpty(orderDetilData.data.orderInfo.discountInfo)) {
		    	style = new SpannableStringBuilder(orderDetilData.data.orderInfo.discountInfo);
				 // Colours everything except the last four characters red. For a 10-character
				 // discountInfo, characters 0 to 5 are red and the final four keep the default
				 // colour.
				 style.setSpan(new ForegroundColorSpan(Color.RED),0,orderDetilData.data.orderInfo.discountInfo.length()-4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				 tv_discountInfo.setText(style); 
			}
		    
		}
	}
	/**
	 * Acts only on a JsonObject response. The progress bar is dismissed before the activity check
	 * so the spinner never stays up. Parsing happens inside the UI runnable, so orderDetilData is
	 * set just before the views that onClick depends on are refreshed.
	 */
	INetResponse getOrderResponse = new INetResponse() {
		@Override
		public void response(INetRequest req, JsonValue obj) {
			if (obj instanceof JsonObject) {
				final JsonObject orderDataObject = (JsonObject)obj;
				if (ServiceError.noError(orderDataObject)) {
					dismissProgressBar();
					if (getActivity() == null) {
						return;
					}
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							orderDetilData = gson.fromJson(orderDataObject.toJsonString(), OrderDetilData.class);
							if (orderDetilData != null) {
								upDateView(orderDetilData);
							}
						}
					});
				}else{
					dismissProgressBar();
				}
			}
		}
	};
	/**
	 * Request code for PayRestultFragment; when that screen returns RESULT_OK, this fragment
	 * finishes its activity with RESULT_OK as well.
	 */
	int REQUEST_CODE = 50;
	
	/**
	 * 订单信息
	 */
	private void getOrderData() {
		// The body is {"orderId": mOrderId}, posted to /order/orderInfo.do.
		JsonObject mJsonObject = new JsonObject();
		mJsonObject.put("orderId", mOrderId);
		showProgressBar();
		ServiceProvider.sendUferInfoPostRequest("/order/orderInfo.do", mJsonObject, getOrderResponse);
	}
	
	/**
	 * 退单
	 * @param orderId
	 */
	private void chargeBackOrder(String orderId) {
		// On success, this replaces orderDetilData with the refund response parsed as
		// OrderDetilData. It then switches the UI straight to the refunded state, with the same
		// visibility as status 5 but red status text, without fetching the order again.
		ServiceProvider.chargeBackOrder(orderId, new INetResponse() {
			
			@Override
			public void response(INetRequest req, JsonValue obj) {
				if (obj instanceof JsonObject) {
					JsonObject mJsonObject = (JsonObject) obj;
					if (ServiceError.noError(mJsonObject)) {
						dismissProgressBar();
						orderDetilData = gson.fromJson(mJsonObject.toJsonString(), OrderDetilData.class);
						if (getActivity() == null) {
							return;
						}
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Methods.showToast("退单成功");
								// Updating payStatusStr together with the button label makes the
								// next tap open the ticket list rather than the refund dialog.
								payStatusStr = "已退单";
								style = new SpannableStringBuilder(payStatusStr);
								 style.setSpan(new ForegroundColorSpan(Color.RED),0,payStatusStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								 mPayStatus.setText(style);
								tv_tuidan.setVisibility(View.VISIBLE);
								mpay_btn.setVisibility(View.VISIBLE);
								mpay_btn.setBackgroundResource(R.drawable.green_radius_button_selector);
								mpay_btn.setText("我的参赛劵");
								ll_pay_continue.setVisibility(View.GONE);
							}
						});
						
					}else{
						dismissProgressBar();
					}
				}
			}
		});
	}
	/**
	 * 取消订单状态请求
	 */
	private void cancleOrder(String orderId) {
		// On success, this shows a red "支付取消" and hides every action control, matching the
		// visibility of status 4. payStatusStr is left as it was.
		ServiceProvider.cancleOrder(orderId, new INetResponse() {
			
			@Override
			public void response(INetRequest req, JsonValue obj) {
				if (obj instanceof JsonObject) {
					JsonObject mJsonObject = (JsonObject) obj;
					if (ServiceError.noError(mJsonObject)) {
						dismissProgressBar();
						final CancleOrderInfo info = gson.fromJson(mJsonObject.toJsonString(), CancleOrderInfo.class);
						if (getActivity() == null) {
							return;
						}
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								String str = "支付取消";
								style = new SpannableStringBuilder(str);
								 style.setSpan(new ForegroundColorSpan(Color.RED),0,str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								 mPayStatus.setText(style);
								tv_tuidan.setVisibility(View.GONE);
								mpay_btn.setVisibility(View.GONE);
								ll_pay_continue.setVisibility(View.GONE);
							}
						});
						
					}else{
						dismissProgressBar();
					}
				}
			}
		});
	}
	/**
	 * Builds a confirmation dialog that cannot be dismissed by touching outside it. Confirming
	 * sends the refund request, and the cancel button just dismisses the dialog.
	 */
	private void showBackmDialog() {
		com.meltavex.mobile.android.ui.RenrenConceptDialog.Builder builder = new com.meltavex.mobile.android.ui.RenrenConceptDialog.Builder(getActivity());
		final RenrenConceptDialog dialog = builder.create();
		dialog.setOkBtnVisibility(true);
		  
		String mess = context.getString(R.string.message_tuidan);
		dialog.setMessage(mess,16,getResources().getColor(R.color.black));
		dialog.setTitle("是否要退单", 18, getResources().getColor(R.color.red_normal));
		dialog.setPositiveButton(getString(R.string.confirm1), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//确认后发起退单请求
				if (!mOrderId.equals("")) {
					chargeBackOrder(mOrderId);
				}
			}
		});
		dialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setmDividerBg(getResources().getColor(R.color.transparent));
		dialog.setBtnDividerVisibility(false);
		dialog.setCanceledOnTouchOutside(false);
		
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mpay_btn:
			// 退单
			if ("我的参赛劵".equals(mpay_btn.getText().toString())) {
				TerminalActivity.showFragment(getActivity(), EntranceTicketFragment.class, null);
			}else {
				
				if (orderDetilData != null) {
					// Code 1 means one refund per month was already used, and code 2 means it is
					// match day. Any other value opens the dialog, but only while the displayed
					// status is a successful payment.
					if (orderDetilData.data.canBackOrder == 1) {
					// 当月报名只可退单一次
					Methods.showToast("当月报名只可退单一次");
					}else if (orderDetilData.data.canBackOrder == 2) {
						Methods.showToast("比赛当天不可退单");
					}else{
						if (payStatusStr.equals("支付成功")) {
							showBackmDialog();
						}
					}
				}
			}
			break;
		case R.id.rb_pay_cancle:
			//取消订单
			cancleOrder(mOrderId);
			
			break;
		case R.id.rb_pay_continue:
			//继续付款------还没付钱
			if ("微信支付".equals(payWayStr) && !WeixinThirdManager
					.getIncetance().isInstallWX()) {
				Methods.showToast("您未安装微信");
				return;
			}
			// The server returns a charge object under "data", which is handed as a JSON string to
			// Ping++ PaymentActivity under its CHARGE extra. If the response has an error or no
			// data, nothing is shown.
			ServiceProvider.ticketRePay(mOrderId, new INetResponse() {
				
				@Override
				public void response(INetRequest req, JsonValue obj) {
					if (obj instanceof JsonObject) {
						final JsonObject mjobt = (JsonObject) obj;
						if (ServiceError.noError(mjobt,true)) {
							JsonObject object = mjobt.getJsonObject("data");
							if (object != null) {
								final JsonObject finalObject = object;
								if (getActivity() == null) {
									return;
								}
								getActivity().runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										Log.i("charge", finalObject.toJsonString());
										Intent intent = new Intent(getActivity(), PaymentActivity.class);
										intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE",
												finalObject.toJsonString());
										startActivityForResult(intent, REQUEST_CODE_PAYMENT);
									}
								});
								
							}
						}

				}

			}
		});
			break;
			
		default:
			break;
		}
	}
	/**
	 * Kept distinct from REQUEST_CODE (50) so onActivityResult can tell the payment screen's
	 * return from the result page's return.
	 */
	private final int REQUEST_CODE_PAYMENT = 800;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 支付页面返回处理
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
				if ("cancel".equals(result)) {
					return;
				}
				showProgressBar();
				ServiceProvider.getOrderState(mOrderId, new INetResponse() {
					
					@Override
					public void response(INetRequest req, JsonValue obj) {
						dismissProgressBar();
						if (obj instanceof JsonObject) {
							JsonObject mjobt = (JsonObject) obj;
							if (ServiceError.noError(mjobt,true)) {
								// A successful response without a "data" object produces a toast
								// and no navigation.
								if (mjobt.getJsonObject("data") == null) {
									Methods.showToast("查询订单状态失败");
								}else{
									JsonObject object = mjobt.getJsonObject("data");
									// Keeps the current id unless the server supplies one, and the
									// result page receives whichever id is kept.
									if (object.getString("id") != null) {
										mOrderId =  object.getString("id");
									}
									
									// The numeric payStatus is narrowed to int before it is put in
									// the bundle for PayRestultFragment.
									final int	payStatus = (int) (object
											.getNum("payStatus"));
									
									if (getActivity() == null) {
										return;
									}
									getActivity().runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											// 跳转支付结果页
											Bundle bundle = new Bundle();
											bundle.putString("orderId", mOrderId);
											bundle.putInt("payStatus", payStatus);
											// Opens the result page under REQUEST_CODE, whose
											// return is handled in the branch below.
											TerminalActivity.showFragmentForResult(getActivity(), PayRestultFragment.class, bundle, REQUEST_CODE,true);
										}
									});
								
								}
								
							}
						}
						
					}
				});
				
			}
		}else if (requestCode == REQUEST_CODE) {
			// An OK from the result page closes this screen too and passes RESULT_OK up to its
			// caller.
			if (resultCode == Activity.RESULT_OK) {
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
			
		}
		
	}
}
