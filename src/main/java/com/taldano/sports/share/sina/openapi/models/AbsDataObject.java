/*
 * Base parser for Sina data models: parse(String) turns text into a JSONObject and hands it to
 * parse(JSONObject), which subclasses override; this base version returns null.
 */
package com.taldano.sports.share.sina.openapi.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个简单的解析方法基类，子类覆盖 parse(JSONObject)
 */
public class AbsDataObject implements IParseable
{

    @Override
    public Object parse(String jsonString)
    {
        // Stays null for null or empty text and when the JSON fails to parse; the parse error is
        // only printed.
        Object result = null;
        if (!TextUtils.isEmpty(jsonString))
        {
            try
            {
                JSONObject jsonObj = new JSONObject(jsonString);
                result = parse(jsonObj);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public Object parse(JSONObject jsonObject)
    {
        return null;
    }

}
