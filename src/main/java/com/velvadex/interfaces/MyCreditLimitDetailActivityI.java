/*
 * Paged result callback whose flags mark a full reload and the final page.
 */
package com.velvadex.interfaces;

import com.velvadex.bean.bill.CreditLimitDetailResp;

public interface MyCreditLimitDetailActivityI {
    /**
     * 加载数据
     */
    void onResultData(CreditLimitDetailResp resp, boolean isAll, boolean isLastPage);
}
