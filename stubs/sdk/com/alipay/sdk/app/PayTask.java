// Stand-in for the Alipay SDK (billing): there is no Alipay here, so pay answers unpaid, with the result
// string the callers parse: resultStatus={6001} (cancelled by the user). A test may set paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** Set to true only by a test that needs the paid answer (resultStatus={9000}). */
	public static boolean paid = false;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
