/*
 * Holds one coupon as parsed: the coupon and agent ids, the agent name, the amounts and brands as
 * text, the validity window, and the used and expired flags. It implements Serializable, so a
 * coupon can pass through Java serialization, for example inside an Android Intent extra; all of
 * its fields are primitives or Strings.
 */
package com.velvadex.bean;

import java.io.Serializable;

/**
 * 优惠券。isUsed / isExpired 为 1 时不可用；startAt、endAt 为时间戳或 yyyy-MM-dd
 */
public class CouponsListBean implements Serializable {
    private int couponId;
    private int agentId;
    private String agentName;
    /**
     * amount and useAmount stay as text exactly as received, so any comparison or sum needs
     * parsing first.
     */
    private String amount;
    private String useAmount;
    private String brands;
    /**
     * Either date form is kept unchanged, so a reader must tell a timestamp from a yyyy-MM-dd
     * string before comparing dates.
     */
    private String startAt;
    private String endAt;
    /**
     * These are two separate int flags, and either one at 1 makes the coupon unusable, so a check
     * has to read both.
     */
    private int isUsed;
    private int isExpired;

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public int getAgentId() {
        return agentId;
    }

    public void setAgentId(int agentId) {
        this.agentId = agentId;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUseAmount() {
        return useAmount;
    }

    public void setUseAmount(String useAmount) {
        this.useAmount = useAmount;
    }

    public String getBrands() {
        return brands;
    }

    public void setBrands(String brands) {
        this.brands = brands;
    }

    public String getStartAt() {
        return startAt;
    }

    public void setStartAt(String startAt) {
        this.startAt = startAt;
    }

    public String getEndAt() {
        return endAt;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public int getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(int isUsed) {
        this.isUsed = isUsed;
    }

    public int getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(int isExpired) {
        this.isExpired = isExpired;
    }
}
