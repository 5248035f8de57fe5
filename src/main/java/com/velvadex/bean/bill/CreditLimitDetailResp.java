/*
 * Holds a paged credit-detail result as plain mutable fields: an integer status, then a DataBean
 * carrying the page count, the total and used credit amounts, and a list of log entries, each a
 * CreditlogsBean. No method checks or converts anything; each getter returns exactly what its
 * setter last stored, and fields never set keep Java defaults (0 for int, null otherwise).
 * CreditGoodDetailResp extends this class without adding members, so any change here changes its
 * shape too.
 */
package com.velvadex.bean.bill;

import java.util.List;

/**
 * 额度明细，分页 (MY_CREDIT_LIMIT_DETAIL)
 */
public class CreditLimitDetailResp {
    /**
     * Stays 0 until setStatus is called; no meaning is attached to its values here.
     */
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
        private int totalPage;
        /**
         * Amounts are kept as String, so no numeric parsing or rounding happens in this class;
         * callers that do arithmetic must parse them first.
         */
        private String totalCredit;
        private String usedCredit;
        /**
         * Null when never set, which is a different state from an empty list.
         */
        private List<CreditlogsBean> creditlogs;

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public String getTotalCredit() {
            return totalCredit;
        }

        public void setTotalCredit(String totalCredit) {
            this.totalCredit = totalCredit;
        }

        public String getUsedCredit() {
            return usedCredit;
        }

        public void setUsedCredit(String usedCredit) {
            this.usedCredit = usedCredit;
        }

        public List<CreditlogsBean> getCreditlogs() {
            return creditlogs;
        }

        public void setCreditlogs(List<CreditlogsBean> creditlogs) {
            this.creditlogs = creditlogs;
        }

        /**
         * One log line; logType is a bare int whose values this class neither names nor checks.
         */
        public static class CreditlogsBean {
            private int logType;
            private String orderNo;
            private String orderTitle;
            private String createdAt;
            private String creditAmount;

            public int getLogType() {
                return logType;
            }

            public void setLogType(int logType) {
                this.logType = logType;
            }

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
