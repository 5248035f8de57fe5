/*
 * Collects small stateless helpers: the package versionCode, dp conversion and empty checks passed
 * to BaseUtils and StringUtils, short toasts, date formatting, window dimming and status bar
 * height. Each date method builds its own formatter per call, so none of them shares a formatter
 * between threads.
 */
package com.velvadex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.view.WindowManager;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具类
 */
public class Utils {

	/** versionCode */
	public static int getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static int dp2px(Context context, int dp) {
		return BaseUtils.dp2px(context, dp);
	}

	public static boolean isNull(String str) {
		return StringUtils.isEmpty(str);
	}

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 秒数转为 yyyy-MM-dd */
	public static String transferLongToYyMmSs(long seconds) {
		// The input is in seconds, and the multiply happens in long, so it does not overflow int.
		// For example, 86400 becomes 86,400,000 ms, one day after the epoch. The date is formatted
		// in the device's default time zone; Locale.CHINA affects only the text.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
	}

	/** 毫秒数转为 yyyy-MM-dd HH:mm:ss */
	public static String transferLongToDate(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
	}

	/** 设置窗口背景透明度（弹出 PopupWindow 时变暗） */
	public static void backgroundAlpha(Activity activity, float alpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// An alpha below 1 makes the whole activity window translucent, and passing 1f makes it
		// opaque again.
		lp.alpha = alpha;
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		activity.getWindow().setAttributes(lp);
	}

	/** 状态栏高度 */
	public static int getStatusHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// Once the window is laid out, the top of the visible frame is the status bar height.
		// Before that it is 0, so the system dimen status_bar_height is used instead, and 0 if
		// that resource is missing.
		if (frame.top > 0) {
			return frame.top;
		}
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}
}
