/*
 * Shows a paged message list with pull-to-refresh and load-more. loadDate sets the page number and
 * mode and sends the request. Each reply first restores the mode captured when its request was
 * sent, then hands off to the shared response handler. That handler parses the reply, replaces or
 * appends adapter items on the UI thread and stops the matching list indicator. Code "-98" swaps
 * the list for a network error view with a reload button. Tapping a row opens
 * MessageDetailFragment for that message's id.
 */
package com.taldano.sports.fragment.message;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.activity.TerminalActivity;
import com.taldano.sports.data.MessageItemData;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.view.GreatListView;
import com.taldano.sports.view.NetErrorView;
import com.taldano.sports.view.TopActionBar;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.utils.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterFragment extends BaseFragment implements GreatListView.GListViewListener{
    @SuppressWarnings("unused")
    private final String TAG = "MessageCenterFragment";
    private TopActionBar topActionBar;
    private GreatListView mListView;
    private MessageAdapter messageAdapter;
    private RelativeLayout defaultView;
    
    /**
     * eventId is sent as 0 on every request. pageSize is both the requested page size and the
     * threshold for detecting the last page. pageNum is 1-based.
     */
    private int eventId = 0;
    private int pageSize = 15;
    private int pageNum = 1;
    /**
     * True means the pending request is a refresh, whose items replace the list. False means
     * load-more, whose items are appended. Each response sets this flag back to the mode its request
     * was sent with and reads it to choose.
     */
    private boolean loadMode=true; 
 
    
    @Override
    protected int onSetContainerViewId() {
        return R.layout.fragment_messagecenter_layout;
    }

    @Override
    protected void onInitView() {
        topActionBar = (TopActionBar)containerView.findViewById(R.id.message_mywealth_action_bar);
        topActionBar.setTitle(getActivity().getResources().getString(R.string.message));
        defaultView=(RelativeLayout) containerView.findViewById(R.id.default_view);
        mListView = (GreatListView) containerView.findViewById(R.id.message_mywealth_list_view);
        mListView.setPullRefreshEnable(true);
        mListView.setFooterViewVisible(false);
        mListView.setGListViewListener(this);
        messageAdapter = new MessageAdapter();
        mListView.setAdapter(messageAdapter);
 
        // setData ignores null, so this leaves the list empty until the first reply arrives.
        messageAdapter.setData(null);
       
        // The first load runs as a refresh, so it requests page 1.
        loadDate(true);
    }

    @Override
    protected void onInitListener() {
        topActionBar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {
            @Override
            public void onRightButtonClick(View view) {
            }

            @Override
            public void onRightButton2Click(View view) {

            }

            @Override
            public void onLeftButtonClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onPreConfigured() {

    }
    @Override
    public void onRefresh() {
        loadDate(true);
    }
    @Override
    public void onLoadMore() {
        loadDate(false);
    }

    @Override
    public void onDeleteItem(int index) {

    }
    private INetResponse response=new INetResponse() {
		
		@Override
		public void response(INetRequest req, JsonValue obj) {
		    dismissProgressBar();
		    // The mode is read once here, before any runnable is posted, so later changes to
		    // loadMode cannot affect how this reply is applied.
		    final boolean mode = loadMode;
			if (obj instanceof JsonObject) {
				JsonObject ret = (JsonObject) obj;
				final MessageItemData messageItemData = gson.fromJson(ret
						.toJsonString(), MessageItemData.class);
				// 无网络页面
				if ("-98".equals(messageItemData.code)) {
					final NetErrorView netErrorView = new NetErrorView(getActivity());
					netErrorView.findViewById(R.id.list_network_error_reload_tv).setOnClickListener(
							new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									loadDate(true);
								
								}
							});
				  AppInfo.getUIHandler().post(new Runnable() {
					
					@Override
					public void run() {
						defaultView.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						// Walks backwards so that removing a child does not shift the indices
						// still to be checked. This drops any NetErrorView left by an earlier
						// failure, so repeated failures do not stack copies.
						for (int i = defaultView.getChildCount() - 1; i >= 0; i--) {
							if (defaultView.getChildAt(i) instanceof NetErrorView)
								defaultView.removeViewAt(i);
						}
						defaultView.addView(netErrorView);
					}
				  });
				}
				if (ServiceError.noError(ret, true)) {
					AppInfo.getUIHandler().post(new Runnable() {

						@Override
						public void run() {
							final MessageItemData.Data data;
							// A refresh replaces the items and re-enables load-more. A load-more
							// appends the items. A short page, for example 9 items when pageSize
							// is 15, sets the footer text to "no more".
							if(messageItemData.data!=null&&messageItemData.data.item!=null){
								{
									defaultView.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
									mListView.setFooterViewVisible(true);
									data=messageItemData.data;
									if(mode){
										messageAdapter.setData(data.item);
										mListView.setPullLoadEnable(true);
									}
									else {
									    messageAdapter.addData(data.item);
										if(data.item.size()<pageSize){
									
										mListView.setFooterText(AppInfo.getContext().getResources().getString(R.string.no_more));
										}
									}
									if(mode)
									    mListView.stopRefresh();
								    else 
								        mListView.stopLoadMore();
								}}else {
									
									// A successful reply without data or items shows the list's
									// empty state.
									mListView.showEmptyError();
								}
						}
					});
				} else if (!mode && pageNum > 1) {
					pageNum--;
				}
				// These run on the response's own thread without waiting for the posted runnable,
				// and they run for every JSON object reply.
				if (mode)
				    mListView.stopRefresh();
			    else
			        mListView.stopLoadMore();
				mListView.showEmptyError();
			} else if (!mode && pageNum > 1) {
				pageNum--;
			}
		}
	};
    class MessageAdapter extends BaseAdapter {

        private List<MessageItemData.MessageItem> itemDataList = new ArrayList<MessageItemData.MessageItem>();

        public MessageAdapter() {

        }

        /**
         * Null is ignored and the current items stay. Otherwise the list is cleared and refilled
         * with the same item references, then the view is notified.
         */
        public void setData(List<MessageItemData.MessageItem> items) {
            if (items != null) {
                if (itemDataList != null) {
                    itemDataList.clear();
                } else
                    itemDataList = new ArrayList<MessageItemData.MessageItem>();
                itemDataList.addAll(items);
                notifyDataSetChanged();
            }
        }

        /**
         * Null is ignored. Otherwise the items are appended after the existing ones and the view
         * is notified.
         */
        public void addData(List<MessageItemData.MessageItem> items) {
            if (items != null) {
                if (itemDataList != null) {
                    itemDataList.addAll(items);
                } else
                    itemDataList = new ArrayList<MessageItemData.MessageItem>();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return itemDataList.size();
        }

        @Override
        public Object getItem(int i) {
            return itemDataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is the position, so it is not stable across refreshes.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            final MessageItemData.MessageItem messageItemData = itemDataList.get(position);
            // Rows are recycled: a new row is inflated and its views are cached in a ViewHolder
            // stored as the tag, and a reused row reads that holder back.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.list_item_usermessage, null);
                viewHolder = new ViewHolder();
                viewHolder.messageTypeText = (TextView)convertView.findViewById(R.id.message_type_text);
                viewHolder.newMessageText = (TextView)convertView.findViewById(R.id.message_new_message_text);
                viewHolder.divisionLine = convertView.findViewById(R.id.usermessage_item_division_line);
                viewHolder.imageView = (ImageView)convertView.findViewById(R.id.message_icon_imagview);
                viewHolder.imageView_important=(TextView) convertView.findViewById(R.id.message_flag);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.messageTypeText.setText(messageItemData.title);
            // Shows the first 16 characters of pushTime. A null value or one shorter than 16
            // characters throws here.
            viewHolder.newMessageText.setText(messageItemData.pushTime.substring(0, 16));
            // pushType 0 hides the flag view, and any other value shows it.
            if(messageItemData.pushType==0){
            	viewHolder.imageView_important.setVisibility(View.GONE);
            }else {
            	viewHolder.imageView_important.setVisibility(View.VISIBLE);
			}

            // The listener is set again on every bind, so a recycled row opens the item it
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The id is passed as a string under the key that MessageDetailFragment reads.
                    bundle.putString(MessageDetailFragment.MESSAGE_ID,""+ messageItemData.id);
                    TerminalActivity.showFragment(AppInfo.getContext(), MessageDetailFragment.class, bundle);
                }
            });
            return convertView;
        }
    }

    private class ViewHolder {
        public TextView messageTypeText,newMessageText,timeStampText;
        public TextView imageView_important;
        public ImageView imageView;
        public View divisionHeaderView, divisionLine;
    }
    
    /**
     * A refresh resets to page 1. A load-more increments the page before the request, and the
     * reply handler undoes that on failure.
     */
    private void loadDate(boolean mode){
    	if(mode){
    		 loadMode=true ;
    	     pageNum=1;
    		}
    		else{
    		    loadMode=false;
    			
    			pageNum++;
    			
    		}
    	  Log.i("zhikuan","loadMore  = "+loadMode+"  pagenum = "+pageNum );
		// Captured per request, so a reply restores its own mode even if another loadDate call
		// changed loadMode while it was pending.
		final boolean requestMode = loadMode;
		ServiceProvider.getMessageData(eventId, pageNum, pageSize, new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue obj) {
				loadMode = requestMode;
				response.response(req, obj);
			}
		});
    }
}
