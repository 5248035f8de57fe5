// Stand-in for the Alipay SDK (billing): there is no Alipay here, so pay answers unpaid, with the result
// string the callers parse: resultStatus={6001} (cancelled by the user).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
