package com.meltavex.mobile.android.network.talk.db.orm.util;

import com.meltavex.mobile.android.network.talk.db.orm.Model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class ReflectionUtils {

    private ReflectionUtils() {
    }

    public static boolean isModel(Class<?> type) {
        return isSubclassOf(type, Model.class);
    }

    /**
     * True only for a proper subclass: a class is not a subclass of itself.
     */
    public static boolean isSubclassOf(Class<?> type, Class<?> superClass) {
        return type != null && superClass != null && !superClass.equals(type)
                && superClass.isAssignableFrom(type);
    }

    /**
     * Reads a list written by {@link #getStringFromArrayList}; null or unreadable text gives an
     * empty list.
     */
    public static ArrayList<String> getArrayListFromString(String text) {
        ArrayList<String> list = new ArrayList<String>();
        if (text == null || text.length() == 0) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.isNull(i) ? null : array.getString(i));
            }
        } catch (JSONException e) {
            Log.e("unreadable string list: " + text, e);
        }
        return list;
    }

    /**
     * Writes the list as a JSON array of strings; null gives null.
     */
    public static String getStringFromArrayList(ArrayList<String> list) {
        if (list == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (String item : list) {
            array.put(item == null ? JSONObject.NULL : item);
        }
        return array.toString();
    }
}
