package com.velvadex.bean.bill;

/**
 * 额度消费商品明细 (MY_CREDIT_GOOD_DETAIL)
 */
public class CreditGoodDetailResp {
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
