/*
 * Response for a newly created repayment: an int status and a nested data object carrying one
 * transaction id string.
 */
package com.velvadex.bean.bill;

/**
 * 生成的还款单 (CREATE_REPAY_ORDER)
 */
public class BillCreateRepaymentResp {
    private int status;
    /**
     * Null when the response has no data, so check it before calling getTransactionId.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A static nested class, so it can be created without an outer instance.
     */
    public static class DataBean {
        private String transactionId;

        public String getTransactionId() {
            return transactionId;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }
    }
}
