/*
 * Turns request parameters into a JSON object string using Gson.
 */
package com.welnovik.app.util;

import com.google.gson.Gson;

import java.util.Map;

public class JsonUtils {

	/** 请求参数转为 JSON */
	public static String getParam(Map<String, String> map) {
		return new Gson().toJson(map);
	}
}
