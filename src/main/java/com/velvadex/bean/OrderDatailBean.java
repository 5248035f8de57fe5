/*
 * Carries one product line of an order's detail. It holds identity, image, spec, pay price, title
 * and status text, plus int flags for exchange, refund, goods status and activity, a point value
 * and a list of promotion gifts. Every member is a plain field accessor, so nothing is computed or
 * validated here. Prices stay as strings, while the quantity and flags are ints.
 */
package com.velvadex.bean;

import java.util.List;

/**
 * 订单详情里的一件商品（SHOW_ORDER_DETAIL 的 orderGoods 项）.
 */
public class OrderDatailBean {
    private String defaultImg;
    private String goodsCode;
    private String goodsId;
    private String goodsStandardName;
    /**
     * Pay price is text, so a line total needs parsing first: "9.90" with goodsQuantity 3 gives
     * 29.70.
     */
    private String payUnitPrice;
    private String goodsTitle;
    private String goodsStatusMsg;
    private String promotionTitle;
    /**
     * The primitive int fields from here down default to 0, so a value that was never set reads
     * the same as a real 0.
     */
    private int goodsQuantity;
    private int isExchange;
    private int isRefund;
    private int goodsStatus;
    private int isActivity;
    /**
     * This is a boxed Float, unlike the int fields above, so getGoodsPoint returns null until
     * setGoodsPoint runs.
     */
    private Float goodsPoint;
    /**
     * Left null when nothing assigns it, so getPromotionGifts can return null rather than an empty
     * list.
     */
    private List<OrderDetailPromotionGifts> promotionGifts;

    public String getDefaultImg() {
        return defaultImg;
    }

    public void setDefaultImg(String defaultImg) {
        this.defaultImg = defaultImg;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsStandardName() {
        return goodsStandardName;
    }

    public void setGoodsStandardName(String goodsStandardName) {
        this.goodsStandardName = goodsStandardName;
    }

    public String getPayUnitPrice() {
        return payUnitPrice;
    }

    public void setPayUnitPrice(String payUnitPrice) {
        this.payUnitPrice = payUnitPrice;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public String getGoodsStatusMsg() {
        return goodsStatusMsg;
    }

    public void setGoodsStatusMsg(String goodsStatusMsg) {
        this.goodsStatusMsg = goodsStatusMsg;
    }

    public String getPromotionTitle() {
        return promotionTitle;
    }

    public void setPromotionTitle(String promotionTitle) {
        this.promotionTitle = promotionTitle;
    }

    public int getGoodsQuantity() {
        return goodsQuantity;
    }

    public void setGoodsQuantity(int goodsQuantity) {
        this.goodsQuantity = goodsQuantity;
    }

    public int getIsExchange() {
        return isExchange;
    }

    public void setIsExchange(int isExchange) {
        this.isExchange = isExchange;
    }

    public int getIsRefund() {
        return isRefund;
    }

    public void setIsRefund(int isRefund) {
        this.isRefund = isRefund;
    }

    public int getGoodsStatus() {
        return goodsStatus;
    }

    public void setGoodsStatus(int goodsStatus) {
        this.goodsStatus = goodsStatus;
    }

    public int getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(int isActivity) {
        this.isActivity = isActivity;
    }

    public Float getGoodsPoint() {
        return goodsPoint;
    }

    public List<OrderDetailPromotionGifts> getPromotionGifts() {
        return promotionGifts;
    }

    /**
     * Takes a primitive float and autoboxes it into the Float field, so once this is called the
     * field can no longer be null.
     */
    public void setGoodsPoint(float goodsPoint) {
        this.goodsPoint = goodsPoint;
    }
}
