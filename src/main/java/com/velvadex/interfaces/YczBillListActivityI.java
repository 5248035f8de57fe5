/*
 * Single callback that delivers a loaded YczBillListResp to its implementer.
 */
package com.velvadex.interfaces;

import com.velvadex.bean.bill.YczBillListResp;

public interface YczBillListActivityI {
    /**
     * 加载数据
     */
    void onResultData(YczBillListResp resp);
}
