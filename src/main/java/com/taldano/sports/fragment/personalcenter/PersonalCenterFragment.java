/*
 * Renders the personal-centre tab: a list whose header shows either a login prompt or the
 * signed-in user's profile, followed by six menu rows. onInitView wires the header and rows. Each
 * click sends a guest to LoginFragment for a result, or sends a signed-in user to the matching
 * screen. onLoadNetworkData fetches the user record, saves it and then calls updateView, which
 * draws the header only from the values SPUtils has stored. onActivityResult reloads after a
 * successful login, and onResume redraws from the stored values without a fetch.
 */
package com.taldano.sports.fragment.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.activity.TerminalLoginActivity;
import com.taldano.sports.data.UserInfoData;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.fragment.home.MyAttentionFragment;
import com.taldano.sports.fragment.login.LoginFragment;
import com.taldano.sports.fragment.message.MessageCenterFragment;
import com.taldano.sports.fragment.setting.SettingMainFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.DateFormat;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.SPUtils;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.UmengStatistics;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.utils.UserInfoUtil;
import com.taldano.sports.view.GreatListView;
import com.meltavex.mobile.android.img.recycling.view.RoundedImageView;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.utils.AppInfo;

public class PersonalCenterFragment extends BaseFragment {

  private LinearLayout loginPersonInfo;
  private TextView loginBtn;
  private GreatListView lv_personal_center;
  private TextView tv_personal_age;
  private TextView tv_personal_weight;
  private TextView tv_personal_height;
  private ImageView iv_sex;
  private RoundedImageView iv_personal_portrait;
  private TextView tv_personal_portrait;
  private LinearLayout ll_personal_happys;

  /**
   * Set once in onInitView; onLoadNetworkData checks it for null because a response can arrive
   * before the adapter exists.
   */
  private PersonalCenterAdaper mAdaper;

  /**
   * Row labels. The entry at index i pairs with images[i], so both arrays must stay the same
   * length and in the same order as the click cases below.
   */
  int[] personLists = new int[] {R.string.personal_follow,R.string.my_team,R.string.my_messager,R.string.my_order,R.string.participating_security,R.string.personal_setting};
  int[] images = new int[] {R.drawable.icon_mail,R.drawable.icon_user,R.drawable.icon_my_message,R.drawable.icon_ribbon,R.drawable.icon_quan,R.drawable.icon_config};
  /**
   * Request code for the login screen; onActivityResult reloads data only when this code comes
   * back with RESULT_OK.
   */
  private final int LOGIN_CODE=900;
  @Override
  protected int onSetContainerViewId() {
    return R.layout.fragment_personal_center;
  }

  /**
   * Caches a row's child views in the row's tag, so getView can read them back without another
   * lookup.
   */
  private static class ViewHolder {
    ImageView iv_personal_center;
    TextView tv_personal_center;
    ImageButton iv_personal_arrow;
  }

  @Override
  protected void onInitView() {

    lv_personal_center = (GreatListView) containerView.findViewById(R.id.lv_personal_center);
    lv_personal_center.setHeaderContentColor(getResources().getColor(R.color.matchday_backgroud));
    // Both pull gestures are switched off, so the onRefresh callback below only fires if the list
    // triggers it in some other way.
    lv_personal_center.setPullRefreshEnable(false);
    lv_personal_center.setPullLoadEnable(false);
    lv_personal_center.setGListViewListener(new GreatListView.GListViewListener() {
      @Override
      public void onRefresh() {
        onLoadNetworkData();
      }
      @Override
      public void onLoadMore() {
      }
      @Override
      public void onDeleteItem(int paramInt) {

      }
    });
    // The header holds both the login button and the profile block; onStart shows exactly one of
    // them, according to the login state.
    View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_percenal_layout, null);
    loginPersonInfo = (LinearLayout)header.findViewById(R.id.personal_info_layout);
    loginBtn = (TextView) header.findViewById(R.id.login_btn);
    tv_personal_portrait = (TextView) header.findViewById(R.id.tv_personal_name);
    tv_personal_age = (TextView) header.findViewById(R.id.tv_personal_age);
    tv_personal_weight = (TextView) header.findViewById(R.id.tv_personal_weight);
    tv_personal_height = (TextView) header.findViewById(R.id.tv_personal_height);
    iv_sex = (ImageView) header.findViewById(R.id.iv_sex);
    iv_personal_portrait = (RoundedImageView) header.findViewById(R.id.iv_personal_portrait);
    ll_personal_happys = (LinearLayout) header.findViewById(R.id.ll_happys);
    // A guest tapping the header opens the login screen for a result; a signed-in user opens the
    // profile editor. Each branch logs its own statistics event.
    header.findViewById(R.id.login_header_layout).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if (!UserInfo.getInstance().isLogin()) {
          Bundle bundle=new Bundle();
          bundle.putBoolean(LoginFragment.SHOW_FROM_EXPERIENCE,true);
          TerminalLoginActivity.showFragmentForResult(getActivity(),
                  LoginFragment.class, bundle,LOGIN_CODE);
          UmengStatistics.clickEvent(getActivity(),
                  "um_mine_login");
        } else {
          TerminalActivity
                  .showFragment(AppInfo.getContext(), PersonalInformationFragment.class, null);
          UmengStatistics.clickEvent(getActivity(),
              "um_mine_userInfo");
        }
      }
    });

    // The header is added before setAdapter, so it sits above the six rows and takes a list
    // position ahead of them.
    lv_personal_center.addHeaderView(header);
    lv_personal_center.setHeaderDividersEnabled(false);
    mAdaper = new PersonalCenterAdaper();
    lv_personal_center.setAdapter(mAdaper);
    lv_personal_center.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any row tap by a guest goes to login first, and the row's own screen is not opened
        // afterwards.
        if (!UserInfo.getInstance().isLogin()) {
          Bundle bundle=new Bundle();
          bundle.putBoolean(LoginFragment.SHOW_FROM_EXPERIENCE,true);
          TerminalLoginActivity.showFragmentForResult(getActivity(),
                  LoginFragment.class, bundle,LOGIN_CODE);
        }else{switch (position) {
          // The cases assume the first row (personLists[0]) is at position 2, and each later case
          // follows the array order up to position 7. Adding or removing a header or a row shifts
          // this mapping.
          case 2:
            TerminalActivity.showFragment(AppInfo.getContext(), MyAttentionFragment.class,
                    null);
            UmengStatistics.clickEvent(getActivity(),
                    "um_mine_focus");
            break;
          case 3:
            TerminalActivity.showFragment(AppInfo.getContext(), MyTeamFragment.class, null);
            UmengStatistics.clickEvent(getActivity(),
                "um_mine_teamInfo");
            break;
          case 4:
            TerminalActivity.showFragment(AppInfo.getContext(), MessageCenterFragment.class,
                null);
            UmengStatistics.clickEvent(getActivity(),
                "um_mine_message");
            break;
          case 5:
            TerminalActivity.showFragment(AppInfo.getContext(), MyOrderFragment.class, null);
            UmengStatistics.clickEvent(getActivity(),
                "um_mine_order");
            break;
          case 6:
            TerminalActivity.showFragment(AppInfo.getContext(), EntranceTicketFragment.class,
                null);
            UmengStatistics.clickEvent(getActivity(),
                "um_mine_ticket");
            break;
          // The settings row opens its screen without recording a statistics event, unlike the
          // other rows.
          case 7:
            TerminalActivity.showFragment(AppInfo.getContext(), SettingMainFragment.class, null);
            break;
          default:
            break;
        }
        }
      }
    });

  }

  /**
   * Only the visibility is switched here; the profile contents are filled by updateView in
   * onResume.
   */
  @Override
  public void onStart() {
    if (!UserInfo.getInstance().isLogin()) {
      loginBtn.setVisibility(View.VISIBLE);
      loginPersonInfo.setVisibility(View.GONE);
    } else {
      loginBtn.setVisibility(View.GONE);
      loginPersonInfo.setVisibility(View.VISIBLE);
    }
    super.onStart();
  }

  /**
   * Public hook for the host to refresh the profile each time this tab becomes selected.
   */
  public void onTabSelected() {
    onLoadNetworkData();
  }

  /**
   * Does nothing for guests. For a signed-in user it posts the user id and, when the reply
   * succeeds, stores the returned record and redraws the header.
   */
  @Override
  protected void onLoadNetworkData() {
    if (UserInfo.getInstance().isLogin()) {
      JsonObject mJsonObject = new JsonObject();
      String uid= UserInfo.getInstance().getCurrentUserId();
      // With no user id, no request is sent and the progress bar is dismissed.
      if(uid==null){
        dismissProgressBar();
      }else {
        Log.i("PersonalCenter",uid);
        mJsonObject.put("userId",uid);

        ServiceProvider.sendUferInfoPostRequest("/user/getUserById.do", mJsonObject,new INetResponse() {
          @Override
          public void response(INetRequest req, JsonValue obj) {
            // Replies that are not JSON objects are ignored entirely, including the stopRefresh
            // call.
            if (obj instanceof JsonObject) {
              JsonObject PersonalCenterObj = (JsonObject) obj;
              if (ServiceError.noError(PersonalCenterObj)) {

                // Parsed off the UI thread; saving and redrawing are posted to the UI thread.
                final UserInfoData userInfo = gson.fromJson(PersonalCenterObj.toJsonString(), UserInfoData.class);

                Activity activity = getActivity();
                // A fragment already detached from its activity has no activity to post to, so the
                // result is dropped.
                if (activity != null) activity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    // The save must come before updateView, because updateView reads every value
                    // from SPUtils.getUserInfoString and not from userInfo.
                    UserInfoUtil.saveUserInfo(userInfo);
                    updateView();
                    if (mAdaper != null) {
                      mAdaper.notifyDataSetChanged();
                    }
                  }
                });

              }
              // Ends the refresh state for any JSON-object reply, whether or not it reported an
              // error.
              lv_personal_center.stopRefresh();
            }
          }
        });
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    updateView();

  }

  /**
   * Rebuilds the header from stored values, with defaults for keys that were never saved; it is
   * called from onResume and after each successful load.
   */
  public void updateView() {

    // Clears the previous icons first, so that repeated calls do not pile up hobby icons.
    ll_personal_happys.removeAllViews();
    // Hobbies are stored as comma-separated indexes into UserInfoUtil.images, and a missing key
    // gives the single hobby "1".
    String num[] = SPUtils.getUserInfoString("hobbys", "1").split(",");
    for (String string : num) {
      ImageView child = new ImageView(getActivity());
      ImageView childleft = new ImageView(getActivity());
      ImageView childright= new ImageView(getActivity());
      // Each hobby adds three children: a 10dp spacer, a 30dp icon and a second 10dp spacer. For
      // example, "0,3" produces six children.
      RelativeLayout.LayoutParams childLayout = new RelativeLayout.LayoutParams(UserInfoUtil.dip2px(30), UserInfoUtil.dip2px(30));
      RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(UserInfoUtil.dip2px(10), UserInfoUtil.dip2px(30));
      // An index at or beyond the length of UserInfoUtil.images falls back to the football icon
      // instead of throwing.
      child.setBackgroundResource(Integer.valueOf(string) >= UserInfoUtil.images.length ? R.drawable.icon_btn_football : UserInfoUtil.images[Integer.valueOf(string)]);
      ll_personal_happys.addView(childleft,layout);
      ll_personal_happys.addView(child, childLayout);
      ll_personal_happys.addView(childright,layout);
    }

    iv_personal_portrait.loadImage(SPUtils.getUserInfoString("headUrl",""));
    iv_personal_portrait.setCornerRadius(Methods.computePixelsWithDensity(80));
    tv_personal_portrait.setText(SPUtils.getUserInfoString("nickName",""));
    // A missing age defaults to DateFormat.getYear() minus 1990, and the age unit text is appended
    // in every case.
    tv_personal_age.setText(SPUtils.getUserInfoString("age",""+(DateFormat.getYear() - 1990))
        + "岁");
    // A missing key yields "0", so "30" is shown only when an empty string has been stored; the
    // same rule applies to weight.
    tv_personal_height
        .setText(TextUtils.isEmpty(SPUtils.getUserInfoString("height","0")) ? "30" : SPUtils.getUserInfoString("height","0"));
    tv_personal_weight
        .setText(TextUtils.isEmpty(SPUtils.getUserInfoString("weight","0")) ? "30" : SPUtils.getUserInfoString("weight","0"));
    // A missing sex value defaults to "1" and shows the male icon; any other stored value shows
    // the other icon.
    if ("1".equals(SPUtils.getUserInfoString("sex","1"))) {
      iv_sex.setBackgroundResource(R.drawable.icon_sex_man);
    } else {
      iv_sex.setBackgroundResource(R.drawable.icon_sex_w);
    }
  }

  private class PersonalCenterAdaper extends BaseAdapter {

    @Override
    public int getCount() {
      // The row count comes from personLists alone, so images must have at least as many entries.
      return personLists.length;
    }

    @Override
    public Object getItem(int position) {
      return personLists[position];
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      View view = null;
      ViewHolder holder;
      if (view == null) {
        view = LayoutInflater.from(context).inflate(R.layout.item_personal_center, null);
        holder = new ViewHolder();
        holder.iv_personal_center = (ImageView) view.findViewById(R.id.iv_personal_center);
        holder.tv_personal_center = (TextView) view.findViewById(R.id.tv_personal_center);
        holder.iv_personal_arrow = (ImageButton) view.findViewById(R.id.iv_personal_arrow);
        view.setTag(holder);
      } else {
        holder = (ViewHolder) view.getTag();
      }

      holder.tv_personal_center.setText(personLists[position]);
      holder.iv_personal_center.setBackgroundResource(images[position]);
      return view;
    }
  }
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Reloads after a completed login, so the header switches from the guest prompt to the fetched
    // profile.
    if (requestCode==LOGIN_CODE&&resultCode==Activity.RESULT_OK){
      onLoadNetworkData();
    }
  }
}
