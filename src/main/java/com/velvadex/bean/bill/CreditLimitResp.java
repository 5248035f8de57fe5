/*
 * Carries a credit summary as three String amounts (total, balance and used) inside a nested
 * DataBean, with no status field, unlike the paged detail response. The amounts are stored as
 * given, and nothing here checks that balance plus used equals total.
 */
package com.velvadex.bean.bill;

/**
 * 我的额度 (MY_CREDIT_LIMIT)
 */
public class CreditLimitResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String totalCredit;
        private String balanceCredit;
        private String usedCredit;

        public String getTotalCredit() {
            return totalCredit;
        }

        public void setTotalCredit(String totalCredit) {
            this.totalCredit = totalCredit;
        }

        public String getBalanceCredit() {
            return balanceCredit;
        }

        public void setBalanceCredit(String balanceCredit) {
            this.balanceCredit = balanceCredit;
        }

        public String getUsedCredit() {
            return usedCredit;
        }

        public void setUsedCredit(String usedCredit) {
            this.usedCredit = usedCredit;
        }
    }
}
