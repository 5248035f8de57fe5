/*
 * Holds only a DataBean that declares no fields, so an instance carries no values beyond that
 * reference.
 */
package com.velvadex.bean.bill;

/**
 * 已出账账单的还款记录 (GET_YCZ_BILL)
 */
public class YczBillResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
    }
}
