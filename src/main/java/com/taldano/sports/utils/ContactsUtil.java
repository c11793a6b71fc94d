/*
 * Reads every phone number from the device contacts provider, reduces each to its last 11 digits,
 * passes it through Methods.encryptPhoneNumber and joins the results with commas. Numbers with
 * fewer than 11 digits are dropped.
 */
package com.taldano.sports.utils;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.meltavex.mobile.android.utils.AppInfo;

public class ContactsUtil {

    public static final Uri CONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

    public static String[] CONTACTS_FIELD = {ContactsContract.CommonDataKinds.Phone.NUMBER};

    // 获取本地通讯录联系人
    public static String getLocalContacts() {
        String str = "";
        StringBuilder sb;
        String number;
        Cursor cursor = null;

        try {
            cursor = AppInfo.getAppContext().getContentResolver().query(CONTENT_URI, CONTACTS_FIELD, null, null, null);

            // No cursor or no rows returns the empty string; the finally block still runs.
            if (cursor == null || cursor.getCount() == 0) {
                return str;
            }

            sb = new StringBuilder();

            while (cursor.moveToNext()) {
                number = cursor.getString(0);
                number = phoneNumberChecker(number);
                if (!TextUtils.isEmpty(number)) {
                    sb.append(number);
                    sb.append(",");
                }
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            int lenght = sb.length();
            if (lenght > 0) {
                // Drops the trailing comma left by the loop.
                sb.deleteCharAt(lenght - 1);
                str = sb.toString();
            }
        } catch (Exception e) {
            // Any failure, including a SecurityException when contacts permission is missing, is
            // printed and the method returns the empty string.
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return str;
    }

    /**
     * Keeps only ASCII digits, then the last 11 of them: a 13-digit number loses its first two,
     * while input with fewer than 11 digits, empty input or null returns null.
     */
    public static String phoneNumberChecker(String numberStr) {
        String s = null;
        if (!TextUtils.isEmpty(numberStr)) {
            StringBuffer checkedPhoneNumber = new StringBuffer();
            char temp;
            for (int i = 0; i < numberStr.length(); i++) {
                temp = numberStr.charAt(i);
                if (temp >= '0' && temp <= '9') {
                    checkedPhoneNumber.append(temp);
                }
            }
            String result = checkedPhoneNumber.toString();
            int length = result.length();
            if (length >= 11) {
                s = Methods.encryptPhoneNumber(result.substring(length - 11, length));
            }
        }
        return s;
    }

}
