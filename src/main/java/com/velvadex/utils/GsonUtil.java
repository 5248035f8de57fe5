/*
 * Parses a JSON array string into a List of the given element class by building the type
 * List<type> at runtime for Gson.
 */
package com.velvadex.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson 解析工具
 */
public class GsonUtil {

	public static <T> List<T> parseJsonArrayWithGson(String jsonData, Class<T> type) {
		return new Gson().fromJson(jsonData, TypeToken.getParameterized(List.class, type).getType());
	}
}
