/*
 * Single callback that delivers a loaded YczDetailResp to its implementer.
 */
package com.velvadex.interfaces;

import com.velvadex.bean.bill.YczDetailResp;

public interface YczDetailActivityI {
    /**
     * 加载数据
     */
    void onResultData(YczDetailResp resp);
}
