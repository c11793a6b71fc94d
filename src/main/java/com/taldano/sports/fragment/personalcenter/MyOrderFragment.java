/*
 * Shows the user's orders as a paged list with pull-to-refresh and load-more. onResume and
 * onRefresh call getOrderData(true), which resets pageNum to 1 and replaces the list; onLoadMore
 * calls getOrderData(false) to append the next page. Both paths post to /order/queryOrderList.do
 * and share getOrderResponse. That callback reads loadMode and isFirstRequest and advances
 * pageNum, so these fields link each request to its reply. Each row shows the date and time cut
 * from createTime, a status label and colour taken from orderStatus, and an order-type label.
 * Tapping a row opens a confirm screen, an event order detail or an order detail.
 */
package com.taldano.sports.fragment.personalcenter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.data.OrderData;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.event.EventOrderDetailFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.utils.UserInfoUtil;
import com.taldano.sports.view.GreatListView;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单列表
 * 
 * @file MyOrderFragment.java
 */

public class MyOrderFragment extends BaseFragment implements
		GreatListView.GListViewListener {

	private GreatListView lv_my_order;
	private LinearLayout ll_my_order;
	private TextView tv_none;
	public MyOrderAdapter mAdapter;
	/**
	 * Backing list for MyOrderAdapter; created in onInitView and changed only through setData and
	 * addData.
	 */
	public ArrayList<OrderData.Data.OrderInfo> mOrderList;
	public SimpleDateFormat formatD;
	public SimpleDateFormat formatH;
	int payStatus;
	String payStatusStr = "";
	SpannableStringBuilder style;
    /**
     * True means refresh (replace the list); false means load more (append). The reply also uses
     * it to pick stopRefresh or stopLoadMore.
     */
    private boolean loadMode = true;
	/**
	 * Next page to request. It starts at 1 and is incremented after every page that has an item
	 * list.
	 */
	private int pageNum = 1;
	/**
	 * Sent as the page size; the reply treats fewer than 20 items as the last page.
	 */
	private int pageSize = 20;
	/**
	 * Stays true until a reply with a non-null item list arrives. Only while it is true does an
	 * empty reply switch to the empty-state text.
	 */
	boolean isFirstRequest = true;
	
	
    @Override
    protected int onSetContainerViewId() {
        return R.layout.fragment_my_order;
    }

    @Override
    protected void onInitView() {
    	// Dismissed by the first JsonObject reply, whether or not it is an error.
    	showProgressBar();
    	tv_none = (TextView) containerView.findViewById(R.id.tv_none);
    	lv_my_order = (GreatListView) containerView.findViewById(R.id.lv_my_order);
    	mOrderList = new ArrayList<OrderData.Data.OrderInfo>();
		formatD = new SimpleDateFormat("MM-dd");
		formatH = new SimpleDateFormat("HH:mm");
		lv_my_order.setPullRefreshEnable(true);
		// The footer stays hidden until the first page arrives, when the reply makes it visible.
		lv_my_order.setFooterViewVisible(false);
		lv_my_order.setGListViewListener(this);
		mAdapter = new MyOrderAdapter();
		lv_my_order.setAdapter(mAdapter);
		
		// setData ignores null, so the list starts empty and only the adapter is attached.
		mAdapter.setData(null);
    }  
    
    private void setViewHolderData(final ViewHolder holder, final int position) {
    	final OrderData.Data.OrderInfo info = mOrderList.get(position);
		if (info != null) {
			if (info.createTime != null && !info.createTime.equals("")) {
				// createTime must contain a space. substring(5) drops the first five characters of
				// the date part (a four-digit year and its dash), leaving month-day, and the first
				// five characters of the time part give hours:minutes.
				String[] createTimeStr = info.createTime.split(" ");
				holder.tv_order_time_ym.setText(createTimeStr[0].substring(5));
				holder.tv_order_time_hm.setText(createTimeStr[1].substring(0, 5));
			}
			
			
			// Statuses 1 to 6 each set a label and colour. Any other value leaves the status view
			// as inflated.
			switch (info.orderStatus) {
			case 1:
				payStatusStr = "支付成功";
				holder.tv_order_status.setText(payStatusStr);
				holder.tv_order_status.setTextColor(Color.GREEN);
				break;
			case 2:
				payStatusStr = "待支付";
				holder.tv_order_status.setText(payStatusStr);
				holder.tv_order_status.setTextColor(getResources().getColor(R.color.order_pay_wait));
				break;
			case 3:
				payStatusStr = "支付失败";
				holder.tv_order_status.setText(payStatusStr);
				holder.tv_order_status.setTextColor(getResources().getColor(R.color.order_pay_fail));
				break;
			case 4:
				payStatusStr = "支付取消";
				holder.tv_order_status.setText(payStatusStr);
				holder.tv_order_status.setTextColor(getResources().getColor(R.color.stroke_gray_color));
				break;
			case 5:
				payStatusStr = "已退单";
				holder.tv_order_status.setText(payStatusStr);
				holder.tv_order_status.setTextColor(getResources().getColor(R.color.stroke_gray_color));
				break;
			case 6:
				payStatusStr = "支付超时";
				holder.tv_order_status.setText(payStatusStr);
				holder.tv_order_status.setTextColor(getResources().getColor(R.color.stroke_gray_color));
				break;

			default:
				break;
			}
			// orderType must be a numeric string that is a valid index into
			// UserInfoUtil.orderTypes.
			holder.tv_entry_fee.setText(UserInfoUtil.orderTypes[Integer.valueOf(info.orderType)]);
			
			
			holder.rl_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 Bundle bundle = new Bundle();
					 // payStatus 0 opens the confirm screen with no arguments. Otherwise orderType
					 // "2" opens the event order detail, and any other type opens the order
					 // detail, each passed the orderId.
					 if(info.payStatus==0){
						 TerminalActivity.showFragment(getActivity(), ComfirmOrderFragment.class,null);
					 }else if("2".equals(info.orderType)){
						 bundle.putString("orderId",info.id);
						 TerminalActivity.showFragment(getActivity(), EventOrderDetailFragment.class,bundle);
					 }else{
						 bundle.putString("orderId",info.id);
						 TerminalActivity.showFragment(getActivity(), OrderDetailFragment.class,bundle);
					 }
					
				}
			});
		}
	}

    @Override
    public void onResume() {
    	super.onResume();
    	// Reloads page one on every resume, so returning from a detail screen shows fresh
    	// statuses.
    	getOrderData(true);
    }
    
	private void getOrderData(boolean mode) {
		// Starts the refresh animation when the load was not begun by a pull gesture.
		if(!lv_my_order.isPullRefreshing()){
			lv_my_order.callRefreshAnim();
		}
		loadMode = mode;
		if(loadMode){
			pageNum=1;
		}
		JsonObject mJsonObject = new JsonObject();
		mJsonObject.put("pageNum", pageNum);
		mJsonObject.put("pageSize", pageSize);
		mJsonObject.put("userId", ""+UserInfo.getInstance().getCurrentUserId());
		ServiceProvider.sendUferInfoPostRequest(
				"/order/queryOrderList.do", mJsonObject,
				getOrderResponse);
	}
	
	INetResponse getOrderResponse = new INetResponse() {
		@Override
		public void response(INetRequest req, JsonValue obj) {
			if (obj instanceof JsonObject) {
				final JsonObject orderDataObject = (JsonObject) obj;
				// The callback is shared by refresh and load-more, so the progress bar is
				// dismissed for any JsonObject reply, success or error.
				dismissProgressBar();
				if (ServiceError.noError(orderDataObject) && getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							OrderData orderData = gson.fromJson(
									orderDataObject.toJsonString(),
									OrderData.class);
							OrderData.Data data = orderData.data;
							// A reply with no items shows the empty-state text only before the
							// first successful page. After that, an empty page is appended, which
							// leaves the list unchanged.
							if (isFirstRequest && (data == null || data.item == null || data.item.size()==0)) {
								lv_my_order.setVisibility(View.GONE);
								tv_none.setVisibility(View.VISIBLE);
							} else if (data != null && data.item != null) {
								lv_my_order.setVisibility(View.VISIBLE);
								tv_none.setVisibility(View.GONE);
								lv_my_order.setFooterViewVisible(true);
								// Both branches advance pageNum. After a refresh loads page 1,
								// pageNum becomes 2, so the next load-more asks for page 2 and
								// then sets pageNum to 3.
								if (loadMode) {
									mAdapter.setData(data.item);
									lv_my_order.setPullLoadEnable(true);
									pageNum++;
								} else {
									mAdapter.addData(data.item);
									pageNum++;
									// A page shorter than pageSize is taken as the end, and the
									// footer switches to the no-more text.
									if(data.item.size()<20){
										lv_my_order.setFooterText(getActivity().getResources().getString(R.string.no_more),getResources().getColor(R.color.white_e0));
									}
								}
								isFirstRequest = false;
							}
						}
					});
				}
				// Runs right away on the callback thread, before the posted Runnable, to stop
				// whichever animation matches this request's mode.
				if (loadMode) {
					lv_my_order.stopRefresh();
				} else {
					lv_my_order.stopLoadMore();
				}
			}
		}
	};
	
	private static class ViewHolder {
		TextView tv_order_time_ym;// 04-10
		TextView tv_order_time_hm;// 16:49
		TextView tv_order_status;
		TextView tv_entry_fee;
		RelativeLayout rl_item;
		
	}
	
	/**
	 * Reads rows from the fragment's mOrderList, so the list must be set before the adapter is
	 * attached.
	 */
	class MyOrderAdapter extends BaseAdapter {

		public int getCount() {
			return mOrderList.size();
		}

		/**
		 * Null is ignored. Otherwise the list contents are replaced and the view refreshed.
		 */
		public void setData(List<OrderData.Data.OrderInfo> items) {
			if (items != null) {
				if (mOrderList != null) {
					mOrderList.clear();
				} else {
					mOrderList = new ArrayList<OrderData.Data.OrderInfo>();
				}
				mOrderList.addAll(items);
				notifyDataSetChanged();
			}
		}

		/**
		 * Appends a page to the end of the list and refreshes the view; null is ignored.
		 */
		public void addData(ArrayList<OrderData.Data.OrderInfo> items) {
			if (items != null) {
				if (mOrderList != null) {
					mOrderList.addAll(items);
				} else {
					mOrderList = new ArrayList<OrderData.Data.OrderInfo>();
				}
				notifyDataSetChanged();
			}
		}

		@Override
		public Object getItem(int position) {
			return mOrderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			getItemViewType(position);
			View view = null;
			ViewHolder viewHolder;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.item_my_order, null);
				viewHolder.rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
				viewHolder.tv_order_time_ym = (TextView) view.findViewById(R.id.tv_order_time_ym);
				viewHolder.tv_order_time_hm = (TextView) view.findViewById(R.id.tv_order_time_hm);
				viewHolder.tv_order_status = (TextView) view.findViewById(R.id.tv_order_status);
				viewHolder.tv_entry_fee = (TextView) view.findViewById(R.id.tv_entry_fee);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// All per-row binding, including the click target, happens in setViewHolderData.
			setViewHolderData(viewHolder, position);
			return view;
		}
	}

	/**
	 * 刷新
	 */
	public void onRefresh() {
		// Refreshing resets pageNum to 1 inside getOrderData, so the whole list is replaced by
		// page one.
		getOrderData(true);
	}

	/**
	 * 加载更多
	 */
	public void onLoadMore() {
		// Requests the page in pageNum, which the last successful reply has already advanced.
		getOrderData(false);
	}
	
	public void onDeleteItem(int index) {
	}

	@Override
	protected void onPreConfigured() {
		
	}
	
	
	
}
