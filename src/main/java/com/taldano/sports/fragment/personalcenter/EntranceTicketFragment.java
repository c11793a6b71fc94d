/*
 * Lists the user's entry tickets from queryTicket, one row per ticket entry, each showing the
 * owned count, its discount rule and a purchase button. The purchase button reads the stored team
 * info for that event. It opens ComfirmOrderFragment only when the member type is "1", and
 * otherwise shows a toast that only the captain may buy.
 */
package com.taldano.sports.fragment.personalcenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.data.EntranceTickInfo;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.SettingManager;
import com.taldano.sports.utils.UserInfo;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的参赛劵；
 * 
 */
public class EntranceTicketFragment extends BaseFragment {
	/**
	 * Request code used when opening ComfirmOrderFragment.
	 */
	protected static final int COMFIRM_ORDER_REQUESTCODE = 100;
	private ListView lv_entrance_ticket;
	private TextView tv_privilege_activity;

	/**
	 * Indexed by row position: row 0 uses the basketball images and row 1 the football ones.
	 */
	int[] images_ticket = { R.drawable.basketball_quan,
			R.drawable.football_quan };
	int[] images_purchase = { R.drawable.basketball_orange,
			R.drawable.football_green };
	/**
	 * One holder field shared by the adapter and reassigned on every getView call.
	 */
	ViewHolder holder = null;

	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_entrance_ticket;
	}

	@Override
	protected void onInitView() {
		tv_privilege_activity = (TextView) containerView
				.findViewById(R.id.tv_privilege_activity);
		lv_entrance_ticket = (ListView) containerView
				.findViewById(R.id.lv_entrance_ticket);

	}

	@Override
	protected void onLoadNetworkData() {
		ServiceProvider.queryTicket(UserInfo.getInstance().getCurrentUserId(),
				new INetResponse() {
					@Override
					public void response(INetRequest req, JsonValue obj) {
						if (obj instanceof JsonObject) {
							final JsonObject jsonObject = (JsonObject) obj;
							if (ServiceError.noError(jsonObject, true)) {
								final Activity activity = getActivity();
								if (activity == null) {
									return;
								}
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// Parsing runs on the UI thread; an empty or missing list
										// leaves the ListView without an adapter.
										EntranceTickInfo mEntranceTickInfo = gson
												.fromJson(
														jsonObject.toJsonString(),
														EntranceTickInfo.class);
										List<EntranceTickInfo.Data> data = mEntranceTickInfo.data;
										if (data == null || data.size() == 0) {
											return;
										}

										EntranceTicketAdapter mAdapter = new EntranceTicketAdapter(
												data);
										lv_entrance_ticket.setAdapter(mAdapter);

									}
								});
							}
						}
					}
				});
	}

	/**
	 * 创建一个ViewHolder类做优化
	 * 
	 */
	private static class ViewHolder {
		ImageView iv_quan;
		TextView tv_ticket_num;
		TextView tv_privilege;
		Button bt_purchase;
	}

	class EntranceTicketAdapter extends BaseAdapter {

		/**
		 * The empty default is replaced by the list given to the constructor.
		 */
		List<EntranceTickInfo.Data> dataList = new ArrayList<EntranceTickInfo.Data>();
		private String memberType;

		public EntranceTicketAdapter(List<EntranceTickInfo.Data> data) {
			this.dataList = data;
		}

		@Override
		public int getCount() {
			return dataList.size() != 0 && dataList != null ? dataList.size()
					: 0;
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			getItemViewType(position);
			View view = null;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.item_entrance_ticket, null);

				holder.tv_ticket_num = (TextView) view
						.findViewById(R.id.tv_ticket_num);
				holder.tv_privilege = (TextView) view
						.findViewById(R.id.tv_privilege_activity);
				holder.bt_purchase = (Button) view
						.findViewById(R.id.bt_purchase);
				holder.iv_quan = (ImageView) view.findViewById(R.id.iv_quan);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final EntranceTickInfo.Data data = dataList.get(position);
			holder.tv_ticket_num.setText("我有" + data.hasNum + "张");
			holder.iv_quan.setBackgroundResource(images_ticket[position]);
			holder.bt_purchase.setBackgroundResource(images_purchase[position]);
			// The rule text is set only for discounted entries.
			if (1 == data.isDiscount) {
				holder.tv_privilege.setText(data.ruleDesc);
			}
			holder.bt_purchase.setOnClickListener(new View.OnClickListener() {
				private String privilegeString;

				@Override
				public void onClick(View v) {
					// Index 0 of the team info is the team id and index 1 the member type. An
					// empty team id does nothing, and null team info shows the captain-only toast.
					String[] teamIdStr = SettingManager.getInstance()
							.getTeamInfoString(
									UserInfo.getInstance().getCurrentUserId(),
									data.eventId);
					if (null != teamIdStr) {
						if (TextUtils.isEmpty(teamIdStr[0])) {
						} else {
							memberType = teamIdStr[1];
							if ("1".equals(memberType)) {
								Bundle bundle = new Bundle();
								bundle.putInt("eventId", data.eventId);
								// Only eventId is passed; ComfirmOrderFragment looks up the team
								// itself in paySubmit.
								TerminalActivity.showFragmentForResult(context,
										ComfirmOrderFragment.class, bundle, COMFIRM_ORDER_REQUESTCODE);

							} else {
								Methods.showToast("只有队长才能购买参赛劵");
							}
						}
						return;
					} else {
						Methods.showToast("只有队长才能购买参赛劵");
						return;
					}

				}
			});
			return view;
		}

	}
}
