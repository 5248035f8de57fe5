// Stand-in for the Tencent QQ SDK's chat opener: there is no QQ app here, so a chat can't be opened and
// startWPAConversation answers with an error code (nonzero).
package com.tencent.wpa;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class WPA {

	private static final int QQ_NOT_INSTALLED = -1;

	public WPA(Context context, QQToken token) {
	}

	public int startWPAConversation(String qqNumber, String greeting) {
		return QQ_NOT_INSTALLED;
	}
}
