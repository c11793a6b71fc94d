/*
 * Shows a team's member list from the ShowMembers.Data snapshot given at construction, using ids
 * read from the fragment arguments, and lets the team be changed through server requests.
 * Pull-to-refresh and every successful change call onLoadTeamData, which fetches the team again
 * and, on the UI thread, builds a new PlayerInfoAdapter, updates the captain text in
 * TeamInformation and passes the team info to UserInfo. initPopupWindow opens a single-choice list
 * backed by IntegalAdapter; the pick is carried in the shared memberId field, and the confirm
 * button sends either a captain handover or a member removal. Closing the popup for any reason
 * schedules one more reload after 300 ms. removeTeam disbands the team, then ends the host
 * Activity with RESULT_OK.
 */
package com.taldano.sports.fragment.teaminformation;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.data.RemoveTeamInfo;
import com.taldano.sports.data.ShowMembers;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.GreatListView;
import com.meltavex.mobile.android.img.recycling.LoadOptions;
import com.meltavex.mobile.android.img.recycling.view.RoundedImageView;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.utils.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 阵容
 */
public class BatteryFragment extends BaseFragment implements View.OnClickListener,GreatListView.GListViewListener{
	private LinearLayout ll_bottom;
	private GreatListView lv_player_infor;
	private TextView tv_remove_team;
	private TextView tv_invite_teammates;
	private FrameLayout fl_team_info;
	List<Object> list=new ArrayList<Object>();
	private String teamId;
	private String eventId;
	private String teamLeaderId;
    private String authCode;
	private BatteryFragment batteryFragment;
	private boolean isback;
	private boolean flag;
	private ListView lv_integal;
	private boolean isMember = false;
	private List beSelectedData = new ArrayList();
	PlayerInfoAdapter adapter;
	private IntegalAdapter integalAdapter;
    private PopupWindow popupWindow;
    /**
     * Member id picked in the popup list, written by IntegalAdapter and read by the confirm
     * button; null means no pick, and then no request is sent.
     */
    String memberId;
    private List<ShowMembers.Data.TeamMembers.Item> item;
    private boolean isTeamLeader;
	private Set<String> set;
	/**
	 * Team snapshot from the constructor; onInitView reads its member list and team name, and
	 * getInstance hands it on.
	 */
	ShowMembers.Data data;
	public BatteryFragment(ShowMembers.Data data) {
		this.data=data;
	}

	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_battle_array;
	}
	
	 /**
	  * Creates a second fragment with the same data on the first call and returns that same object
	  * afterwards; it is never this fragment itself.
	  */
	 public BatteryFragment getInstance(){
		 if(batteryFragment == null){
			 batteryFragment = new BatteryFragment(data);
		 }
		return batteryFragment;
		       
	}
	
	 
	@Override
	protected void onInitView() {
		item = data.teamMembers.item;
		// getArguments() must be non-null; teamLeaderId must also be present, because it is
		// dereferenced below to set isTeamLeader.
		teamId = getArguments().getString("teamId");
		eventId = getArguments().getString("eventId");
		teamLeaderId = getArguments().getString("teamLeaderId");
		authCode = getArguments().getString("authCode");
		ll_bottom = (LinearLayout) containerView.findViewById(R.id.ll_battery);
		lv_player_infor = (GreatListView) containerView.findViewById(R.id.lv_player_infor);
		isTeamLeader = teamLeaderId.equals(UserInfo.getInstance().getCurrentUserId());
		// Pull-down goes to onRefresh; the footer is hidden, so the list has no paging.
		lv_player_infor.setPullRefreshEnable(true);
		lv_player_infor.setFooterViewVisible(false);
		lv_player_infor.setGListViewListener(this);
		// The adapter is handed this fragment along with the team ids, so its rows can reach back
		// into this class.
		adapter = new PlayerInfoAdapter(this, context, item, teamId, teamLeaderId, eventId,data.team.name);
		lv_player_infor.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	

	
	@SuppressWarnings("null")
	@Override
	public void onClick(View v) {
		// Only the popup's close icon is handled here; initPopupWindow registers this fragment as
		// its listener. Dismissing also fires the popup's dismiss listener, which schedules a
		// reload; nulling the field makes later isShowing checks skip it.
		int id = v.getId();
		switch (id) {
		case R.id.iv_close:
			if (popupWindow != null&&popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			break;

		default:
			break;
		}
	}
    
 
    /**
     * context must be an Activity, since the success path casts it to finish the screen. A reply
     * that is not a JsonObject is ignored.
     */
    void removeTeam(String teamId,Context context){
    	ServiceProvider.sendRemoveTeamRequest(teamId, new INetResponse() {
			
			@Override
			public void response(INetRequest req, JsonValue obj) {
				if(obj instanceof JsonObject){
					JsonObject mJsonObject =(JsonObject) obj;
					if(ServiceError.noError(mJsonObject)){
						BatteryFragment.this.dismissProgressBar();
						// The reply is parsed only after noError passes, and its teamInfo is given
						// to UserInfo before the Activity closes.
						RemoveTeamInfo  mRemoveTeamInfo = gson.fromJson(mJsonObject.toJsonString(), RemoveTeamInfo.class);
						Methods.showToast("球队解散成功");
						UserInfo.getInstance().checkTeamInfo(mRemoveTeamInfo.data.teamInfo);
						((Activity)context).setResult(Activity.RESULT_OK);
						((Activity)context).finish();
						
					}else{
						BatteryFragment.this.dismissProgressBar();
					}
				}
				
			}
		});
    }
    

    
    /**
     * The progress bar is cleared for any JsonObject reply. On success the toast and reload go to
     * the UI thread. If the fragment has already been detached, getActivity() is null and the
     * method returns without reloading.
     */
    void removeMember(String memberId,String teamId,String eventId){
    	ServiceProvider.sendRemoveMemberRequest(memberId, teamId, new INetResponse() {
    		@Override
    		public void response(INetRequest req, JsonValue obj) {
    			if(obj instanceof JsonObject){
    				dismissProgressBar();
    				JsonObject mJsonObject =(JsonObject) obj;
    				if(ServiceError.noError(mJsonObject)){
    					if (getActivity() == null) {
    						return;
    					}
    					getActivity().runOnUiThread(new Runnable() {
    						@Override
    						public void run() {
    							Methods.showToast("球员删除成功");
    							onLoadTeamData(teamId, eventId);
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
     * The service call takes teamId before memberId, the reverse of this method's parameter order.
     */
    void changeTeamLeader(String memberId,String teamId,String eventId){
    	ServiceProvider.sendChangeTeamLeaderRequest(teamId, memberId, new INetResponse() {
			
			@Override
			public void response(INetRequest req, JsonValue obj) {
    			// The bar is cleared first; on success it is shown again just before the reload,
    			// and onLoadTeamData clears it when that reply arrives.
    			dismissProgressBar();
				if(obj instanceof JsonObject){
					JsonObject mJsonObject =(JsonObject) obj;
					if(ServiceError.noError(mJsonObject)){
						Methods.showToast("移交队长成功");	
						// The reply comes on the network thread; the popup belongs to the UI thread.
						AppInfo.getUIHandler().post(new Runnable() {
							@Override
							public void run() {
						if (popupWindow != null&&popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
                        showProgressBar();
						onLoadTeamData(teamId, eventId);
							}
						});
					}else{
						BatteryFragment.this.dismissProgressBar();
					}
				}
				
			}
		});
    }
    
	/**
	 * When flg is true, the popup hands the captaincy over. When it is false, the popup removes a
	 * member. It replaces the popupWindow and integalAdapter fields, and the choice travels
	 * through the memberId field, which starts empty for each popup.
	 */
	void initPopupWindow(List<ShowMembers.Data.TeamMembers.Item> item, final Context context, TextView tv_change_team_leader,final String teamId,final boolean flg,final String teamLeaderId) {
		// memberId is cleared so a pick from an earlier popup cannot carry over into this one.
		isback = false;
		memberId = null;
		View popView = LayoutInflater.from(context).inflate(R.layout.pop_change_teamleader, null);
		Button bt_ensure = (Button) popView.findViewById(R.id.bt_ensure);
		TextView tv_pop_title = (TextView) popView.findViewById(R.id.tv_pop_title);
		TextView tv_notice = (TextView) popView.findViewById(R.id.tv_notice);
		ImageView iv_close = (ImageView) popView.findViewById(R.id.iv_close);
		if(flg){
			tv_pop_title.setText("将队长移交至");
			tv_notice.setText("参赛劵将随对标移交至新队长");
		}else{
			tv_pop_title.setText("移除队员");
			tv_notice.setText("选中球员将从球队中移除");
		}
		iv_close.setOnClickListener(this);
		lv_integal = (ListView) popView.findViewById(R.id.lv_integal);
		// A fresh adapter is made for each popup, so its selection map and leader preselection
		// start over.
		integalAdapter = new IntegalAdapter(item, context,teamId,flg,teamLeaderId);
		lv_integal.setAdapter(integalAdapter);
		lv_integal.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The size is 80% of the portrait screen in each direction, truncated to int; a 1080 px
		// width gives 864 px.
		int with = (int) (AppInfo.screenWidthForPortrait * 0.8);
		int height = (int) (AppInfo.screenHeightForPortrait * 0.8);
		popupWindow = new PopupWindow(popView, with, height);
		popupWindow.setAnimationStyle(R.style.popupwindow_anim_style_scle_top);
		popupWindow.setFocusable(true);
		// Being focusable and touchable outside, the popup closes on an outside tap, and that tap
		// also runs the dismiss listener.
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(tv_change_team_leader, Gravity.CENTER, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			
			@Override
			public void onDismiss() {
				   // This runs after every dismissal: close icon, outside tap or confirm. It
				   // reloads with the fragment's eventId field, since this method takes no
				   // eventId.
				   AppInfo.getUIHandler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						onLoadTeamData(teamId, eventId);
					}
				}, 300);
				
			}
		});
		bt_ensure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // The bar is shown even when memberId is null; in that case no request goes out,
                // and the reload scheduled on dismiss clears the bar.
                showProgressBar();
                if(memberId!=null){
                	if(flg){
                		changeTeamLeader(memberId, teamId,eventId);
                	}else{
                		// The leader is never removed. In removal mode the leader's row starts
                		// checked, so confirming without another pick sends nothing.
                		if(!memberId.equals(teamLeaderId)){
                			removeMember(memberId, teamId,eventId);
                		}
                	}
                }
				// The popup closes right after the request is sent; it does not wait for the
				// reply.
				if (popupWindow != null&&popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
	}
	
    /**
     * The reply is parsed before the error check. UI changes are posted to the UI handler, while
     * the stop-refresh, empty-view and progress calls below run at once on the callback's thread,
     * for any JsonObject reply.
     */
    protected void onLoadTeamData(String teamId,final String eventId){
    	ServiceProvider.sendTeamInfoGetRequest(teamId, new INetResponse() {
			
			@Override
			public void response(INetRequest req, JsonValue obj) {
				if(obj instanceof JsonObject){
					    JsonObject ShowMembersObj = (JsonObject) obj;
						final ShowMembers members = gson.fromJson(ShowMembersObj.toJsonString(), ShowMembers.class);
					if(ServiceError.noError(ShowMembersObj, true)){
						  AppInfo.getUIHandler().post(new Runnable() {
							
							@Override
							public void run() {
								
								// An empty leader name leaves the captain text blank.
								TeamInformation.tv_captain.setText(TextUtils.isEmpty(members.data.team.teamLeaderName)? "":members.data.team.teamLeaderName);
								// Each reload builds a new adapter from the reply's ids; the int
								// eventId becomes a string through concatenation.
								adapter = new PlayerInfoAdapter(BatteryFragment.this, 
										context, members.data.teamMembers.item, members.data.team.id, members.data.team.teamLeaderId, members.data.team.eventId+"",members.data.team.name);
								if(lv_player_infor!=null){
									lv_player_infor.setAdapter(adapter);
								}else{
									// If the list view was never looked up, it is found again in
									// containerView before the adapter is set.
									lv_player_infor = (GreatListView) containerView.findViewById(R.id.lv_player_infor);
									lv_player_infor.setAdapter(adapter);
								}
								UserInfo.getInstance().checkTeamInfo(members.data.teamInfo);
							}
						});
						int eventId = members.data.team.eventId;
					}
					lv_player_infor.stopRefresh();
					lv_player_infor.showEmptyError();
					dismissProgressBar();
				}
				
			}
		});
    }
    
	/**
	 * Backs the popup list. isSelected maps a row position to its checked state; a position
	 * missing from the map has never been touched. The index flag lets the leader's row be
	 * preselected only on its first bind. The chosen id goes into the outer fragment's memberId.
	 */
	class IntegalAdapter extends BaseAdapter{
		private CheckBox rb;
	    Context context;
	    String teamId;
	    boolean flg;
		Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
		boolean isOnclick = false;
		private boolean index = true;
		String teamLeaderId;
		List<ShowMembers.Data.TeamMembers.Item> item;
		public IntegalAdapter(List<ShowMembers.Data.TeamMembers.Item> data, final Context context,final String teamId,final boolean flg,final String teamLeaderId) {
			this.item = data;
			this.context = context;
			this.teamId = teamId;
			this.flg = flg;
			this.teamLeaderId = teamLeaderId;
		}
		
		@Override
		public int getCount() {
			return item.size();
		}

		@Override
		public Object getItem(int position) {
			return item.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so the listeners are
			// attached again on each bind.
			View view = LayoutInflater.from(context).inflate(R.layout.item_change_teamleader, null);
			final CheckBox rb_change_tl = (CheckBox) view.findViewById(R.id.rb_change_tl);
			TextView tv_pl_name = (TextView) view.findViewById(R.id.tv_pl_name);
			RoundedImageView iv_pl_num =(RoundedImageView) view.findViewById(R.id.iv_pl_num);
			rb = rb_change_tl;
			rb.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("unused")
				@Override
				public void onClick(View v) {
					// An uncheck clears memberId. A check is picked up when the row is rebound
					// through the true branch below.
					if(!rb_change_tl.isChecked()){
						memberId = null;
					}
					// Every known entry is cleared before this row's state is stored, so at most
					// one position maps to true.
					for (Integer key : isSelected.keySet()) {
						isSelected.put(key, false);
					}
					isSelected.put(position, rb_change_tl.isChecked());
					notifyDataSetChanged();
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("unused")
				@Override
				public void onClick(View v) {
					// The box's current state is copied into the map, then flipped below.
					// Unchecked gives false, so the row becomes true, memberId takes its id and
					// the box is checked; checked gives true, so the row becomes false and
					// memberId is cleared.
					for (Integer key : isSelected.keySet()) {
						isSelected.put(key, false);
					}
					isSelected.put(position, rb_change_tl.isChecked());
					notifyDataSetChanged();
                    boolean res = false;
					if(isSelected.get(position)==null){
						if(item.get(position).id.equals(teamLeaderId)){
							if(index){
								res = true;
								index = false;
								memberId = item.get(position).id;
							}else{
								res = false;
							}
						}

					}else if(isSelected.get(position)){
						res = false;
						isSelected.put(position, false);
						memberId = null;
					}else if(!isSelected.get(position)){
						res = true;
						isSelected.put(position, true);
						memberId = item.get(position).id;
					}
					rb_change_tl.setChecked(res);
				}
			});
            // Binding sets memberId from the map: a true entry checks the box and sets memberId to
            // that row's id, and a false entry unchecks it. An untouched row is unchecked unless
            // it is the leader's row bound while index is still true; that row is checked and
            // memberId is set to the leader's id.
            boolean res = false;
			if(isSelected.get(position)==null){
				if(item.get(position).id.equals(teamLeaderId)){
					if(index){
						res = true;
						index = false;
						memberId = item.get(position).id;
					}else{
						res = false;
					}
				}
			}else if(!isSelected.get(position)){
				res = false;
				isSelected.put(position, false);
			}else{
				res = true;
				memberId = item.get(position).id;
			}
			rb.setChecked(res);
			String headUrl = item.get(position).headUrl;
			String realName = item.get(position).realName;
			tv_pl_name.setText(realName);
			// A null or empty headUrl shows the default photo. Otherwise the image is loaded
			// square and rounded, both using 35 dp converted to pixels; at density 2 that is 70
			// px.
			if(headUrl==null||headUrl.equals("")){
				iv_pl_num.setBackgroundResource(R.drawable.photo);
			}else{
				LoadOptions options = new LoadOptions();
				int size = Methods.computePixelsWithDensity(35);
				options.setSize(size, size);
				iv_pl_num.loadImage(headUrl, options, null);
				iv_pl_num.setCornerRadius(Methods.computePixelsWithDensity(35));
			}
			return view;
		}

	}

	/**
	 * Reloads using the teamId and eventId read from the arguments in onInitView.
	 */
	@Override
	public void onRefresh() {
		onLoadTeamData(teamId, eventId);
		
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onDeleteItem(int index) {
		
	}



}
