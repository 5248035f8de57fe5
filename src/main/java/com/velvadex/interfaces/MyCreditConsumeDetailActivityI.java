/*
 * Callback that MyCreditConsumeDetailP invokes with a parsed order detail response.
 */
package com.velvadex.interfaces;

import com.velvadex.bean.bill.CreditConsumeDetailResp;

public interface MyCreditConsumeDetailActivityI {
    /**
     * 加载数据
     */
    void onResultData(CreditConsumeDetailResp resp);
}
