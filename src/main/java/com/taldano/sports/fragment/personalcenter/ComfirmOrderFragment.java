/*
 * Lets the user pick how many entry tickets to buy (0 to 100), shows the bonus tickets a
 * buy-N-get-M discount adds and the total price, then pays through the Ping++ PaymentActivity.
 * onInitView binds the views and a text watcher, and onLoadNetworkData loads the ticket entry for
 * eventId into data along with its discount. The ± buttons and the watcher keep ticketNum,
 * ticketNum1 and the two labels in step. paySubmit creates the order and requests a charge, and
 * onActivityResult queries the order state and then either finishes or opens the pay result
 * screen.
 */
package com.taldano.sports.fragment.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.data.EntranceTickInfo;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.enroll.PayRestultFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.SettingManager;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.NetErrorView;
import com.taldano.sports.view.TopActionBar;
import com.taldano.sports.wxapi.WeixinThirdManager;
import com.pingplusplus.android.PaymentActivity;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.utils.AppInfo;

import java.util.List;

/**
 * 确认购票详情；
 * 
 */
public class ComfirmOrderFragment extends BaseFragment implements
		View.OnClickListener, View.OnTouchListener {

	private ImageView iv_ticket;
	private EditText et_ticket_num;
	private Button bt_alopay;

	private TextView tv_available_ticket;
	private TextView tv_privilege;
	private TextView tv_total;
	private LinearLayout ib_add;
	private LinearLayout ib_minus;
	private LinearLayout ll_payway;
	private LinearLayout ll_comfirm_order;
	private Button bt_weixin_pay;

	private TopActionBar topactionbar;

	/**
	 * Bonus tickets, computed as discountM * (ticketNum / discountN) with integer division, and 0
	 * when the entry has no discount.
	 */
	int ticketNum1 = 0;
	/**
	 * Paid ticket count; the watcher and both buttons clamp it to 100, and an empty field makes it
	 * 0.
	 */
	private int ticketNum = 1;

	private String teamId = "";
	private String memberType;
	private static final int COMFIRM_ORDER_RESULT = 101;
	/**
	 * Ticket entry chosen for eventId; it stays null until loaded, so price use is guarded and
	 * paySubmit refuses to run without it.
	 */
	private EntranceTickInfo.Data data = null;
	/**
	 * discountN and discountM are both 0 when the entry is not discounted, and the zero check on
	 * discountN keeps the divisions from running then.
	 */
	private int discountN;
	private int discountM;
	/**
	 * Set from the order created in paySubmit and read by getOrderState after payment.
	 */
	String orderId;
	private boolean isBuyTicket;
	private int eventId;

	/**
	 * Request code for PayRestultFragment; RESULT_OK under it closes this activity too.
	 */
	int REQUEST_CODE = 50;
	private final int REQUEST_CODE_PAYMENT = 800;

	private RelativeLayout defaultView;

	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_confirm_order;
	}

	@Override
	protected void onInitView() {
		// eventId 1 selects the basketball image and the first ticket entry; any other value
		// selects football and the second entry.
		eventId = getArguments().getInt("eventId");
		if (null != getArguments().getString("teamId")) {
			teamId = getArguments().getString("teamId");
		}
		if (null != getArguments()) {
			isBuyTicket = getArguments().getBoolean("buyTickt", false);
		}
		iv_ticket = (ImageView) containerView.findViewById(R.id.iv_quan);
		if (eventId == 1) {
			iv_ticket.setBackgroundResource(R.drawable.basketball_quan);
		} else {
			iv_ticket.setBackgroundResource(R.drawable.football_quan);
		}
		et_ticket_num = (EditText) containerView
				.findViewById(R.id.et_ticket_num);
		tv_available_ticket = (TextView) containerView
				.findViewById(R.id.tv_available_ticket);
		tv_privilege = (TextView) containerView
				.findViewById(R.id.tv_privilege);
		tv_total = (TextView) containerView.findViewById(R.id.tv_total);
		ib_add = (LinearLayout) containerView.findViewById(R.id.ib_add);
		ib_minus = (LinearLayout) containerView.findViewById(R.id.ib_minus);
		bt_alopay = (Button) containerView.findViewById(R.id.bt_alopay);
		bt_weixin_pay = (Button) containerView.findViewById(R.id.bt_weixin_pay);
		ll_comfirm_order = (LinearLayout) containerView
				.findViewById(R.id.ll_comfirm_order);
		ll_payway = (LinearLayout) containerView.findViewById(R.id.ll_payway);
		defaultView = (RelativeLayout) containerView
				.findViewById(R.id.default_view);

		// The error view lives inside defaultView, and tapping its reload text reruns
		// onLoadNetworkData.
		NetErrorView netErrorView = new NetErrorView(getActivity());
		netErrorView.findViewById(R.id.list_network_error_reload_tv)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onLoadNetworkData();
					}
				});
		defaultView.addView(netErrorView);

		ib_add.setOnClickListener(this);
		ib_minus.setOnClickListener(this);
		bt_alopay.setOnClickListener(this);
		bt_weixin_pay.setOnClickListener(this);

		// Restores the cursor that onClick hides.
		et_ticket_num.setOnTouchListener(this);

		et_ticket_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the field rather than s; setText("100") below fires this watcher again,
				// but 100 is not above 100, so the nesting stops there.
				String etString = et_ticket_num.getText().toString().trim();
				if (!TextUtils.isEmpty(etString)) {
					ticketNum = Integer.parseInt(etString);
					if (ticketNum > 100) {
						et_ticket_num.setText("100");
						ticketNum = 100;
					}
					if (discountN == 0) {
						ticketNum1 = 0;
					} else {
						// Example: discountN 3, discountM 1, 7 typed gives 1 * (7 / 3) = 2 bonus
						// tickets, so the label shows 9.
						ticketNum1 = discountM * (ticketNum / discountN);
					}
				} else {
					ticketNum = 0;
					ticketNum1 = 0;
				}

				// 票价尚未加载时不计算总价
				if (data != null) {
					tv_total.setText(getResources().getString(R.string.fees_total,
							ticketNum * data.price));
				}
				tv_available_ticket.setText(getResources().getString(
						R.string.available_tickets, ticketNum + ticketNum1));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Posts to the UI handler so it can be called from any thread.
	 */
	public void hideDefaultView() {
		AppInfo.getUIHandler().post(new Runnable() {

			@Override
			public void run() {
				defaultView.setVisibility(View.GONE);

			}
		});
	}

	public void showDefaultView() {
		AppInfo.getUIHandler().post(new Runnable() {

			@Override
			public void run() {
				defaultView.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onLoadNetworkData() {
		ServiceProvider.queryTicket(UserInfo.getInstance().getCurrentUserId(),
				new INetResponse() {

					@Override
					public void response(INetRequest req, JsonValue obj) {
						if (obj instanceof JsonObject) {
							final JsonObject jsonObject = (JsonObject) obj;
							final EntranceTickInfo mEntranceTickInfo = gson
									.fromJson(jsonObject.toJsonString(),
											EntranceTickInfo.class);
							// Code -98 shows the error view before the general error check runs.
							if (-98 == mEntranceTickInfo.code) {
								showDefaultView();
							}
							if (ServiceError.noError(jsonObject, true)) {
								if (getActivity() == null) {
									return;
								}
								getActivity().runOnUiThread(new Runnable() {

									@Override
									public void run() {
										hideDefaultView();
										List<EntranceTickInfo.Data> dataList = mEntranceTickInfo.data;
										// Index 0 is needed for eventId 1 and index 1 otherwise; a
										// shorter list returns with data still null after the
										// error view is hidden.
										if (dataList == null || dataList.size() <= (eventId == 1 ? 0 : 1)) {
											return;
										}

										if (eventId == 1) {
											data = dataList.get(0);
										} else {
											data = dataList.get(1);
										}

										// Only an entry with isDiscount 1 supplies discount values
										// and a rule text.
										if (data.isDiscount == 1) {
											discountN = data.discountN;
											discountM = data.discountM;
											tv_privilege.setText(data.ruleDesc);
										} else {
											discountN = 0;
											discountM = 0;
										}
										// Shows data.price, the total for a single ticket, until
										// the count changes.
										tv_total.setText(getResources()
												.getString(
														R.string.fees_total,
														data.price));
									}
								});
							}
						}
					}
				});
	}

	@Override
	public boolean onBackPressed() {
		// Back reports RESULT_OK to the hosting activity and closes it.
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
		return super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// An empty field is first written as "0" so the parseInt below has a number; that setText
		// also runs the watcher.
		if (et_ticket_num.getText().toString().trim().equals("")) {
			et_ticket_num.setText("0");
			ticketNum1 = 0;
		}
		ticketNum = Integer
				.parseInt(et_ticket_num.getText().toString().trim());
		// Button use hides the cursor, and onTouch shows it again on the next tap in the field.
		et_ticket_num.setCursorVisible(false);
		switch (v.getId()) {
		case R.id.ib_minus:
			// Above 100 clamps to 100 and breaks without decrementing; 0 or less stays 0;
			// otherwise the count drops by one.
			if (ticketNum > 100) {
				et_ticket_num.setText("100");
				ticketNum = 100;
				if (discountN == 0) {
					ticketNum1 = 0;
				} else {
					ticketNum1 = discountM * (100 / discountN);
				}
				break;
			} else if (ticketNum <= 0) {
				et_ticket_num.setText("0");
				ticketNum = 0;
				ticketNum1 = 0;
			} else {
				ticketNum--;
				et_ticket_num.setText(ticketNum + "");
			}
			// Recomputed only when both discount values are positive. Example with N 3, M 1: going
			// from 4 to 3 gives 1 * (3 / 3) = 1 bonus.
			if (discountN > 0 && discountM > 0) {
				ticketNum1 = discountM * (ticketNum / discountN);
			}

			break;
		case R.id.ib_add:
			// Below 100 the count goes up by one; at 100 it stays 100. Example with N 2, M 1:
			// going from 3 to 4 gives 1 * (4 / 2) = 2 bonus.
			if (ticketNum < 100) {
				ticketNum++;
				if (discountN > 0 && discountM > 0) {
					ticketNum1 = discountM * (ticketNum / discountN);

				} else {
					ticketNum1 = 0;
				}
				et_ticket_num.setText(ticketNum + "");
			} else {
				et_ticket_num.setText("100");
				ticketNum = 100;
				if (discountN == 0) {
					ticketNum1 = 0;
				} else {
					ticketNum1 = discountM * (100 / discountN);
				}
			}
			break;

		case R.id.bt_alopay:
			// Both pay buttons refuse a zero or empty count before any request.
			if (ticketNum == 0) {
				Methods.showToast("购买的参赛劵数量不能为0");
				break;
			} else if (et_ticket_num.getText().toString().trim().equals("")) {
				Methods.showToast("购买的参赛劵数量不能为空");
				break;
			}
			// The Alipay-labelled button sends pay way 4.
			paySubmit(4);
			break;
		case R.id.bt_weixin_pay:
			if (ticketNum == 0) {
				Methods.showToast("购买的参赛劵数量不能为0");
				break;
			} else if (et_ticket_num.getText().toString().trim().equals("")) {
				Methods.showToast("购买的参赛劵数量不能为空");
				break;
			}
			// Returns rather than breaks, so the labels below are not refreshed on this path.
			if (!WeixinThirdManager.getIncetance().isInstallWX()) {
				Methods.showToast("您未安装微信");
				return;
			}
			// 微信选择传1
			paySubmit(1);
			break;
		}
		// 票价尚未加载时不计算总价
		if (data != null) {
			tv_total.setText(getResources().getString(R.string.fees_total,
					ticketNum * data.price));
		}
		tv_available_ticket.setText(getResources().getString(
				R.string.available_tickets, ticketNum + ticketNum1));

	}

	// 购票，并且调用接口
	private void paySubmit(final int payway) {
		// Needs stored team info for this user and eventId whose first element is a non-empty team
		// id, and needs data loaded. buyTicket creates the order from the paid count, the bonus
		// count, the ticket id and the team. Its data.id becomes orderId, and buyTicketPay returns
		// the charge object passed to PaymentActivity. Every response outcome of this chain
		// dismisses the progress bar.
		String[] teamIdStr = SettingManager
				.getInstance()
				.getTeamInfoString(UserInfo.getInstance().getCurrentUserId(),
						eventId);
		if (null == teamIdStr || TextUtils.isEmpty(teamIdStr[0])) {
			Methods.showToast("请核实球队信息");
			return;
		}
		if (data == null) {
			Methods.showToast("参数错误");
			return;
		}
		teamId = teamIdStr[0];
		showProgressBar();
		ServiceProvider.buyTicket(ticketNum, ticketNum1, data.id, teamId,
				new INetResponse() {

					@Override
					public void response(INetRequest req, JsonValue obj) {
						if (obj instanceof JsonObject) {
							final JsonObject jsonObject = (JsonObject) obj;
							if (ServiceError.noError(jsonObject, true)) {
								if (jsonObject.getJsonObject("data") == null) {
									dismissProgressBar();
									Methods.showToast("获取订单信息失败");
									return;
								}
								final JsonObject object = jsonObject
										.getJsonObject("data");
								// The numeric order id is cast to int, then turned into a string.
								orderId = "" + (int) object.getNum("id");

								ServiceProvider.buyTicketPay(orderId, payway,
										new INetResponse() {

											@Override
											public void response(
													INetRequest req,
													JsonValue obj) {
												dismissProgressBar();
												if (obj instanceof JsonObject) {
													final JsonObject mjobt = (JsonObject) obj;
													if (ServiceError.noError(
															mjobt, true)) {
														final JsonObject object = mjobt
																.getJsonObject("data");
														if (null != object) {
															final JsonObject finalObject = object;
															if (getActivity() == null) {
																return;
															}
															getActivity()
																	.runOnUiThread(
																			new Runnable() {

																				@Override
																				public void run() {
																					// 调用支付SDK
																					Intent intent = new Intent(
																							getActivity(),
																							PaymentActivity.class);
																					// Extra key under which PaymentActivity expects the
																					// charge JSON.
																					intent.putExtra(
																							"com.pingplusplus.android.PaymentActivity.CHARGE",
																							finalObject
																									.toJsonString());
																					startActivityForResult(
																							intent,
																							REQUEST_CODE_PAYMENT);
																				}
																			});
														}
													}
												}
											}
										});
							} else {
								dismissProgressBar();
							}
						} else {
							dismissProgressBar();
						}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// PaymentActivity's pay_result is checked; any value but "cancel" queries the order state.
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				data.getExtras().getString("error_msg");
				data.getExtras().getString("extra_msg");
				if (!"cancel".equals(result)) {
					showProgressBar();
					ServiceProvider.getOrderState(orderId,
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
												return;
											}
											final JsonObject object = mjobt
													.getJsonObject("data");
											// An id returned with the state replaces orderId when
											// present.
											if (object.getString("id") != null) {
												orderId = object
														.getString("id");
											}
											final int payStatus = (int) object
													.getNum("payStatus");
											if (getActivity() == null) {
												return;
											}
											getActivity().runOnUiThread(
													new Runnable() {

														@Override
														public void run() {
															// When opened with buyTickt true, the activity
															// finishes with RESULT_OK. Otherwise it opens
															// PayRestultFragment with orderId and payStatus, and
															// that fragment's RESULT_OK closes this activity
															// through the REQUEST_CODE branch.
															if (isBuyTicket) {
																getActivity()
																		.setResult(
																				Activity.RESULT_OK);
																getActivity()
																		.finish();
															} else {
																Bundle bundle = new Bundle();
																bundle.putString(
																		"orderId",
																		orderId);
																bundle.putInt(
																		"payStatus",
																		payStatus);
																TerminalActivity
																		.showFragmentForResult(
																				getActivity(),
																				PayRestultFragment.class,
																				bundle,
																				REQUEST_CODE,
																				true);
															}
														}
													});
										}
									}
								}
							});

				}
			}
		} else if (requestCode == REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				getActivity().finish();
			}
		}
	}

	/**
	 * Returns false so the EditText still handles the touch itself.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (v.getId() == R.id.et_ticket_num) {
				et_ticket_num.setCursorVisible(true);// 再次点击显示光标
			}
			break;

		default:
			break;
		}
		return false;
	}
}
