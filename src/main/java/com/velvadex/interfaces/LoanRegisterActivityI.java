/*
 * Single callback that delivers a LoanApplyModel result to its implementer.
 */
package com.velvadex.interfaces;

import com.velvadex.bean.loan.LoanApplyModel;

public interface LoanRegisterActivityI {
    /**
     * 注册信息返回
     */
    void onLoanRegisterResult(LoanApplyModel result);
}
