/*
 * Contract for models that parse from either a JSON object or raw JSON text.
 */
package com.taldano.sports.share.sina.openapi.models;

import org.json.JSONObject;

public interface IParseable {
	public Object parse(JSONObject jsonObject);
	public Object parse(String jsonString);
}
