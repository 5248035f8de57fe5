// Stand-in for Umeng's WeChat callback screen: WeChat never calls back here (no share or sign-in goes out),
// so it has nothing to handle and closes.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
