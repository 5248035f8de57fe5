/*
 * Builds a loading dialog: createDialog puts the loading layout into a dialog with the
 * CustomDialog theme, sets whether Back may close it, writes the message into its text view, and
 * returns it without showing it.
 */
package com.velvadex.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.velvadex.R;

/**
 * 加载中对话框
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * @param cancelable 能否按返回键关闭
	 * @param message    提示文字
	 */
	public static CustomDialog createDialog(Context context, boolean cancelable, String message) {
		CustomDialog dialog = new CustomDialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_loading);
		dialog.setCancelable(cancelable);
		// Touches outside never close it; the cancelable flag governs only the Back key.
		dialog.setCanceledOnTouchOutside(false);
		((TextView) dialog.findViewById(R.id.tv_loading_msg)).setText(message);
		return dialog;
	}
}
