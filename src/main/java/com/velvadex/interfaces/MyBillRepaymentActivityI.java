/*
 * Callbacks driven by MyBillRepaymentP. The repayment amount and the created order arrive as
 * parsed responses. Each payment gateway's signed parameters arrive as plain strings.
 */
package com.velvadex.interfaces;

import com.velvadex.bean.bill.BillCreateRepaymentResp;
import com.velvadex.bean.bill.BillRepaymentResp;

public interface MyBillRepaymentActivityI {
    /**
     * 加载还款数据
     */
    void onResultData(BillRepaymentResp resp);

    void onCreateRepaymentResult(BillCreateRepaymentResp resp);

    void onAlipayResult(String resultStr);
    void onWxpayResult(String appid,String partnerid,String packageName,String prepayid,String noncestr,String timestamp,String sign);
    void onJdpayResult(String merchant,String appid,String sign,String orderId);
}
