/*
 * Shows short or long toasts through one shared Toast, so a new message replaces the text of the
 * current toast instead of queueing another one.
 */
package com.velvadex.utils;

import android.content.Context;
import android.widget.Toast;

import com.velvadex.R;

public class ToastUtils {
	
	/**
	 * Created on first use from the application context and reused afterwards. Toast needs a
	 * thread with a Looper, so calls normally come from the main thread.
	 */
	private static Toast mToast;
	/**
	 * 显示Toast信息
	 * @param context
	 * @param message
	 */
	public static void shortToast(Context context, String message){
		if(mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(message);
			// The duration is reset on each reuse because the shared toast may last have been
			// shown as long.
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	public static void shortToast(Context context, int messageId){
		if(mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), messageId, Toast.LENGTH_SHORT);
		} else {
			// setText with a resource id resolves the string through the toast's own context,
			// which is the application context.
			mToast.setText(messageId);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
	
	public static  void longtToast(Context context, String message){
		if(mToast == null) {
			// A newly created Toast gets LENGTH_LONG. A reused Toast is set to LENGTH_LONG
			// before it is shown.
			mToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG);
		} else {
			mToast.setText(message);
			mToast.setDuration(Toast.LENGTH_LONG);
		}
		mToast.show();
	}
	
	public static void longtToast(Context context, int messageId){
		if(mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), messageId, Toast.LENGTH_LONG);
		} else {
			mToast.setText(messageId);
			mToast.setDuration(Toast.LENGTH_LONG);
		}
		mToast.show();
	}
	public static void shortServerErrorToast(Context context){
		// The message is read from the passed context rather than the application context, then
		// shown the same way as shortToast.
		String message="" + context.getString(R.string.is_server_error);
		if(mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(message);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
}
