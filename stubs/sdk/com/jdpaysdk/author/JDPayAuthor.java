// Stand-in for the JD Pay SDK (billing): there is no JD Pay here, so author answers unpaid the way callers
// read it: onActivityResult with result code 1024 and jdpay_Result {"payStatus":"JDP_PAY_CANCEL"}.
package com.jdpaysdk.author;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class JDPayAuthor {

	private static final int JDPAY_RESULT_CODE = 1024;

	public void author(final Activity activity, String orderId, String merchant, String appId, String signData) {
		final Intent data = new Intent();
		data.putExtra("jdpay_Result", "{\"payStatus\":\"JDP_PAY_CANCEL\"}");
		// The answer comes after author returns, as it would from the pay screen.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class,
							Intent.class);
					onResult.setAccessible(true);
					onResult.invoke(activity, JDPAY_RESULT_CODE, JDPAY_RESULT_CODE, data);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
}
