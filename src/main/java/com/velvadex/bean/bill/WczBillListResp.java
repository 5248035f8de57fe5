/*
 * Wraps a list of repayment records with an integer status: the top-level object holds status and
 * a DataBean, and the DataBean holds only the repayOrders list of RepayOrdersBean. Each record
 * keeps its order number, remark, repayment time and paid amount as Strings. YczBillListResp has
 * the same layout, but its nested types are distinct classes, so records from one cannot be placed
 * in the other's list.
 */
package com.velvadex.bean.bill;

import java.util.List;

/**
 * 未出账期间的还款记录 (GET_WCZ_BILL)
 */
public class WczBillListResp {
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

    public static class DataBean {
        /**
         * Null when never set; a missing list and an empty list are different states for callers.
         */
        private List<RepayOrdersBean> repayOrders;

        public List<RepayOrdersBean> getRepayOrders() {
            return repayOrders;
        }

        public void setRepayOrders(List<RepayOrdersBean> repayOrders) {
            this.repayOrders = repayOrders;
        }

        public static class RepayOrdersBean {
            private String orderNo;
            private String remark;
            private String repayAt;
            private String payCreditAmount;

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getRepayAt() {
                return repayAt;
            }

            public void setRepayAt(String repayAt) {
                this.repayAt = repayAt;
            }

            public String getPayCreditAmount() {
                return payCreditAmount;
            }

            public void setPayCreditAmount(String payCreditAmount) {
                this.payCreditAmount = payCreditAmount;
            }
        }
    }
}
