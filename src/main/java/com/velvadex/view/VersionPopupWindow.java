/*
 * Shows an update prompt with a version label and release notes; confirm opens the url with an
 * ACTION_VIEW intent and cancel dismisses. With isForceUpdate 1 the cancel button is hidden.
 * Confirm dismisses only when isForceUpdate is 0, so a forced prompt stays on screen after the
 * link opens. Any value other than 0 or 1 shows cancel but keeps the prompt open after confirm.
 */
package com.velvadex.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvadex.R;

public class VersionPopupWindow extends PopupWindow {
	

	public VersionPopupWindow(final Context context, String version, String content, final String url, final int isForceUpdate) {

		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.dlg_version_update, null);

		Button btnConfirm = (Button) view.findViewById(R.id.btn_dlg_confirm);
		Button btnCancel = (Button) view.findViewById(R.id.btn_dlg_cancel);
		TextView tvVersion = (TextView) view.findViewById(R.id.tv_dlg_version);
		TextView tvContent = (TextView) view
				.findViewById(R.id.tv_dlg_update_content);

		tvContent.setText(content);
		tvVersion.setText(context.getString(R.string.is_version_code_tip)
				+ version);
		if (isForceUpdate == 1) {
			btnCancel.setVisibility(View.GONE);
		} else {
			btnCancel.setVisibility(View.VISIBLE);
		}
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VersionPopupWindow.this.dismiss();
			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			// 打开下载链接
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
				if (isForceUpdate == 0) {
					VersionPopupWindow.this.dismiss();
				}
			}
		});
		setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// The popup is not focusable, covers the whole screen and uses a half-transparent black
		// background.
		this.setFocusable(false);
		ColorDrawable dw = new ColorDrawable(0x88000000);
		this.setBackgroundDrawable(dw);
	}

}
