/*
 * Response giving the amounts that can be repaid and the payment gateways. It holds a status and a
 * data object with billed and unbilled credit amounts and a gateways value, all strings.
 */
package com.velvadex.bean.bill;

/**
 * 可还款金额及支付方式 (MY_REPAY_AMOUNT)
 */
public class BillRepaymentResp {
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
         * Billed and unbilled amounts are kept apart, and any total is left to the caller:
         * "100.00" plus "50.00" gives 150.00 once both are parsed.
         */
        private String creditBillAmount;
        private String creditNoBillAmount;
        /**
         * A single string rather than a list; any splitting into separate gateways happens outside
         * this class.
         */
        private String gateways;

        public String getCreditBillAmount() {
            return creditBillAmount;
        }

        public void setCreditBillAmount(String creditBillAmount) {
            this.creditBillAmount = creditBillAmount;
        }

        public String getCreditNoBillAmount() {
            return creditNoBillAmount;
        }

        public void setCreditNoBillAmount(String creditNoBillAmount) {
            this.creditNoBillAmount = creditNoBillAmount;
        }

        public String getGateways() {
            return gateways;
        }

        public void setGateways(String gateways) {
            this.gateways = gateways;
        }
    }
}
