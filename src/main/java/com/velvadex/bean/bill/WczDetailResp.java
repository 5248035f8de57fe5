/*
 * Holds a single DataBean that declares no fields, so this type carries no data values.
 */
package com.velvadex.bean.bill;

/**
 * 未出账账单详情 (MY_NO_BILL_ORDER)
 */
public class WczDetailResp {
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
