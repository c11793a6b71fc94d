/*
 * Lets the user pick sports hobbies from a grid and save them. onCreate restores earlier choices
 * from the comma-separated "hobbys" preference into mSelectList. Each grid cell stores its
 * position as its checkbox text, and tapping a cell adds that position to the list or removes it.
 * The save button joins the list into the static num string and posts it to /user/updateHobbys.do.
 * On success, submitRankResponse writes the same string back to the preference, then either opens
 * the home screen or closes the fragment.
 */
package com.taldano.sports.fragment.personalcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.home.MainTabHostActivity;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.SPUtils;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.UserInfoUtil;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动爱好
 * 
 * @file HobbyFragment.java
 */
public class HobbyFragment extends BaseFragment{
	/**
	 * Argument key read by getExtras; when its value equals INTENT_REGISTER, a successful save
	 * opens the home activity instead of closing the fragment.
	 */
	public final static String OPEN_INTENT = "intent";
	public final static String INTENT_REGISTER = "register";
	private GridView gv_hobby;
	private Button bt_save;
	private String openIntent = "";
	/**
	 * Carries the comma-joined selection from sendUserInfoData to submitRankResponse; cleared
	 * after a successful save. Being static, it is shared by all instances.
	 */
	public static String num = "";
	/**
	 * Selected hobby positions as decimal strings, matching indices into UserInfoUtil.images; the
	 * contains checks before each add keep entries unique.
	 */
	private List<String> mSelectList = new ArrayList<String>();

	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_hobby;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Example: a stored "2,,5,2" splits into "2", "", "5", "2"; the empty piece and the
		// repeated "2" are skipped, which leaves [2, 5].
		String[] num = SPUtils.getUserInfoString("hobbys", "").split(",");
		for(String string:num){
			if(!TextUtils.isEmpty(string)&&!mSelectList.contains(string)){
				mSelectList.add(string);
			}
		}
		// With nothing saved yet, positions 0 and 1 start out selected.
		if(mSelectList.size()<1){
			mSelectList.add("0");
			mSelectList.add("1");
		}
	}

	@Override
	protected void onInitView() {
		getExtras();
		gv_hobby = (GridView) containerView.findViewById(R.id.gv_hobby);
		bt_save = (Button) containerView.findViewById(R.id.bt_save);
		
		TeamLogoAdapter mAdapter = new TeamLogoAdapter();
		gv_hobby.setAdapter(mAdapter);
		
		bt_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendUserInfoData();
				
			}
		});
	}
	
	/**
	 * openIntent keeps its initial "" when the fragment has no arguments.
	 */
	private void getExtras() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			openIntent = bundle.getString(OPEN_INTENT);
		}
	}

	INetResponse submitRankResponse = new INetResponse() {

		@Override
		public void response(INetRequest req, JsonValue obj) {
			if (obj instanceof JsonObject) {
				JsonObject userInfoRankObject = (JsonObject) obj;
				if (ServiceError.noError(userInfoRankObject)) {
					// Saves exactly the string that was sent, so the next onCreate restores the
					// selection the server accepted.
					SPUtils.saveUserInfoString("hobbys", num.toString());
					num = "";
					// On the register path the progress bar is not dismissed here before the home
					// activity opens.
					if (INTENT_REGISTER.equals(openIntent)) {
						// 注册
						MainTabHostActivity.openHomeActivity(getActivity(),0,null);
					}else{
						dismissProgressBar();
						finish();
					}
				}else{
					dismissProgressBar();
				}
			}
		}
	};
	@SuppressWarnings("deprecation")
	private void sendUserInfoData() {
		// An empty selection shows a toast and sends nothing.
		if(mSelectList.size()==0){
			Methods.showToast("至少选择一项");
			return;
		}else{
			num = "";
			// Example: [0, 3] builds "0,3," and the cut below turns it into "0,3".
			for(int i = 0;i<mSelectList.size();i++){
				String s = mSelectList.get(i);
				if(!TextUtils.isEmpty(s)){
					num = num+s+",";
				}
			}
			// Drops the final character, which is the trailing comma added in the loop.
			num = (String) num.subSequence(0, num.length()-1);
		}
		JsonObject numbers = new JsonObject();
		numbers.put("hobbys", num.toString());
		showProgressBar();
		ServiceProvider.sendUferInfoGetRequest("/user/updateHobbys.do",
				numbers, submitRankResponse);
	}

	/**
	 * Builds one cell per entry in UserInfoUtil.images and takes each label from hobbyStrs at the
	 * same index, so hobbyStrs must be at least as long as images.
	 */
	private class TeamLogoAdapter extends BaseAdapter {
		boolean flag = true;
		ViewHolder holder = null;
		@Override
		public int getCount() {
			return UserInfoUtil.images.length;
		}

		@Override
		public Object getItem(int position) {
			return UserInfoUtil.images[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			getItemViewType(position);
			View view = null;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.item_hobby, null);
				holder.cb_hobby = (CheckBox) view.findViewById(R.id.cb_hobby);
				holder.tv_hobby = (TextView) view.findViewById(R.id.tv_hobby);
				holder.ib_hobby = (ImageView) view.findViewById(R.id.ib_hobby);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.cb_hobby.setBackgroundResource(UserInfoUtil.images[position]);
			// The position stored as checkbox text is the key the listener reads back into
			// mSelectList.
			holder.cb_hobby.setText(position+"");
			holder.tv_hobby.setText(UserInfoUtil.hobbyStrs[position]);
			
			// The visible mark image acts as the selection state. The row is found by subtracting
			// the first visible position from the list position; for example, position 7 with
			// first visible 4 gives child 3. A visible mark removes the entry and hides the mark,
			// and a hidden mark adds the entry and shows it.
			holder.cb_hobby.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					ImageView ib_hobby = (ImageView) gv_hobby.getChildAt(position - gv_hobby.getFirstVisiblePosition()).findViewById(R.id.ib_hobby);
					if(ib_hobby.getVisibility()!=View.VISIBLE){
						if(!mSelectList.contains(buttonView.getText().toString())){
							mSelectList.add(buttonView.getText().toString());
						}
						ib_hobby.setVisibility(View.VISIBLE);
					}else{
						mSelectList.remove(buttonView.getText().toString());
						ib_hobby.setVisibility(View.GONE);
					}
					flag = false;
				}
			});
			// Each bind sets the mark from mSelectList, so a row scrolled back into view shows its
			// stored state.
			if(mSelectList.contains(position+"")){
				holder.cb_hobby.setSelected(false);
				holder.ib_hobby.setVisibility(View.VISIBLE);
			}else{
				holder.cb_hobby.setSelected(false);
				holder.ib_hobby.setVisibility(View.GONE);
			}
			
			return view;
		}
	}

	private class ViewHolder {
		CheckBox cb_hobby;
		TextView tv_hobby;
		ImageView ib_hobby;
	}

}
