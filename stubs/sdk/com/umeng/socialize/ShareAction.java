// Stand-in for the Umeng share SDK: there is no share platform here, so open() answers "cancelled"
// through the listener, for the first platform offered.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

	private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];
	private UMShareListener listener;

	public ShareAction(Activity activity) {
	}

	public ShareAction withMedia(UMWeb web) {
		return this;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
		this.platforms = platforms;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public void open() {
		if (listener != null) {
			listener.onCancel(platforms.length > 0 ? platforms[0] : null);
		}
	}
}
