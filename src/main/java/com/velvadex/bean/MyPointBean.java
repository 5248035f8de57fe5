/*
 * Holds the user's points at one dealer: the dealer company name, the user and agent ids, and the
 * balance, total and frozen points.
 */
package com.velvadex.bean;

/**
 * 用户在一个经销商处的积分（CREDITS_MY_POINT 的 list 项）。
 */
public class MyPointBean {

    private String agentCompanyName;
    private String userId;
    private String agentId;
    /**
     * All point figures are text as received, so adding or comparing them needs parsing first;
     * userId, agentId and frozenPoint have setters only.
     */
    private String balancePoint;
    private String totalPoint;
    private String frozenPoint;

    public String getAgentCompanyName() {
        return agentCompanyName;
    }

    public void setAgentCompanyName(String agentCompanyName) {
        this.agentCompanyName = agentCompanyName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getBalancePoint() {
        return balancePoint;
    }

    public void setBalancePoint(String balancePoint) {
        this.balancePoint = balancePoint;
    }

    public String getTotalPoint() {
        return totalPoint;
    }

    public void setTotalPoint(String totalPoint) {
        this.totalPoint = totalPoint;
    }

    public void setFrozenPoint(String frozenPoint) {
        this.frozenPoint = frozenPoint;
    }
}
