/*
 * Builds dialogs in the CustomDialog style from a layout that holds a message TextView and one or
 * two buttons. create fills in the message, and the public builders then wire the buttons.
 * getDeleteDialog wires cancel to dismiss and gives confirm to the caller's listener, and
 * getTipDialog gives its only button to the listener. showPhoneDialog reuses the confirm dialog to
 * open the dialer. The two builders return the dialog unshown, so callers must call show().
 */
package com.velvadex.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.velvadex.R;

/**
 * 确认、提示、拨号对话框
 */
public class DialogUtils {

	/** 确认对话框：取消关闭，确定交给 listener（由它关闭对话框） */
	public static Dialog getDeleteDialog(Context context, String message, View.OnClickListener listener) {
		final Dialog dialog = create(context, R.layout.dlg_confirm, message);
		dialog.findViewById(R.id.btn_dlg_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.btn_dlg_confirm).setOnClickListener(listener);
		return dialog;
	}

	/** 提示对话框：只有一个知道了按钮 */
	public static Dialog getTipDialog(Context context, String message, View.OnClickListener listener) {
		Dialog dialog = create(context, R.layout.dlg_tip, message);
		dialog.findViewById(R.id.btn_dlg_confirm).setOnClickListener(listener);
		return dialog;
	}

	/** 询问后拨打电话 */
	public static void showPhoneDialog(final Context context, final String phone) {
		// A one-element array lets the anonymous listener reach the dialog, which is assigned only
		// after getDeleteDialog returns; a plain local captured by an inner class would have to be
		// final and already set.
		final Dialog[] dialog = new Dialog[1];
		dialog[0] = getDeleteDialog(context, context.getString(R.string.dlg_call_phone, phone),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is dismissed before the dialer starts, so it is not still
						// open when the user comes back.
						dialog[0].dismiss();
						context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
					}
				});
		dialog[0].show();
	}

	/**
	 * Looks up tv_dlg_message after setContentView, so every layout passed in must contain that
	 * id; otherwise findViewById returns null and setText throws.
	 */
	private static Dialog create(Context context, int layout, String message) {
		Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(layout);
		((TextView) dialog.findViewById(R.id.tv_dlg_message)).setText(message);
		return dialog;
	}
}
