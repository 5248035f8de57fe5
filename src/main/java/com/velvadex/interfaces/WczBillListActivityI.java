/*
 * Single callback that delivers a loaded WczBillListResp to its implementer.
 */
package com.velvadex.interfaces;

import com.velvadex.bean.bill.WczBillListResp;

public interface WczBillListActivityI {
    /**
     * 加载数据
     */
    void onResultData(WczBillListResp resp);
}
