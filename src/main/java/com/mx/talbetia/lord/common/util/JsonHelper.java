/*
 * Writes objects with one shared Gson and reads text by walking Gson's parse tree recursively.
 * Each object becomes a LinkedHashTreeMap in the order of its keys and each array an ArrayList,
 * with members read the same way down to plain values.
 */
package com.mx.talbetia.lord.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.internal.LinkedHashTreeMap;

import java.util.ArrayList;
import java.util.Map;

public class JsonHelper {

	private static final Gson gson = new Gson();

	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	/**
	 * Reads JSON in the form that the screens cast it to: objects as LinkedHashTreeMap, arrays as
	 * ArrayList, other values as their text.
	 */
	public static Object fromJson(String json) {
		return read(new JsonParser().parse(json));
	}

	private static Object read(JsonElement element) {
		if (element.isJsonObject()) {
			LinkedHashTreeMap<String, Object> map = new LinkedHashTreeMap<String, Object>();
			for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
				map.put(entry.getKey(), read(entry.getValue()));
			}
			return map;
		}
		if (element.isJsonArray()) {
			ArrayList<Object> list = new ArrayList<Object>();
			for (JsonElement item : element.getAsJsonArray()) {
				list.add(read(item));
			}
			return list;
		}
		// Numbers and booleans come back as strings, for example 1000 as "1000", so callers parse
		// them; JSON null becomes Java null.
		return element.isJsonNull() ? null : element.getAsString();
	}
}
