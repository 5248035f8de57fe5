/*
 * Single callback that delivers a loaded WczDetailResp to its implementer.
 */
package com.velvadex.interfaces;

import com.velvadex.bean.bill.WczDetailResp;

public interface WczDetailActivityI {
    /**
     * 加载数据
     */
    void onResultData(WczDetailResp resp);
}
