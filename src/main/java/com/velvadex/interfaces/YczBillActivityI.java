/*
 * Single callback that delivers a loaded YczBillResp to its implementer.
 */
package com.velvadex.interfaces;

import com.velvadex.bean.bill.YczBillResp;

public interface YczBillActivityI {
    /**
     * 加载数据
     */
    void onResultData(YczBillResp resp);
}
