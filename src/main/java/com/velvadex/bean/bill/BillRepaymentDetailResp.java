/*
 * Response for one repayment's details. It holds an int status and a nested data object with the
 * paid amount, an int pay type code, a remark, the creation time and the order number. Status and
 * data are independent fields, and nothing here ties a given status to data being present, so
 * getData may return null.
 */
package com.velvadex.bean.bill;

/**
 * 一笔还款的详情 (PAY_CREDIT_INFO)
 */
public class BillRepaymentDetailResp {
    private int status;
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
     * A static nested class, created without an outer instance.
     */
    public static class DataBean {
        /**
         * The paid amount is text; parse it before doing arithmetic.
         */
        private String payCreditAmount;
        /**
         * Int code that reads 0 when never set.
         */
        private int payType;
        private String remark;
        private String createdAt;
        private String orderNo;

        public String getPayCreditAmount() {
            return payCreditAmount;
        }

        public void setPayCreditAmount(String payCreditAmount) {
            this.payCreditAmount = payCreditAmount;
        }

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }
    }
}
