/*
 * Converts JSON object text into plain Java collections. parse builds a JSONObject, toMap copies
 * every key, and toJava recurses so that each nested object becomes a HashMap and each array an
 * ArrayList, while strings, numbers, booleans and JSONObject.NULL are kept as org.json gave them.
 * Any failure is logged under the tag leji and yields an empty map.
 */
package com.elmelix.ttageo.google;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON解析: 对象转为Map, 数组转为List
 */
public class CommonJSONParser {

	/**
	 * Text that is not a JSON object gives an empty map.
	 */
	public static Map<String, Object> parse(String json) {
		try {
			return toMap(new JSONObject(json));
		} catch (Exception e) {
			LSLog.e("leji", "CommonJSONParser " + e.getMessage());
			// A fresh empty map is returned on failure, so callers never get null. The tests check
			// this for a JSON array, for plain text and for null input.
			return new HashMap<String, Object>();
		}
	}

	private static Map<String, Object> toMap(JSONObject obj) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toJava(obj.get(key)));
		}
		return map;
	}

	private static Object toJava(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toJava(array.get(i)));
			}
			return list;
		}
		return value;
	}
}
