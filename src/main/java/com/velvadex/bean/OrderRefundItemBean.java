/*
 * One after-sales record: order number, creation time, status text, an int type code, refund
 * amount, reason and goods list. Values are stored through plain accessors, and the type code is
 * not checked.
 */
package com.velvadex.bean;

import java.util.List;

/**
 * 售后列表的一条记录（ORDER_REFUND 的 orders 项）；refundType 1 退款、2 退货、3 换货.
 */
public class OrderRefundItemBean {
    private String orderNo;
    private String createdAt;
    private String refundStatusMsg;
    /**
     * Defaults to 0, which lies outside the 1 to 3 range described above, so a record whose type
     * was never set matches none of the three kinds.
     */
    private int refundType;
    /**
     * Amount kept as text; parse it before any arithmetic.
     */
    private String refundAmount;
    private String reason;
    /**
     * Reuses the product row type from the order list; null until set.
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

    public String getRefundStatusMsg() {
        return refundStatusMsg;
    }

    public void setRefundStatusMsg(String refundStatusMsg) {
        this.refundStatusMsg = refundStatusMsg;
    }

    public int getRefundType() {
        return refundType;
    }

    public void setRefundType(int refundType) {
        this.refundType = refundType;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<OrderGoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<OrderGoodsBean> goods) {
        this.goods = goods;
    }
}
