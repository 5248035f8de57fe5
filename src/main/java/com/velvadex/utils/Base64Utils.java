/*
 * Turns byte arrays into Base64 text, either with Android's default line breaks or as one unbroken
 * line.
 */
package com.velvadex.utils;

import android.util.Base64;

/**
 * 图片字节转 Base64 字符串
 */
public class Base64Utils {

	public Base64Utils() {
	}

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.DEFAULT);
	}

	/**
	 * 识别接口用的编码：不换行
	 */
	public static String encodeVin(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
