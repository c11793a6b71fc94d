/*
 * Shows one message's detail. onInitView reads the message id from the arguments and finds the
 * text views. onLoadNetworkData requests the detail for that id. A successful reply fills the
 * title, time, content and importance flag on the UI thread, and a service error closes the screen
 * after a short delay.
 */
package com.taldano.sports.fragment.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taldano.sports.R;
import com.taldano.sports.fragment.base.BaseFragment;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.view.TopActionBar;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.utils.AppInfo;

public class MessageDetailFragment extends BaseFragment {
    /**
     * This is the same key MessageCenterFragment uses when it opens this screen.
     */
    public static String MESSAGE_ID = "messageId";
    public static String MESSAGE_BUNDLE="messageBundle";
    private TopActionBar topActionBar;
    private TextView messageTitle,content,messageTime,isImportant;
    /**
     * Stays empty when there are no arguments or the id is missing, and that empty value is what
     * onLoadNetworkData sends.
     */
    private String messageId = "";
    
    @Override
    protected int onSetContainerViewId() {
        return R.layout.fragment_messagedetail_layout;
    }

    @Override
    protected void onInitView() {
    	getExtras();
        topActionBar = (TopActionBar)containerView.findViewById(R.id.message_detail_actionbar);
        messageTime =  (TextView)containerView.findViewById(R.id.message_time);
        messageTitle = (TextView)containerView.findViewById(R.id.message_title);
        isImportant = (TextView)containerView.findViewById(R.id.message_flag);
        content = (TextView)containerView.findViewById(R.id.message_content);
    }

    private void getExtras() {
        if(getArguments()!=null) {
        	Bundle bundle =  getArguments();
        		// A missing id shows a toast and finishes the activity 600 ms later, which gives
        		// the toast time to appear.
        		if(bundle.getString(MESSAGE_ID)==null){
        			Methods.showToast("该消息不存在");
        			AppInfo.getUIHandler().postDelayed(new Runnable() {
    					
    					@Override
    					public void run() {
    						getActivity().finish();
    					}
    				}, 600);
        		}
        		else{
        			messageId   = bundle.getString(MESSAGE_ID);
        		}
           
                       
        }
    }
    private INetResponse response= new INetResponse() {
		
		@Override
		public void response(INetRequest req, JsonValue obj) {
			dismissProgressBar();
			// A reply that is not a JSON object, or a successful one without "data", changes
			// nothing on screen.
			if(obj instanceof JsonObject){
				JsonObject ret =(JsonObject) obj;
				if(ServiceError.noError(ret, true)){
					if(ret.getJsonObject("data") !=  null){
					final JsonObject data=ret.getJsonObject("data");
					Activity activity = getActivity();
					// Returns when the fragment is already detached, because there is no activity
					// to run on.
					if(activity == null) return;
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(data.getString("title") != null)
							messageTitle.setText(data.getString("title"));
						// Shows the first 16 characters of pushTime, which throws if the string is
						// shorter.
						if(data.getString("pushTime") != null)
							messageTime.setText(data.getString("pushTime").substring(0, 16));
						if(data.getString("content") != null)
							content.setText(data.getString("content"));
						// pushType 0 hides the flag, and any other number shows it.
						if(data.getNum("pushType") ==0){
			            	isImportant.setVisibility(View.GONE);
			            }else {
			            	isImportant.setVisibility(View.VISIBLE);
						}
					}
				});
				
					}
				}else{
					// On a service error the screen closes after 600 ms, checking first that the
					// fragment is still attached.
					AppInfo.getUIHandler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if(getActivity() != null)
								getActivity().finish();
						}
					}, 600);
				}
			}
		}
	};
	@Override
	protected void onLoadNetworkData() {
		ServiceProvider.getMessageDetail(messageId, response);
	};
}
