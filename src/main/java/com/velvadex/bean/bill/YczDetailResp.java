/*
 * Holds an integer status and a DataBean that pairs one bill's BaseDataBean summary with its order
 * list of the shared CreditOrderBean type. The summary matches WczBillResp's BaseDataBean except
 * that it has no creditBillMonth, and the two are separate nested classes. Everything is stored as
 * set, without checks.
 */
package com.velvadex.bean.bill;

import java.util.List;

/**
 * 一期已出账账单详情 (MY_BILL_INFO)
 */
public class YczDetailResp {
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
         * Null until set; the summary and the order list are independent, so either can be present
         * without the other.
         */
        private BaseDataBean baseData;
        private List<CreditOrderBean> creditOrders;

        public BaseDataBean getBaseData() {
            return baseData;
        }

        public void setBaseData(BaseDataBean baseData) {
            this.baseData = baseData;
        }

        public List<CreditOrderBean> getCreditOrders() {
            return creditOrders;
        }

        public void setCreditOrders(List<CreditOrderBean> creditOrders) {
            this.creditOrders = creditOrders;
        }

        public static class BaseDataBean {
            private String creditBillOrderNo;
            /**
             * The remaining and paid amounts of the bill are text; no relation between them is
             * computed here.
             */
            private String remainCreditBillAmount;
            private String payCreditBillAmount;
            /**
             * Bare int with no named values in this class; it is 0 when never set.
             */
            private int creditBillStatus;

            public String getCreditBillOrderNo() {
                return creditBillOrderNo;
            }

            public void setCreditBillOrderNo(String creditBillOrderNo) {
                this.creditBillOrderNo = creditBillOrderNo;
            }

            public String getRemainCreditBillAmount() {
                return remainCreditBillAmount;
            }

            public void setRemainCreditBillAmount(String remainCreditBillAmount) {
                this.remainCreditBillAmount = remainCreditBillAmount;
            }

            public String getPayCreditBillAmount() {
                return payCreditBillAmount;
            }

            public void setPayCreditBillAmount(String payCreditBillAmount) {
                this.payCreditBillAmount = payCreditBillAmount;
            }

            public int getCreditBillStatus() {
                return creditBillStatus;
            }

            public void setCreditBillStatus(int creditBillStatus) {
                this.creditBillStatus = creditBillStatus;
            }
        }
    }
}
