/*
 * Static helpers that read display, package, network and device data from Android system services
 * and Build constants; several return an empty string when a lookup fails instead of throwing.
 */
package com.velvadex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.List;
import java.util.UUID;

/**
 * 屏幕、版本与设备信息工具类
 */
public class BaseUtils {

	public static int dp2px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest integer: 10 dp at
		// density 1.5 gives 15.0 + 0.5 = 15.5, which casts to 15; 3 dp gives 4.5 + 0.5 = 5.0,
		// which casts to 5.
		return (int) (dp * scale + 0.5f);
	}

	public static int getWindowWidth(Context context) {
		return windowMetrics(context).widthPixels;
	}

	public static int getWindowHeight(Context context) {
		return windowMetrics(context).heightPixels;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	private static DisplayMetrics windowMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		// An Activity's own WindowManager is used when available; other contexts fall back to the
		// system window service.
		WindowManager wm = context instanceof Activity ? ((Activity) context).getWindowManager()
				: (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 网络类型：WIFI、MOBILE 等，无网络为 "" */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null ConnectivityManager and the absence of an active network both lead to the empty
		// result.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null ? "" : info.getTypeName();
	}

	public static String getLocalMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	/** 运营商名称 */
	public static String getOperator(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getNetworkOperatorName();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getPhoneSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 由设备硬件信息生成的固定 ID，不需要权限 */
	public static String getUniquePsuedoID() {
		// Each % 10 binds before the +, so the digits are concatenated, not summed: lengths 7, 12,
		// 5, 9, 10 and 6 give "35725906".
		String devId = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
				+ Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10
				+ Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
		// Both UUID halves come from int hashCodes widened to long, so the ID repeats on devices
		// with equal Build values and changes whenever FINGERPRINT or HARDWARE changes.
		return new UUID(devId.hashCode(), (Build.FINGERPRINT + Build.HARDWARE).hashCode()).toString();
	}

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	public static boolean isEmpty(List<?> list) {
		// Treats null and an empty list alike.
		return list == null || list.isEmpty();
	}
}
