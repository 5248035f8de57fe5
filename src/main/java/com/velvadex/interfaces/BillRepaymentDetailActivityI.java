/*
 * Callback that BillRepaymentDetailP invokes with a parsed repayment detail whose data is present.
 */
package com.velvadex.interfaces;

import com.velvadex.bean.bill.BillRepaymentDetailResp;

public interface BillRepaymentDetailActivityI {
    /**
     * 加载数据
     */
    void onResultData(BillRepaymentDetailResp resp);
}
