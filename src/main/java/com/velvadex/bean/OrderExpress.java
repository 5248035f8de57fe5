/*
 * Models one delivery option of a seller when an order is confirmed. Agent, distribution type,
 * express id, free flag and price are strings, and a boolean records whether this option is the
 * selected one.
 */
package com.velvadex.bean;

/**
 * 确认订单时一个商家的一种配送方式（extraData.express 项）.
 */
public class OrderExpress {
    private String agentId;
    private String distributionType;
    private String expressId;
    /**
     * The free flag is a string, not a boolean, so any test must compare the text itself.
     */
    private String isFree;
    private String price;
    /**
     * Selection state is false by default, so each new option starts unchosen until
     * setChecked(true) is called.
     */
    private boolean checked;

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getDistributionType() {
        return distributionType;
    }

    public void setDistributionType(String distributionType) {
        this.distributionType = distributionType;
    }

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
