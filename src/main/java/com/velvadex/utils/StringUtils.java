/*
 * Tests strings and other values for emptiness and rewrites text for display. isEmpty is the one
 * emptiness rule: every check and default here except isPhone delegates to it, so changing it
 * changes them all. The other helpers validate phone numbers and prices and convert character
 * width and punctuation.
 */
package com.velvadex.utils;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * null, "", blanks and the text "null" ("" + a missing JSON value) are empty, and so are an
	 * empty collection, map, JSON array or JSON object.
	 */
	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof CharSequence) {
			String s = obj.toString().trim();
			return s.length() == 0 || "null".equalsIgnoreCase(s);
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		// Arrays of any component type, primitives included, are measured through reflection.
		if (obj.getClass().isArray()) {
			return java.lang.reflect.Array.getLength(obj) == 0;
		}
		// Any other object is judged by its toString text, so an object that prints as blanks or
		// "null" counts as empty.
		return isEmpty(obj.toString());
	}

	/** 空值返回"" */
	public static String isEmptyInit(String str) {
		return isEmpty(str) ? "" : str;
	}

	/** 空价格返回"0.00" */
	public static String isEmptyInitPrice(String str) {
		return isEmpty(str) ? "0.00" : str;
	}

	/** 空值返回"0" */
	public static String isEmptyInitZero(String str) {
		return isEmpty(str) ? "0" : str;
	}

	/** 空值返回"" */
	public static String isStringEmpty(String str) {
		return isEmptyInit(str);
	}

	/** "[]"、"{}"及空值 */
	public static boolean isJsonEmpty(String str) {
		if (isEmpty(str)) {
			return true;
		}
		String s = str.trim();
		// Compared after trimming, so " [] " is empty, but "[ ]" with an inner space is not.
		return "[]".equals(s) || "{}".equals(s);
	}

	public static boolean isNull(String str) {
		return isEmpty(str);
	}

	/** 11位手机号 */
	public static boolean isPhone(String str) {
		// Trims first, then needs a 1 followed by exactly ten more digits; a country prefix or
		// separators fail.
		return str != null && Pattern.matches("^1\\d{10}$", str.trim());
	}

	/** 价格为空或不大于0 */
	public static boolean isPriceNull(String price) {
		return isZeroPrice(price);
	}

	/** 价格为空、不是数字或等于0 */
	public static boolean isZeroPrice(String price) {
		if (isEmpty(price)) {
			return true;
		}
		try {
			// Zero, negative and unparseable prices all return true. For example, "-1" and "abc"
			// return true and "0.01" returns false.
			return Double.parseDouble(price.trim()) <= 0;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	/** 半角转全角，使中英文混排的文字对齐 */
	public static String ToDBC(String input) {
		if (input == null) {
			return "";
		}
		char[] c = input.toCharArray();
		// A space becomes the ideographic space U+3000, and other printable ASCII from 33 to 126
		// shifts by 65248 (0xFEE0) into the full-width block. For example, 'A' (65) becomes 65313
		// (U+FF21).
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] > 32 && c[i] < 127) {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	/** 中文标点换成英文标点，去掉特殊字符 */
	public static String stringFilter(String str) {
		if (str == null) {
			return "";
		}
		str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!").replaceAll("：", ":");
		// Only the two corner-bracket characters are removed, and trimming happens after all
		// replacements.
		return Pattern.compile("[『』]").matcher(str).replaceAll("").trim();
	}
}
