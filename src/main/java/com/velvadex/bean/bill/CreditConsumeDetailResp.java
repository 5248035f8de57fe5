/*
 * Response with the details of one credit purchase order. It holds a status and a data object with
 * credit and real amounts, payment name, status message, address, total points, time, order
 * number, coupon amount and a goods list. The goods type is its own static class nested in
 * DataBean, separate from com.velvadex.bean.OrderGoodsBean even though the simple names match.
 * Inside DataBean the short name resolves to the nested class. Only the nested goods items are
 * Serializable; the enclosing beans are not.
 */
package com.velvadex.bean.bill;

import java.io.Serializable;
import java.util.List;

/**
 * 一笔额度消费订单的详情 (SHOW_ORDER_DETAIL)
 */
public class CreditConsumeDetailResp {
    private int status;
    /**
     * Null when the response carries no data, so check it before reading any detail.
     */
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
         * Credit amount and real amount are separate strings, and no relationship between them is
         * checked here.
         */
        private String creditAmount;
        private String realAmount;
        private String payName;
        private String orderStatusMsg;
        /**
         * The element type resolves to the nested DataBean.OrderGoodsBean, not the package-level
         * class, so changing one never affects the other.
         */
        private List<OrderGoodsBean> orderGoods;
        private String recipientDetailAddress;
        /**
         * Points are text, so parse them before comparing or adding.
         */
        private String totalPoint;
        private String createdAt;
        private String orderNo;
        /**
         * An underscore name, matched by getCoupon_amount and setCoupon_amount.
         */
        private String coupon_amount;

        public String getCreditAmount() {
            return creditAmount;
        }

        public void setCreditAmount(String creditAmount) {
            this.creditAmount = creditAmount;
        }

        public String getRealAmount() {
            return realAmount;
        }

        public void setRealAmount(String realAmount) {
            this.realAmount = realAmount;
        }

        public String getPayName() {
            return payName;
        }

        public void setPayName(String payName) {
            this.payName = payName;
        }

        public String getOrderStatusMsg() {
            return orderStatusMsg;
        }

        public void setOrderStatusMsg(String orderStatusMsg) {
            this.orderStatusMsg = orderStatusMsg;
        }

        public List<OrderGoodsBean> getOrderGoods() {
            return orderGoods;
        }

        public void setOrderGoods(List<OrderGoodsBean> orderGoods) {
            this.orderGoods = orderGoods;
        }

        public String getRecipientDetailAddress() {
            return recipientDetailAddress;
        }

        public void setRecipientDetailAddress(String recipientDetailAddress) {
            this.recipientDetailAddress = recipientDetailAddress;
        }

        public String getTotalPoint() {
            return totalPoint;
        }

        public void setTotalPoint(String totalPoint) {
            this.totalPoint = totalPoint;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getCoupon_amount() {
            return coupon_amount;
        }

        public void setCoupon_amount(String coupon_amount) {
            this.coupon_amount = coupon_amount;
        }

        /**
         * Static nested, so no outer instance is needed. It is Serializable without an explicit
         * serialVersionUID, so the JVM computes one from the class structure, and adding or
         * removing fields changes it.
         */
        public static class OrderGoodsBean implements Serializable {
            private String goodsTitle;
            private String defaultImg;
            /**
             * Unit price as text: "12.50" with goodsQuantity 2 gives a line of 25.00 once parsed.
             */
            private String payUnitPrice;
            /**
             * Reads 0 when the quantity was never set.
             */
            private int goodsQuantity;

            public String getGoodsTitle() {
                return goodsTitle;
            }

            public void setGoodsTitle(String goodsTitle) {
                this.goodsTitle = goodsTitle;
            }

            public String getDefaultImg() {
                return defaultImg;
            }

            public void setDefaultImg(String defaultImg) {
                this.defaultImg = defaultImg;
            }

            public String getPayUnitPrice() {
                return payUnitPrice;
            }

            public void setPayUnitPrice(String payUnitPrice) {
                this.payUnitPrice = payUnitPrice;
            }

            public int getGoodsQuantity() {
                return goodsQuantity;
            }

            public void setGoodsQuantity(int goodsQuantity) {
                this.goodsQuantity = goodsQuantity;
            }
        }
    }
}
