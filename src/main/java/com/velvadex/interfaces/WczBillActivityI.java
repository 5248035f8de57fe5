/*
 * Single callback that delivers a loaded WczBillResp to its implementer.
 */
package com.velvadex.interfaces;

import com.velvadex.bean.bill.WczBillResp;

public interface WczBillActivityI {
    /**
     * 加载数据
     */
    void onResultData(WczBillResp resp);
}
