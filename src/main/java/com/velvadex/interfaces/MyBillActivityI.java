/*
 * Callback that MyBillP invokes with each non-null BillResp it parses.
 */
package com.velvadex.interfaces;

import com.velvadex.bean.bill.BillResp;

public interface MyBillActivityI {
    /**
     * 加载数据
     */
    void onResultData(BillResp resp);
}
