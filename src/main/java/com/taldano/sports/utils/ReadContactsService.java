package com.taldano.sports.utils;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ContactObserverService;
import com.taldano.sports.service.ServiceProvider;

public class ReadContactsService extends IntentService {

    public static final String SERVICE_NAME = "UCService";
    public static final int CODE_EMTPY = -201;
    public static final String KEY_FROM   = "FROM";
    public static final String KEY_CODE   = "CODE";
    public static final String KEY_MSG    = "MSG";
    public static final String KEY_DATA   = "DATA";
    public static final String KEY_USAGE  = "FEED_ITEM";
    /**
     * called when service finished its work ;
     *  <p>intent extras contains:
     *     <ul>
     *     <li> {@link #KEY_CODE}: {@link Integer}</li>
     *     <li> {@link #KEY_MSG}: {@link String}</li>
     *     <li> {@link #KEY_FROM}: {@link String}</li> ,who send the requests
     *     <li> {@link #KEY_USAGE}: {@link String} </li>
     *     </ul>
     */
    public static final String UPLOAD_OVER_RECEIVER = "com.meltavex.mobile.android.utils.UploadContactsService.over";

    private String mRequestFrom;
    private String mUsage;

    public ReadContactsService() {
        super(SERVICE_NAME);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
    	
        if (null != intent) {
            if (!UserInfo.getInstance().isLogin()) {
                return;
            }

            this.mRequestFrom = intent.getStringExtra(KEY_FROM);
            this.mUsage       = intent.getStringExtra(KEY_USAGE);
            
            final String contactsStr = ContactsUtil.getLocalContacts();
            Log.d("lee", " contacts str " + contactsStr);
            postContacts(contactsStr, mRequestFrom, mUsage);
            ContactObserverService.saveNewContactStr(contactsStr);
        }
    }

    

    private void sendBroadcast(String from, String msg, String usage, int code) {
        Intent intent = new Intent(UPLOAD_OVER_RECEIVER);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra(KEY_MSG, msg);
        intent.putExtra(KEY_USAGE, usage);
        intent.putExtra(KEY_CODE, code);
        sendBroadcast(intent);
        stopSelf();
    }



	private void postContacts(String contactsStr, final String mRequestFrom,
			final String mUsage) {
		if (TextUtils.isEmpty(contactsStr)) {
			sendBroadcast(mRequestFrom, "", mUsage, CODE_EMTPY);
			return;
		}
		// The server's code and message, or those of a request that failed, go out in the broadcast.
		ServiceProvider.uploadContacts(contactsStr, new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue obj) {
				JsonObject ret = obj instanceof JsonObject ? (JsonObject) obj : null;
				sendBroadcast(mRequestFrom, ServiceError.getErrorMsg(ret), mUsage, ServiceError.getErrorCode(ret));
			}
		});
	}
}
