/*
 * Stores one credit-spending order as four String fields (order number, title, creation time and
 * credit amount), all kept as text with no parsing. WczBillResp's bill data and YczDetailResp both
 * use this type for their order lists.
 */
package com.velvadex.bean.bill;

/**
 * 账单中的一笔额度消费订单
 */
public class CreditOrderBean {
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
