package com.velvadex;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test code alone: Alipay answering paid, for the tests of what a paid answer opens
 * (@Config(shadows = PaidAlipay.class)). The stand-in itself always answers unpaid.
 */
@Implements(PayTask.class)
public class PaidAlipay {

    @Implementation
    public String pay(String orderInfo) {
        return "resultStatus={9000};memo={};result={" + orderInfo + "}";
    }
}
