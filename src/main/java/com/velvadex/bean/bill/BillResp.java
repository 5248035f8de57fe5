/*
 * Bill response nested three levels deep: a status, a list of year groups, and within each year a
 * list of monthly bills. Each month carries its order number, month, an int status code, a name,
 * an amount and a status message. Reaching a month means going from data to a year to its months,
 * and either list can be null, so both need checking before iterating. Every class holds plain
 * accessors only.
 */
package com.velvadex.bean.bill;

import java.util.List;

/**
 * 我的账单：按年分组的月账单 (MY_CREDIT_BILL)
 */
public class BillResp {
    private int status;
    /**
     * Year groups are kept in the order received; this class does not sort them.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The year is kept as a string.
         */
        private String creditBillYear;
        /**
         * Null until set, even when the year itself is present.
         */
        private List<MonthsBean> months;

        public String getCreditBillYear() {
            return creditBillYear;
        }

        public void setCreditBillYear(String creditBillYear) {
            this.creditBillYear = creditBillYear;
        }

        public List<MonthsBean> getMonths() {
            return months;
        }

        public void setMonths(List<MonthsBean> months) {
            this.months = months;
        }

        /**
         * Static nested inside DataBean, so a month can be created without a year instance.
         */
        public static class MonthsBean {
            private String creditBillOrderNo;
            private String creditBillMonth;
            /**
             * An int code that defaults to 0. Its readable text arrives separately in
             * creditBillStatusMsg, and the two are not linked here.
             */
            private int creditBillStatus;
            private String creditBillName;
            /**
             * The amount is text; parse it before summing months.
             */
            private String creditBillAmount;
            private String creditBillStatusMsg;

            public String getCreditBillOrderNo() {
                return creditBillOrderNo;
            }

            public void setCreditBillOrderNo(String creditBillOrderNo) {
                this.creditBillOrderNo = creditBillOrderNo;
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

            public String getCreditBillName() {
                return creditBillName;
            }

            public void setCreditBillName(String creditBillName) {
                this.creditBillName = creditBillName;
            }

            public String getCreditBillAmount() {
                return creditBillAmount;
            }

            public void setCreditBillAmount(String creditBillAmount) {
                this.creditBillAmount = creditBillAmount;
            }

            public String getCreditBillStatusMsg() {
                return creditBillStatusMsg;
            }

            public void setCreditBillStatusMsg(String creditBillStatusMsg) {
                this.creditBillStatusMsg = creditBillStatusMsg;
            }
        }
    }
}
