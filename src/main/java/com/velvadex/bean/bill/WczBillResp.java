/*
 * Holds a status plus a DataBean that combines two views: defaultCreditBillData, describing one
 * issued bill with its own summary and order list, and noCreditBillOrders, a list of orders not
 * yet on a bill. The DataBean also carries two top-level amounts, remainCreditAmount and
 * payCreditAmount, next to the bill's own remain and pay figures in BaseDataBean. Issued-bill
 * orders use the shared CreditOrderBean, while the not-yet-billed orders use the nested
 * NoCreditBillOrdersBean with the same four fields. All values are stored and returned unchanged,
 * without checks.
 */
package com.velvadex.bean.bill;

import java.util.List;

/**
 * 未出账与本期已出账账单 (MY_NO_BILL_ORDER)
 */
public class WczBillResp {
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
         * Null when no bill data was set, so a chain such as
         * getDefaultCreditBillData().getBaseData() must handle null at either level.
         */
        private DefaultCreditBillDataBean defaultCreditBillData;
        /**
         * Account-level amounts, separate from remainCreditBillAmount and payCreditBillAmount
         * inside BaseDataBean; both pairs are text, and nothing here keeps them consistent.
         */
        private String remainCreditAmount;
        private String payCreditAmount;
        /**
         * Null rather than empty when never set.
         */
        private List<NoCreditBillOrdersBean> noCreditBillOrders;

        public DefaultCreditBillDataBean getDefaultCreditBillData() {
            return defaultCreditBillData;
        }

        public void setDefaultCreditBillData(DefaultCreditBillDataBean defaultCreditBillData) {
            this.defaultCreditBillData = defaultCreditBillData;
        }

        public String getRemainCreditAmount() {
            return remainCreditAmount;
        }

        public void setRemainCreditAmount(String remainCreditAmount) {
            this.remainCreditAmount = remainCreditAmount;
        }

        public String getPayCreditAmount() {
            return payCreditAmount;
        }

        public void setPayCreditAmount(String payCreditAmount) {
            this.payCreditAmount = payCreditAmount;
        }

        public List<NoCreditBillOrdersBean> getNoCreditBillOrders() {
            return noCreditBillOrders;
        }

        public void setNoCreditBillOrders(List<NoCreditBillOrdersBean> noCreditBillOrders) {
            this.noCreditBillOrders = noCreditBillOrders;
        }

        /**
         * Groups one bill's summary with its orders; the two parts are set independently, so
         * either may be null while the other is present.
         */
        public static class DefaultCreditBillDataBean {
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
                 * Remaining amount of this bill as text; arithmetic on it requires parsing first.
                 */
                private String remainCreditBillAmount;
                private String payCreditBillAmount;
                /**
                 * Month of the bill as free text; no format is parsed or enforced.
                 */
                private String creditBillMonth;
                /**
                 * Bare int with no named values here; it is 0 if never set, which cannot be told
                 * apart from a real 0.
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

                public String getCreditBillMonth() {
                    return creditBillMonth;
                }

                public void setCreditBillMonth(String creditBillMonth) {
                    this.creditBillMonth = creditBillMonth;
                }

                public int getCreditBillStatus() {
                    return creditBillStatus;
                }

                public void setCreditBillStatus(int creditBillStatus) {
                    this.creditBillStatus = creditBillStatus;
                }
            }
        }

        /**
         * Same four fields as CreditOrderBean but a separate class, so moving an entry into a
         * CreditOrderBean list needs a field-by-field copy.
         */
        public static class NoCreditBillOrdersBean {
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
