/*
 * One order in the order list. It holds order number, creation time, real and pay amounts, int
 * codes for online pay status, offline or online pay, point order and pay type, a delivery option,
 * a status string, a boolean flag and a goods list. The goods list is its own field, filled
 * through setGoods independently of the rest. All members are plain accessors with no validation.
 */
package com.velvadex.bean;

import java.util.List;

/**
 * 订单列表的一个订单（ORDER_LIST 的 orders 项）；goods 由 orderGoods 另行填入.
 */
public class OrderItemBean {
    private String orderNo;
    private String createdAt;
    /**
     * Real and pay amounts are separate strings; nothing here ties one to the other.
     */
    private String realAmount;
    private String payAmount;
    /**
     * These four int codes read 0 when never set, so a missing value cannot be told apart from a
     * real 0.
     */
    private int onlinePayStatus;
    private int offlineOnlinePay;
    private int isPointOrder;
    private int payType;
    /**
     * A nested delivery option, null when none was assigned.
     */
    private OrderExpressCommon express;
    /**
     * The status is a string, unlike the int codes above, so any check must compare text.
     */
    private String orderStatus;
    /**
     * False by default and changed only through setExpend.
     */
    private boolean expend;
    /**
     * Null until setGoods is called.
     */
    private List<OrderGoodsBean> goods;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(String realAmount) {
        this.realAmount = realAmount;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public int getOnlinePayStatus() {
        return onlinePayStatus;
    }

    public void setOnlinePayStatus(int onlinePayStatus) {
        this.onlinePayStatus = onlinePayStatus;
    }

    public int getOfflineOnlinePay() {
        return offlineOnlinePay;
    }

    public void setOfflineOnlinePay(int offlineOnlinePay) {
        this.offlineOnlinePay = offlineOnlinePay;
    }

    public int getIsPointOrder() {
        return isPointOrder;
    }

    public void setIsPointOrder(int isPointOrder) {
        this.isPointOrder = isPointOrder;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public OrderExpressCommon getExpress() {
        return express;
    }

    public void setExpress(OrderExpressCommon express) {
        this.express = express;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public boolean isExpend() {
        return expend;
    }

    public void setExpend(boolean expend) {
        this.expend = expend;
    }

    public List<OrderGoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<OrderGoodsBean> goods) {
        this.goods = goods;
    }
}
