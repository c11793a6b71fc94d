package com.taldano.sports.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.taldano.sports.utils.ContactsUtil;
import com.taldano.sports.utils.ReadContactsService;
import com.taldano.sports.utils.UserInfo;
import com.meltavex.mobile.android.utils.AppInfo;

/**
 * Watches the phone numbers of the contacts while a user is logged in. At its start and on each
 * change of the contacts it compares them with the list ReadContactsService read last
 * (saveNewContactStr) and starts ReadContactsService again when they differ.
 */
public class ContactObserverService extends Service {

    private static final String TAG = "ContactObserverService";

    private static final String PREF_NAME = "contact_observer";
    private static final String KEY_CONTACTS = "last_contacts";

    private HandlerThread mThread;
    private Handler mHandler;
    private ContentObserver mObserver;

    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            checkContacts();
        }
    };

    /**
     * Keeps the numbers just read (ContactsUtil.getLocalContacts) as the current user's last known
     * list.
     */
    public static void saveNewContactStr(String contactsStr) {
        Context context = AppInfo.getAppContext();
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(contactsKey(), contactsStr == null ? "" : contactsStr).commit();
    }

    private static String getLastContactStr(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(contactsKey(), null);
    }

    private static String contactsKey() {
        return KEY_CONTACTS + "_" + UserInfo.getInstance().getCurrentUserId();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mThread = new HandlerThread(TAG);
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        mObserver = new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange) {
                // A change often comes as a burst; read once it has settled.
                mHandler.removeCallbacks(mCheck);
                mHandler.postDelayed(mCheck, 1000);
            }
        };
        getContentResolver().registerContentObserver(ContactsUtil.CONTENT_URI, true, mObserver);
        mHandler.post(mCheck);
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(mObserver);
        mHandler.removeCallbacks(mCheck);
        mThread.quit();
        super.onDestroy();
    }

    private void checkContacts() {
        if (!UserInfo.getInstance().isLogin()) {
            return;
        }
        String contacts = ContactsUtil.getLocalContacts();
        String last = getLastContactStr(this);
        if (last != null && TextUtils.equals(contacts, last)) {
            return;
        }
        Log.d(TAG, "contacts changed");
        Intent intent = new Intent(this, ReadContactsService.class);
        intent.putExtra(ReadContactsService.KEY_FROM, TAG);
        startService(intent);
    }
}
