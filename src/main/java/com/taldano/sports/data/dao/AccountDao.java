/*
 * Keeps the signed-in account in the table behind AccountModel's content URI, and marks the
 * current account with an isdefault flag of "1" or "0". SaveUserInfo copies a server JSON profile
 * into that table and makes its mobile number the default. getUserInfo and getLastLoginTime read
 * back the row flagged as default. resetDefault clears the flag, after which those reads find no
 * account. Every call goes through the context's ContentResolver and closes its cursor in a
 * finally block, and encode and decode share one static XOR key.
 */
package com.taldano.sports.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.taldano.sports.data.model.AccountModel;
import com.meltavex.mobile.android.json.JsonObject;

public class AccountDao {

    /**
     * XOR key shared by encode and decode; if it changes, text produced with the old key no longer
     * comes back unchanged.
     */
    private static char key = 'c';

    /**
     * Upserts the profile keyed by mobile number and makes it the default account. Returns false
     * for a null context or when any provider call throws, and true otherwise. The JSON reads sit
     * outside the try, so a null jsonfinByPhone throws to the caller instead of returning false.
     */
    public boolean SaveUserInfo(JsonObject jsonfinByPhone, Context context){
        if(null==context)
            return false;
        Log.i("kestrel", "save user info");

        long teamId = jsonfinByPhone.getNum("teamId");
        long memberType = jsonfinByPhone.getNum("memberType");
        String uid = jsonfinByPhone.getString("id");
        String account = jsonfinByPhone.getString("mobile");
        String token = jsonfinByPhone.getString("token");
        // Every saved account is written as the default, as the text "1", to match the
        // "isdefault=1" selections used throughout this class.
        String isdefualt = "1";
        String pwd = jsonfinByPhone.getString("password");
        String height =jsonfinByPhone.getString("height");
        String nickName =jsonfinByPhone.getString("nickName");
        String realName =jsonfinByPhone.getString("realName");
        String weight =jsonfinByPhone.getString("weight");

        String address =jsonfinByPhone.getString("address");
        jsonfinByPhone.getString("age");
        jsonfinByPhone.getString("birthday");
        String idCardNumber =jsonfinByPhone.getString("idCardNum");
        jsonfinByPhone.getString("headUrl");
        String createTime = jsonfinByPhone.getString("createTime");
        jsonfinByPhone.getString("sex");
        jsonfinByPhone.getString("province");
        jsonfinByPhone.getString("city");
        jsonfinByPhone.getString("country");
        jsonfinByPhone.getString("state");
        jsonfinByPhone.getString("subscribe");
        jsonfinByPhone.getString("passport");
        jsonfinByPhone.getString("type");

        Cursor cursor = null;
        try {
            // Only whether a row exists matters here, so the cursor projects just _id to choose
            // between update and insert.
            cursor = context.getContentResolver().query(
                    AccountModel.getInstance().getUri(),
                    new String[]{"_id"}, "mobile=?",
                    new String[]{String.valueOf(account)}, null);
            // Clearing existing defaults before the write leaves only rows with this mobile
            // flagged; clearing afterwards would also unflag the row just saved. If a later step
            // throws, this clear stays applied, so a false result can leave no default account.
            ContentValues values = new ContentValues();
            values.put("isdefault","0");
            context.getContentResolver().update(AccountModel.getInstance().getUri(), values, "isdefault=1",
                    null);
            // A row with this mobile is overwritten in place, so saving the same number again does
            // not add a row.
            if(cursor != null && cursor.moveToFirst()){
                ContentValues mUpdateValues = new ContentValues();
                mUpdateValues.put("id",uid);
                mUpdateValues.put("teamId",teamId);
                mUpdateValues.put("memberType",memberType);
                mUpdateValues.put("mobile",account);
                mUpdateValues.put("token",token);
                mUpdateValues.put("isdefault", isdefualt);
                mUpdateValues.put("password", pwd);
                mUpdateValues.put("realName", realName);
                mUpdateValues.put("nickName", nickName);
                mUpdateValues.put("weight", weight);
                mUpdateValues.put("height", height);

                mUpdateValues.put("address", address);
                mUpdateValues.put("idCardNum", idCardNumber);

                mUpdateValues.put("createTime", createTime);

                context.getContentResolver().update(AccountModel.getInstance().getUri(), mUpdateValues,
                        "mobile=?",new String[]{String.valueOf(account)});
            }else{
                // The insert uses the same columns as the update branch above, so a new column has
                // to be added to both value sets.
                ContentValues mContentValues = new ContentValues();
                mContentValues.put("id",uid);
                mContentValues.put("teamId",teamId);
                mContentValues.put("memberType",memberType);
                mContentValues.put("mobile",account);
                mContentValues.put("token",token);
                mContentValues.put("isdefault", isdefualt);
                mContentValues.put("password", pwd);
                mContentValues.put("realName", realName);
                mContentValues.put("nickName", nickName);
                mContentValues.put("weight", weight);
                mContentValues.put("height", height);

                mContentValues.put("address", address);
                mContentValues.put("idCardNum", idCardNumber);

                mContentValues.put("createTime", createTime);
                context.getContentResolver().insert(AccountModel.getInstance().getUri(), mContentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("kestrel","e.printstackTrace");
            return false;
        }finally {
            if (cursor != null)
                cursor.close();
        }
        return true;

    }
    /**
     * Returns the first default row as a JsonObject. The object is empty when no row is flagged,
     * and the result is null when context is null or reading fails.
     */
    public JsonObject getUserInfo(Context context){
        if(null==context)
            return null;
        JsonObject userInfo = new JsonObject();

        Cursor cursor = null;
        try{
            cursor = context.getContentResolver().query(AccountModel.getInstance().getUri(), null,  "isdefault = 1", null, null);
            if (null != cursor && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when a column is missing, and the catch then
                // returns null rather than a partly filled object.
                int uidCoclum = cursor.getColumnIndexOrThrow("id");
                int teamIdCoclum = cursor.getColumnIndexOrThrow("teamId");
                int memberTyoeCoclum = cursor.getColumnIndexOrThrow("memberType");
                int accountCoclum  = cursor.getColumnIndexOrThrow("mobile");
                int sessionkeyCoclum = cursor.getColumnIndexOrThrow("token");
                int pwdCoclum = cursor.getColumnIndexOrThrow("password");

                int addressColumn = cursor.getColumnIndexOrThrow("address");
                int nickNameColumn = cursor.getColumnIndexOrThrow("nickName");

                int weightColumn = cursor.getColumnIndexOrThrow("weight");
                int heightColumn = cursor.getColumnIndexOrThrow("height");
                int userRealNameColumn = cursor.getColumnIndexOrThrow("realName");
                int idCardNumberColumn = cursor.getColumnIndexOrThrow("idCardNum");

                int createTime = cursor.getColumnIndexOrThrow("createTime");


                // The flag goes in as a Long, while every other value, including the teamId and
                // memberType saved as numbers, comes back as a string.
                userInfo.put("isdefault", 1L);
                userInfo.put("mobile",cursor.getString(accountCoclum));
                userInfo.put("token",cursor.getString(sessionkeyCoclum));
                userInfo.put("id",cursor.getString(uidCoclum));
                userInfo.put("teamId",cursor.getString(teamIdCoclum));
                userInfo.put("memberType",cursor.getString(memberTyoeCoclum));
                userInfo.put("password",cursor.getString(pwdCoclum));

                userInfo.put("address",cursor.getString(addressColumn));
                userInfo.put("nickName",cursor.getString(nickNameColumn));

                userInfo.put("height",cursor.getString(heightColumn));
                userInfo.put("weight",cursor.getString(weightColumn));
                userInfo.put("realName",cursor.getString(userRealNameColumn));
                userInfo.put("idCardNum",cursor.getString(idCardNumberColumn));

                userInfo.put("createTime",cursor.getString(createTime));

                Log.i("kestrel ", "load token");
            }
        } catch (Exception e) {
            Log.i("kestrel ", "load token shibai   ");
            userInfo = null;
        }finally{
            if (cursor != null)
                cursor.close();
        }

        return userInfo;
    }

    /**
     * Returns true whether or not a default existed, and false on a null context or a provider
     * error.
     */
    public boolean resetDefault(Context context) {
        if(null==context)
            return false;

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    AccountModel.getInstance().getUri(),
                    new String[]{"_id"}, "isdefault = 1",
                    null, null);

            // The update runs only when a default row was found, so an empty table gets no update
            // call.
            if (cursor != null && cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("isdefault","0");
                context.getContentResolver().update(AccountModel.getInstance().getUri(), values, "isdefault=1",
                        null);
            }
        } catch (Exception e) {
            return false;
        }finally {
            if (cursor != null)
                cursor.close();
        }
        return true;
    }

    /**
     * Reads createTime of the first default row as a long. It returns 0 for a null context, no
     * flagged row, or a thrown query, and callers cannot tell these apart from a stored 0.
     */
    public long getLastLoginTime(Context context){
        if(null==context)
            return 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(AccountModel.getInstance().getUri(),
                    new String[]{"createTime"}, "isdefault = 1",
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int countColum = cursor.getColumnIndexOrThrow("createTime");
                return cursor.getLong(countColum);
            }
            return  0;
        } catch (Exception e) {
            return 0;
        }finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * XORs each char with key: 'a' (0x61) XOR 'c' (0x63) gives 0x02, and XOR again restores 'a'.
     * Null gives null and an empty string gives an empty string.
     */
    public String encode(String string) {
        if(null == string)
            return  null;
        char [] str = string.toCharArray();
        int i = 0;
        StringBuilder res = new StringBuilder();
        while (i < str.length) {
            res.append((char) (str[i] ^ key));
            i++;
        }
        return res.toString();
    }

    /**
     * Same body as encode, because XOR with the same key undoes itself.
     */
    private String decode(String string) {
        if(null == string)
            return  null;
        char [] str = string.toCharArray();
        int i = 0;
        StringBuilder res = new StringBuilder();
        while (i < str.length) {
            res.append((char) (str[i] ^ key));
            i++;
        }
        return res.toString();
    }

}
