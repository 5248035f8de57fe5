/*
 * Single callback that delivers a loaded CreditLimitResp to its implementer.
 */
package com.velvadex.interfaces;

import com.velvadex.bean.bill.CreditLimitResp;

public interface MyCreditLimitActivityI {
    /**
     * 加载数据
     */
    void onResultData(CreditLimitResp resp);
}
