/*
 * Shows match results for a chosen date and schedule in a pinned-header expandable list, with a
 * venue picker that narrows the results. onLoadData stores the date and schedule, starts the
 * refresh animation and, 100 ms later, requests results with venueId reset to 0; pull-to-refresh
 * repeats that call with the stored values. The shared response callback parses the reply into
 * MatchResultData, shows or hides the parent MatchdayFragment's default view, fills the adapter
 * and expands every group. showGrounSelect fetches the venues for the stored date, and picking one
 * sets venueId and sends the same request again through the same callback. The parent may call
 * onLoadData before the view exists; the values are kept, and onInitView loads them once the list
 * is built.
 */
package com.taldano.sports.fragment.matchday;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.data.MatchResultData;
import com.taldano.sports.fragment.adapter.PinnedHeaderExpandableAdapter;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.UserInfo;
import com.taldano.sports.view.NetErrorView;
import com.taldano.sports.view.PinnedHeaderExpandableListView;
import com.meltavex.mobile.android.json.JsonArray;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.ui.RenrenConceptDialog;
import com.meltavex.mobile.android.utils.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MatchResultFragment extends BaseFragment{

    /**
     * Shows the label of the venue last picked in the dialog; it is not cleared when a new date is
     * loaded.
     */
    private TextView groudText;
    private PinnedHeaderExpandableAdapter adapter;
    private PinnedHeaderExpandableListView listView;
    /**
     * Read once when the fragment is constructed, so a later change in UserInfo is not seen by
     * this instance.
     */
    int eventId = UserInfo.getInstance().getEventId();
    /**
     * Set only by the venue picker and reset to 0 by every onLoadData, so a refresh or a new date
     * drops the picked venue.
     */
    int venueId = 0;
    /**
     * Stays empty until the parent calls onLoadData; onInitView and the response callback both
     * test it for emptiness.
     */
    String matchTime = "";
    int scheduleId;
        @Override
    protected int onSetContainerViewId() {
        return R.layout.fragment_match_result_layout;
    }

    @Override
    protected void onInitView() {
        groudText = (TextView) containerView.findViewById(R.id.ground_select_content);
        listView  = (PinnedHeaderExpandableListView) containerView.findViewById(R.id.match_result_list);
        // The adapter is given the list as well as the activity, so it must be created after the
        // list is found.
        adapter = new PinnedHeaderExpandableAdapter(getActivity(),listView);
        // Only pull-to-refresh is used; there is no paging, so onLoadMore is left empty.
        listView.setPullLoadEnable(false);
        listView.setAdapter(adapter);
        listView.setGListViewListener(new PinnedHeaderExpandableListView.GListViewListener() {
            @Override
            public void onRefresh() {
                // Repeats the last request with the stored date and schedule; onLoadData sets
                // venueId back to 0.
                onLoadData(matchTime,scheduleId);
            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void onDeleteItem(int position) {
            }
        });
        // Loads only when onLoadData already stored a date before the view was built.
        if (!TextUtils.isEmpty(matchTime)) {
            onLoadData(matchTime, scheduleId);
        }
    }


    @Override
    protected void onInitListener() {

        containerView.findViewById(R.id.ground_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGrounSelect();
            }
        });

        // The click listener is set before the base class adds its own listeners.
        super.onInitListener();
    }

    protected void onLoadData(String matchtime,int schuleid){
        matchTime = matchtime;
        scheduleId = schuleid;
        // The parent can ask before this page's view exists; onInitView then loads these values.
        if (listView == null) {
            return;
        }

        // Starts the refresh animation only when the user is not already pulling, so it is not
        // started twice.
        if(!listView.isPullRefreshing()){
            listView.callRefreshAnim();
        }
        venueId = 0;
        // The runnable reads the fields when it runs, not when it is posted; two calls 100 ms
        // apart or closer send two requests, and if the second call lands before the first
        // runnable runs, both carry its values.
        AppInfo.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ServiceProvider.getVenueResult(eventId, venueId, matchTime,scheduleId, response);
            }
        }, 100);
    }

    /**
     * Shared by onLoadData, pull-to-refresh and the venue picker, so every results reply goes
     * through the same handling.
     */
    private INetResponse response = new INetResponse() {
        @Override
        public void response(INetRequest req, JsonValue o) {

            if (o instanceof JsonObject) {

                final JsonObject ret = (JsonObject) o;
                // The whole reply is parsed with gson, so code and data are read from one object.
                final MatchResultData matchResultData = gson.fromJson( ret.toJsonString(),MatchResultData.class);
                // On this reply code every MatchdayFragment held by the fragment manager shows its
                // default view and the list is hidden.
                if ( "-98".equals(matchResultData.code) ) {
                    NetErrorView  viewnet = new NetErrorView(getActivity());
                    List<Fragment> list = getFragmentManager().getFragments();
                    for(int i=0 ; i < list.size();i++){
                        if(list.get(i) instanceof MatchdayFragment){
                            MatchdayFragment lv = (MatchdayFragment) list.get(i) ;
                            lv.showDefaultView();
                            listView.setVisibility(View.GONE);
                        }
                    }
                }
                // Taken before posting; when the fragment is detached the activity is null and
                // nothing is posted.
                final Activity activity = getActivity();
                if( ServiceError.noError(ret,true) && activity != null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may have been detached between posting and running.
                            if (getFragmentManager() == null) {
                                return;
                            }
                            List<Fragment> list = getFragmentManager().getFragments();
                            for (int j = 0; j < list.size(); j++) {
                                if (list.get(j) instanceof MatchdayFragment) {
                                    MatchdayFragment lv = (MatchdayFragment) list.get(j);
                                    // With no date stored yet, the parent is asked to load its own
                                    // data.
                                    if (TextUtils.isEmpty(matchTime)) {
                                        lv.onLoadNetworkData();
                                    }
                                    lv.hideDefaultView();
                                    listView.setVisibility(View.VISIBLE);
                                }
                            }
                            // A reply without data ends the refresh and shows the empty state
                            // instead of filling the adapter.
                            if (ret == null || matchResultData == null || matchResultData.data == null ) {
                                listView.stopRefresh();
                                listView.showEmptyError();
                                dismissProgressBar();
                            } else {
                                adapter.setData(matchResultData.data);
                                // Every group is expanded and marked with click status 1, so all
                                // results show open after a load.
                                for(int i=0;i<adapter.getGroupCount();i++){
                                    listView.expandGroup(i);
                                    adapter.setGroupClickStatus(i,1);
                                }

                            }
                        }
                    });
                }
                // These calls run for every JSON object reply, whether or not ServiceError
                // accepted it.
                listView.stopRefresh();
                listView.showEmptyError();
                dismissProgressBar();
            }

        }
    };

    /**
     * Fetches the venue list for the stored date and, if it has entries, shows a dialog; picking a
     * venue reloads the results for that venue.
     */
    private void showGrounSelect(){
        /**
         * 重新加载场馆数据
         */
        ServiceProvider.getVenueResult(eventId, matchTime, new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                if (jsonValue instanceof JsonObject) {

                    final JsonObject ret = (JsonObject) jsonValue;

                    if (ServiceError.noError(ret, true)) {
                        // A missing or empty venue array shows a toast and no dialog.
                        if (ret.getJsonArray("data") == null || ret.getJsonArray("data").size() <= 0) {
                            Methods.showToast("场地列表为空");
                        } else {
                            JsonArray array = ret.getJsonArray("data");
                            // ss and datalist are matched by index; ss[i] stays null when a venue
                            // lacks an address or a name.
                            final String[] ss = new String[array.size()];
                            final List<HashMap<String, String>> datalist = new ArrayList<HashMap<String, String>>();
                            for (int i = 0; i < ss.length; i++) {
                                JsonObject o = (JsonObject) array.get(i);
                                HashMap<String, String> sss = new HashMap<String, String>();
                                HashMap<String, String> map = o.toHashMap();
                                datalist.add(map);
                                if(map.get("address") != null && map.get("name") != null) {
                                    // A label is the address, then a newline, then the name.
                                    ss[i] = map.get("address") + "\n"
                                            + map.get("name");
                                }
                            }
                            // The dialog needs an activity; a detached fragment shows nothing.
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(getActivity());
                                    final RenrenConceptDialog dialog = builder.create();
                                    dialog.setOkBtnVisibility(true);
                                    dialog.setTitle(context.getString(R.string.groud_select), 18, getResources().getColor(R.color.black));
                                    // Only the positive button is visible, and it dismisses the
                                    // dialog.
                                    dialog.setPositiveButton(getString(R.string.cancel),
                                            new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    dialog.setCancleBtnVisibility(false);
                                    dialog.setmDividerBg(getResources().getColor(R.color.stroke_gray_color));
                                    dialog.setBtnDividerVisibility(false);
                                    dialog.setCanceledOnTouchOutside(true);
                                    // The dialog gets the raw venue maps and the labels at the
                                    // same indexes.
                                    dialog.setItems(datalist,ss, new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // A null label leaves the current venue text
                                            // unchanged.
                                            if(ss[position] != null) {
                                                groudText.setText(ss[position]);
                                                Log.i("MatchLog",ss[position]);
                                            }
                                            HashMap<String,String> map = (HashMap<String, String>) datalist.get(position);
                                            if(map.get("id") != null){
                                                // A non-numeric id makes Integer.valueOf throw
                                                // NumberFormatException.
                                                venueId = Integer.valueOf(map.get("id"));
                                                Log.i("MatchLog", String.valueOf(ss[position]));
                                                // Uses the shared callback, so the picked venue's
                                                // results are handled like any other load.
                                                ServiceProvider.getVenueResult(eventId, venueId, matchTime,scheduleId, response);
                                            }
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();

                                }
                            });


                        }

                    }
                }
            }
        });
    }
    public String item = "小武基体育健身中心7-2球场 \n 东四环南段小武基桥东北角";

    public interface MatchdayCallback {
        void datacCallback();
    }
}
