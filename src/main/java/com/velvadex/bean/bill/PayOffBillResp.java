/*
 * Holds one bill's result: a DataBean with a list of CreditOrdersBean entries and a BaseDataBean
 * of two String totals. Unlike WczBillResp and YczDetailResp, its order entries use a nested
 * CreditOrdersBean rather than the shared CreditOrderBean; the four fields match, but the types
 * are not interchangeable, so a list of one cannot be assigned to the other. There is no status
 * field, and every getter simply returns the stored reference.
 */
package com.velvadex.bean.bill;

import java.util.List;

/**
 * 一期账单的订单及金额 (MY_BILL_INFO)
 */
public class PayOffBillResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until set; there is no empty list by default.
         */
        private List<CreditOrdersBean> creditOrders;
        private BaseDataBean baseData;

        public List<CreditOrdersBean> getCreditOrders() {
            return creditOrders;
        }

        public void setCreditOrders(List<CreditOrdersBean> creditOrders) {
            this.creditOrders = creditOrders;
        }

        public BaseDataBean getBaseData() {
            return baseData;
        }

        public void setBaseData(BaseDataBean baseData) {
            this.baseData = baseData;
        }

        /**
         * Both amounts are text; how payCreditBillAmount relates to creditBillAmount is neither
         * computed nor checked here.
         */
        public static class BaseDataBean {
            private String payCreditBillAmount;
            private String creditBillAmount;

            public String getPayCreditBillAmount() {
                return payCreditBillAmount;
            }

            public void setPayCreditBillAmount(String payCreditBillAmount) {
                this.payCreditBillAmount = payCreditBillAmount;
            }

            public String getCreditBillAmount() {
                return creditBillAmount;
            }

            public void setCreditBillAmount(String creditBillAmount) {
                this.creditBillAmount = creditBillAmount;
            }
        }

        /**
         * Same four fields as CreditOrderBean but a separate type, so converting between them
         * means copying each field.
         */
        public static class CreditOrdersBean {
            private String orderNo;
            private String orderTitle;
            private String createdAt;
            private String creditAmount;

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public String getOrderTitle() {
                return orderTitle;
            }

            public void setOrderTitle(String orderTitle) {
                this.orderTitle = orderTitle;
            }

            public String getCreatedAt() {
                return createdAt;
            }

            public void setCreatedAt(String createdAt) {
                this.createdAt = createdAt;
            }

            public String getCreditAmount() {
                return creditAmount;
            }

            public void setCreditAmount(String creditAmount) {
                this.creditAmount = creditAmount;
            }
        }
    }
}
