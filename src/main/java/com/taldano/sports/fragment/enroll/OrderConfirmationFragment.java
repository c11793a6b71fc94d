/*
 * Shows an enrollment order summary passed in through the fragment arguments and lets the user pay
 * with an entry ticket or through an online payment channel. onInitView binds the views and
 * installs the radio listener, then initSendpost reads the "applyitem" argument and
 * initRegistration fills the labels and preselects a payment option. A click sets payWay and calls
 * sendPay: ticket payment goes through a confirm dialog, and submitpost then creates the order and
 * either calls ticketPay or fetches a charge for the Ping++ PaymentActivity. onActivityResult
 * queries the order status after payment, opens the result page, finishes the host on its OK
 * return, and reloads the order data after a ticket purchase. The fields orderId, payWay and
 * mOrderData are shared between the click handlers and the asynchronous network callbacks.
 */
package com.taldano.sports.fragment.enroll;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.data.EnrollOrderData;
import com.taldano.sports.data.OConfirmationBean;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.personalcenter.ComfirmOrderFragment;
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
import com.meltavex.mobile.android.ui.RenrenConceptDialog;
import com.meltavex.mobile.android.ui.RenrenConceptDialog.Builder;

/**
 * One OnClickListener, this fragment, serves the purchase button, the agreement text and the three
 * pay buttons, told apart by view id in onClick.
 */
public class OrderConfirmationFragment extends BaseFragment implements
		OnClickListener {
	private final  String  TAG="OrderConfirmationFragment";
	private EnrollOrderData mOrderData;
	/**
	 * onActivityResult matches this code to know that PaymentActivity has returned and the order
	 * status must be queried.
	 */
	private final int REQUEST_CODE_PAYMENT = 800;
	private TextView o_name;// 报名名称
	private TextView o_nature;// 赛事性质
	private TextView o_team;// 参赛主队
	private TextView o_session;// 本次赛事
	private TextView o_site;// 地点
	private TextView p_cost;
	private TextView p_actualpayment;
	private RadioGroup mPaymentRGroup;// 选择支付方式
	private Button aliPay_btn, weChatPay_btn;// 微信,支付宝支付按钮
	private Button mpay_btn;
	private RadioButton mrb0;
	private RadioButton mrb1;
	/**
	 * Empty until the order-creation reply sets it; the ticketPay and status replies overwrite it
	 * with their own "id" when one is present.
	 */
	private String orderId="";// 创建订单返回的id，用于查询订单状态
	private String itemIdStr = "";// 报名项id

	/**
	 * After tickets are bought, this endpoint is posted with itemId and teamId to fetch fresh
	 * order data.
	 */
	protected static String Team_demandId_URL = "/schedule/apply.do";
	private static final String orderSubmit = "/order/orderApply.do";
	private static final String Participating_securities_URL = "/order/pay.do";
	/**
	 * REQUEST_CODE marks the return from PayRestultFragment; REQUEST_BUY_TICKT marks the return
	 * from the ticket-buying ComfirmOrderFragment.
	 */
	int REQUEST_CODE = 50;
	int REQUEST_BUY_TICKT = 60;
	// 支付方式：3 参赛券，4 支付宝，1 微信
	private int payWay = 3;
	private String teamIdStr;
	/**
	 * Both values are read once, when the fragment object is built, so a later change in UserInfo
	 * is not seen here.
	 */
	private String userid = UserInfo.getInstance().getCurrentUserId();
	private int eventId = UserInfo.getInstance().getEventId();
	private String matchTyeStr = "";
	/**
	 * Copied from the order data in initRegistration and reused by the radio listener; while it is
	 * empty, choosing online payment shows a blank fee.
	 */
	private String entryFee="";
	private LinearLayout morePayLayout;

	@Override
	protected int onSetContainerViewId() {
		return R.layout.f_apply_confirmation;
	}

	@Override
	protected void onInitView() {
		// The radio listener is installed before initSendpost runs, because initRegistration
		// checks a button and relies on that listener to set the fee text and which pay controls
		// are visible.
		TopActionBar topActionBar = (TopActionBar) containerView.findViewById(R.id.mTopActionBar);
		topActionBar.setTitle(context.getString(R.string.enroll_confirmationtext_titile));
		//区分篮球足球
		if (eventId==1) {
			((TextView) containerView.findViewById(R.id.agreeAgreement_tv)).setText(Html.fromHtml(context.getString(R.string.agreeAgreement_text_bas)));
		}else{
			((TextView) containerView.findViewById(R.id.agreeAgreement_tv)).setText(Html.fromHtml(context.getString(R.string.agreeAgreement_text)));
		}
		
		

		o_name = (TextView) containerView.findViewById(R.id.o_name);
		o_nature = (TextView) containerView.findViewById(R.id.o_nature);
		o_team = (TextView) containerView.findViewById(R.id.o_team);
		o_session = (TextView) containerView.findViewById(R.id.o_session);
		o_site = (TextView) containerView.findViewById(R.id.o_site);
		p_cost = (TextView) containerView.findViewById(R.id.p_cost);
		p_actualpayment = (TextView) containerView
				.findViewById(R.id.p_actualpayment);
		mPaymentRGroup = (RadioGroup) containerView
				.findViewById(R.id.mPaymentRGroup);
		mrb0 = (RadioButton) containerView.findViewById(R.id.mrb0);
		mrb1 = (RadioButton) containerView.findViewById(R.id.mrb1);
		morePayLayout=(LinearLayout)containerView.findViewById(R.id.morePayLayout);

		containerView.findViewById(R.id.purchase_btn).setOnClickListener(this);
		mpay_btn = (Button) containerView
				.findViewById(R.id.mpay_btn);
		aliPay_btn = (Button) containerView.findViewById(R.id.aliPay_btn);
		weChatPay_btn = (Button) containerView.findViewById(R.id.weChatPay_btn);
		containerView.findViewById(R.id.agreeAgreement_tv).setOnClickListener(
				this);
		mpay_btn.setOnClickListener(this);
		mPaymentRGroup
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// mrb0 is the ticket option; any other id goes to the default branch,
						// including the -1 that clearCheck reports. With entryFee "50", choosing
						// online payment shows the cost prefix followed by a highlighted 50 and 元.
						switch (checkedId) {
						// 选中参赛券支付时费用显示为0
						case R.id.mrb0:
							morePayLayout.setVisibility(View.GONE);
							mpay_btn.setVisibility(View.VISIBLE);
							p_cost.setText(Html.fromHtml(context
									.getString(R.string.p_cost_text) + "<font color='#f12531'>0</font>元"));
							break;
						default:
							morePayLayout.setVisibility(View.VISIBLE);
							mpay_btn.setVisibility(View.GONE);
							p_cost.setText(Html.fromHtml(context
									.getString(R.string.p_cost_text) + "<font color='#f12531'>"+entryFee+"</font>元"));
							break;
						}
					}
				});
		// Runs last, so the views it fills and the listener it triggers are already in place.
		initSendpost();
	};

	@Override
	public void onStart() {
		// Listeners are attached here, not in onInitView, because onClick detaches them to block
		// repeat taps; coming back to the fragment attaches them again.
		weChatPay_btn.setOnClickListener(this);
		aliPay_btn.setOnClickListener(this);
		super.onStart();
	};

	/**
	 * 传递参数及网络请求
	 */
	private void initSendpost() {
		// The argument must be present and must be an EnrollOrderData; otherwise a toast is shown
		// and the host activity is finished.
		if (getArguments() != null
				&& getArguments().containsKey("applyitem")
				&& getArguments().getSerializable("applyitem") instanceof EnrollOrderData) {
			mOrderData = (EnrollOrderData) getArguments().getSerializable(
					"applyitem");// 取出报名信息

			// teamId and itemId are read after the display is set up because only the later
			// requests in submitpost and onActivityResult use them.
			initRegistration(mOrderData);
			if (getArguments().get("teamId") != null) {
				teamIdStr = getArguments().getString("teamId");
			}
			if (getArguments().get("itemId") != null) {
				itemIdStr = getArguments().getString("itemId");
			}
		} else {
			Methods.showToast("数据异常");
			getActivity().finish();
		}
	}

	/**
	 * 初始显示数据并判断按钮显示状态
	 * 
	 * @param mEOrderData
	 */
	private void initRegistration(EnrollOrderData mEOrderData) {

		// Each label is its string-resource prefix plus the value, or the prefix alone when the
		// value is empty.
		if (mEOrderData != null) {
			String evenName = "";
			if (!TextUtils.isEmpty(mEOrderData.eventName)) {
				evenName = context.getString(R.string.o_name_text)
						 + mEOrderData.eventName;
			} else {
				evenName = context.getString(R.string.o_name_text);
			}

			String matchTyeStr = "";
			// matchType "1", "2" and "3" map to three competition labels; any other value leaves
			// the nature label with only its prefix.
			if ("1".equals(mEOrderData.matchType)) {
				matchTyeStr = "周擂赛";
			} else if ("2".equals(mEOrderData.matchType)) {
				matchTyeStr = "月度决赛";
			} else if ("3".equals(mEOrderData.matchType)) {
				matchTyeStr = "年度决赛";
			}
			String matchType = context.getString(R.string.o_nature_text)
					+ matchTyeStr;
			String teamName = "";
			if (!TextUtils.isEmpty(mEOrderData.teamName)) {
				teamName = context.getString(R.string.o_team_text)
						+ mEOrderData.teamName;
			} else {
				teamName = context.getString(R.string.o_team_text);
			}

			o_name.setText(evenName);
			o_nature.setText(matchType);
			o_team.setText(teamName);
			// Session, venue and fee are written only when all three are non-empty; otherwise
			// these labels keep their layout text and entryFee keeps its earlier value.
			if (!TextUtils.isEmpty(mEOrderData.playTime)
					&& !TextUtils.isEmpty(mEOrderData.venueName)
					&& !TextUtils.isEmpty(mEOrderData.entryFee)) {
				try {
					o_session.setText(Html.fromHtml(context
							.getString(R.string.o_session_text) + "<font color='#f12531'>"+mEOrderData.playTime+" 场</font>"));
					o_site.setText(context.getString(R.string.o_site_text)
							+ mEOrderData.venueName);
					
					entryFee=mOrderData.entryFee;
					p_cost.setText(Html.fromHtml(context
							.getString(R.string.p_cost_text) + "<font color='#f12531'>"+mEOrderData.entryFee+"</font>元"));

					p_actualpayment
							.setText(context.getString(R.string.p_actualpayment_text));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// With a null ticketList this method leaves the radio group untouched, so neither
			// payment option is preselected here.
			if(mEOrderData.ticketList!=null){
				mrb0.setText(getString(R.string.mrb0_text)
						+ " (可用" + mEOrderData.ticketList.size() + "张)");
				// A button already checked tells the listener nothing: cleared first, the check
				// below always shows the fee of the choice.
				mPaymentRGroup.clearCheck();
				// For example, two tickets preselect the ticket option and show the single pay
				// button, while zero tickets preselect mrb1 and show the online pay buttons.
				if (mEOrderData.ticketList.size() > 0) {
					//当有参赛券时先选中 优先支持参赛券支付选项
					mrb0.setChecked(true);
					morePayLayout.setVisibility(View.GONE);
					mpay_btn.setVisibility(View.VISIBLE);
				}else{
					mrb1.setChecked(true);
					morePayLayout.setVisibility(View.VISIBLE);
					mpay_btn.setVisibility(View.GONE);
					
				}
			}
			
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens ticket buying with buyTickt set; an OK return is handled under REQUEST_BUY_TICKT,
		// which refreshes the ticket count.
		case R.id.purchase_btn:
			Bundle bundle = new Bundle();
			bundle.putString("teamId", teamIdStr);
			bundle.putInt("eventId", eventId);
			bundle.putBoolean("buyTickt", true);
			TerminalActivity.showFragmentForResult(context,
					ComfirmOrderFragment.class, bundle, REQUEST_BUY_TICKT, true);
			break;
		case R.id.agreeAgreement_tv:
			TerminalActivity.showFragment(getActivity(),
					EnrollOrderFragment.class, null);
			break;
		case R.id.mpay_btn:// 参赛券支付

			// The dialog text carries the available count, for example "(可用2张)" for two tickets; a
			// null list counts as 0.
			payWay = 3;
			String ss="";
			if (eventId == 1) {
				ss = "使用一张【江湖篮球参赛劵】<font color='#f12531'><small><br><br>(可用"
						+ (mOrderData.ticketList == null ? 0 : mOrderData.ticketList.size()) + "张)</small></font>";
			}else{
				ss = "使用一张【江湖足球参赛劵】<font color='#f12531'><small><br><br>(可用"
						+ (mOrderData.ticketList == null ? 0 : mOrderData.ticketList.size()) + "张)</small></font>";
			}

			sendPay(payWay, ss);
			break;

		case R.id.aliPay_btn:// 支付宝支付
			// Detaching the listener stops further taps from creating a second order while the
			// request runs; submitpost reattaches it on a failed or empty reply, and onStart also
			// reattaches it.
			aliPay_btn.setOnClickListener(null);
			payWay = 4;
			sendPay(payWay, "");
			break;
		case R.id.weChatPay_btn:// 微信支付
			// The WeChat check comes before detaching, so the button stays clickable when WeChat
			// is missing.
			if (!WeixinThirdManager.getIncetance().isInstallWX()) {
				Methods.showToast("您未安装微信");
				return;
			}
			weChatPay_btn.setOnClickListener(null);
			payWay = 1;
			sendPay(payWay, "");
			break;
		default:
			break;
		}
	}

	/**
	 * 调取支付功能或弹出Dialog再确定
	 * 
	 * @param payWayStr
	 */
	private void sendPay(final int payWayStr, String dialogMessageStr) {
		// Ticket payment (3) needs a confirmation first; 4 and 1 submit at once; any other value
		// does nothing.
		switch (payWayStr) {
		case 3:
			// The same first-ticket check guards submitpost, which spends ticketList.get(0).
			if (mOrderData.ticketList != null
					&& mOrderData.ticketList.size() > 0
					&& mOrderData.ticketList.get(0) != null) {
				Builder builder = new Builder(getActivity());
				final RenrenConceptDialog dialog = builder.create();
				dialog.setOkBtnVisibility(true);

				dialog.setHtmlMessage(dialogMessageStr, 18, getResources()
						.getColor(R.color.black));// 构建弹出框上 文本内容
				dialog.setPositiveButton(getString(R.string.confirm), new OnClickListener() { // 确定按钮监听

							@Override
							public void onClick(View v) {
								submitpost(payWayStr);// 提交
							}
						});
				dialog.setNegativeButton(getString(R.string.cancel), new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				// 分割线背景色,即线条
				dialog.setmDividerBg(getResources().getColor(R.color.transparent));
				// 按钮之间的分割线隐藏
				dialog.setBtnDividerVisibility(false);
				// Only the cancel button closes the dialog; a tap outside it does not.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} else {
				Methods.showToast("暂无参赛券");
			}

			break;
		case 4:
		case 1:
			submitpost(payWayStr);
			break;
		}
	}

	/**
	 * 生成订单并按支付方式发起支付
	 * 
	 * @param payWayStr
	 */
	private void submitpost(final int payWayStr) {
		// Posts itemId, the pay way as a string and teamId to create the order; the reply decides
		// whether the payment continues.
		JsonObject paramJo = new JsonObject();
		paramJo.put("itemId", itemIdStr);
		paramJo.put("payWay", String.valueOf(payWayStr));
		paramJo.put("teamId", teamIdStr);
		ServiceProvider.sendPostRequest(orderSubmit, paramJo,
				new INetResponse() {

					@Override
					public void response(INetRequest req, JsonValue obj) {
						if (obj instanceof JsonObject) {
							JsonObject mjobt = (JsonObject) obj;
							Log.i("orderdebug", "'''''''''''''''''''''''''");
							if (ServiceError.noError(mjobt, true)) {
								// The restore checks read the field payWay, which onClick sets to
								// the same value that is passed in; ticket payment has nothing to
								// restore because mpay_btn is never detached.
								if (mjobt.getJsonObject("data") == null) {// 请求结果data为null，恢复支付按钮原始状态
									if (payWay == 4) {
										aliPay_btn
												.setOnClickListener(OrderConfirmationFragment.this);
									} else if (payWay == 1) {
										weChatPay_btn
												.setOnClickListener(OrderConfirmationFragment.this);
									}
								} else {// data 不为null,

									OConfirmationBean mOConfirmationBean = new Gson()
											.fromJson(mjobt.getJsonObject(
													"data").toJsonString(),
													OConfirmationBean.class);
									// Taken from the data's "id"; the ticket and online branches
									// below both use it.
									orderId = mOConfirmationBean.id;

									// This parameter object is used only by the online branch;
									// ticket payment passes orderId directly to ticketPay.
									JsonObject paramJo = new JsonObject();
									paramJo.put("orderId", orderId);
									paramJo.put("payWay",
											String.valueOf(payWayStr));
									if (payWayStr == 3) {// 参赛券支付

										// The first ticket in the list is spent; its id must be a
										// decimal integer string for Integer.valueOf to parse it.
										EnrollOrderData enrollOrderData = mOrderData.ticketList
												.get(0);
										if (enrollOrderData == null) {
											Methods.showToast("参赛券异常");
										} else {
											ServiceProvider.ticketPay(orderId,
													Integer.valueOf(enrollOrderData.id), new INetResponse() {
														
														@Override
														public void response(INetRequest req, JsonValue obj) {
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
																		// The server's payStatus, not any local result, is
																		// what the result page receives.
																		final int payStatus = (int) object.getNum("payStatus");
																		// A null activity means the fragment is no longer
																		// attached when the reply arrives, so the result
																		// page is not opened.
																		if (getActivity() == null) {
																			return;
																		}
																		// The result page is opened through runOnUiThread,
																		// so the navigation happens on the UI thread
																		// whatever thread delivers the reply; its OK return
																		// is handled under REQUEST_CODE.
																		getActivity()
																				.runOnUiThread(	new Runnable() {
																							@Override
																							public void run() {
																								Bundle bundle = new Bundle();
																								bundle.putString("orderId",orderId);
																								bundle.putInt("payStatus",payStatus);
																								TerminalActivity.showFragmentForResult(getActivity(),
																												PayRestultFragment.class,
																												bundle,REQUEST_CODE,	true);
																							}
																						});

																	}
																}

															}
														}
													});

										}

									} else {
										// For online payment the pay endpoint's "data" object is
										// the charge, handed to PaymentActivity as a JSON string;
										// its result comes back under REQUEST_CODE_PAYMENT.
										ServiceProvider
												.sendPostRequest(
														Participating_securities_URL,
														paramJo,
														new INetResponse() {

															@Override
															public void response(
																	INetRequest req,
																	JsonValue obj) {

																if (obj instanceof JsonObject) {
																	JsonObject mjobt = (JsonObject) obj;
																	if (ServiceError
																			.noError(
																					mjobt,
																					true)) {
																		final JsonObject object = mjobt
																				.getJsonObject("data");

																		// With null data nothing happens and the pay button
																		// stays detached until onStart runs again.
																		if (object != null) {
																			if (getActivity() == null) {
																				return;
																			}
																			getActivity()
																					.runOnUiThread(
																							new Runnable() {
																								@Override
																								public void run() {
																									Log.i("orderdebug",object.toJsonString());
																									Intent intent = new Intent(
																											getActivity(),
																											PaymentActivity.class);
																									intent.putExtra(
																											"com.pingplusplus.android.PaymentActivity.CHARGE",
																											object.toJsonString());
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

									}

								}
							} else {
								// An error reply reattaches the button that was tapped, so the
								// user can try again.
								if (payWay == 4) {//失败后恢复相应按钮原始状态
									aliPay_btn
											.setOnClickListener(OrderConfirmationFragment.this);
								} else if (payWay == 1) {
									weChatPay_btn
											.setOnClickListener(OrderConfirmationFragment.this);
								}
							}
						}

					}
				});

	}

	/**
	 * Handles three returns: the payment plugin, the result page and ticket purchase.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 支付页面返回处理
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");

				/* 处理返回值
				 * "success" - payment succeed
				 * "fail"    - payment failed
				 * "cancel"  - user canceld
				 * "invalid" - payment plugin not installed
				 */
				
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息

				// Any result other than "cancel" (success, fail or invalid) leads to a server
				// status query, so the result page shows the server's payStatus instead of the
				// plugin's answer.
				if (!"cancel".equals(result)) {
					// The progress bar is dismissed at the very start of the reply, whether or not
					// the reply is usable.
					showProgressBar();
					// 根据订单id查询订单状态
					ServiceProvider
							.getOrderState(orderId, new INetResponse() {

								@Override
								public void response(INetRequest req,
										JsonValue obj) {
									dismissProgressBar();
									if (obj instanceof JsonObject) {
										JsonObject mjobt = (JsonObject) obj;
										if (ServiceError.noError(mjobt, true)) {
											if (mjobt.getJsonObject("data") == null) {
												Methods.showToast("查询订单状态失败");
											} else {
												JsonObject object = mjobt
														.getJsonObject("data");
												// The reply's id replaces orderId when present, so
												// the result page receives the server's id.
												if (object.getString("id") != null) {
													orderId = object
															.getString("id");
												}
												final int payStatus = (int) object.getNum("payStatus");
												if (getActivity() == null) {
													return;
												}
												getActivity().runOnUiThread(
														new Runnable() {
															@Override
															public void run() {
																Bundle bundle = new Bundle();
																bundle.putString("orderId", orderId);
																bundle.putInt("payStatus", payStatus);
																TerminalActivity.showFragmentForResult(getActivity(),
																				PayRestultFragment.class,
																				bundle,REQUEST_CODE,true);
															}
														});
											}
										}

									}

								}
							});
				}
			}
		} else if (requestCode == REQUEST_CODE) {
			// An OK return from the result page ends the whole enrollment flow by finishing the
			// host activity, with OK so the page that opened it reloads.
			if (resultCode == Activity.RESULT_OK) {
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		} else if (requestCode == REQUEST_BUY_TICKT) {
			if (resultCode == Activity.RESULT_OK) {
				// After a ticket purchase, the order data for the same item and team is fetched
				// again; initRegistration then updates the ticket count and the preselected
				// option.
				JsonObject paramJo = new JsonObject();
				paramJo.put("itemId", itemIdStr);
				paramJo.put("teamId", teamIdStr);
				ServiceProvider.sendPostRequest(Team_demandId_URL, paramJo,
						new INetResponse() {

							@Override
							public void response(INetRequest req, JsonValue obj) {

								Message msg = new Message();
								if (obj instanceof JsonObject) {
									JsonObject mjobt = (JsonObject) obj;
									if (ServiceError.noError(mjobt, true)) {
										if (mjobt.getJsonObject("data") == null) {
											// An empty reply is only logged, so the old order data
											// and display remain.
											Log.e(TAG+"[data  is null !]");
										} else {
											// mOrderData is replaced before the UI update, so
											// later clicks and submitpost use the new ticket list.
											mOrderData = new Gson().fromJson(
													mjobt.getJsonObject("data")
															.toJsonString(),
													EnrollOrderData.class);
											if (getActivity() == null) {
												return;
											}
											getActivity().runOnUiThread(
													new Runnable() {
														@Override
														public void run() {
															initRegistration(mOrderData);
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
