/*
 * Single callback that delivers a loaded PayOffBillResp to its implementer.
 */
package com.velvadex.interfaces;

import com.velvadex.bean.bill.PayOffBillResp;

public interface PayOffBillActivityI {
    /**
     * 还款
     */
    void onResultData(PayOffBillResp resp);
}
