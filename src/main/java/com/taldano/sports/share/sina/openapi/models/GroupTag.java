/*
 * Model for a user tag group, built from a JSON object by parse.
 */
package com.taldano.sports.share.sina.openapi.models;

import org.json.JSONObject;

/**
 * 用户标签组
 */
public class GroupTag {
	/**
	 * 标签属性
	 */
	public String tag;

	public static GroupTag parse(JSONObject obj) {
		if (obj == null) {
			return null;
		}
		GroupTag groupTag = new GroupTag();

		return groupTag;
	}

}
