/*
 * One product row, used by both the order list and the after-sales list. It holds image, title,
 * spec, unit price, unit points, quantity, line amount, code, id and pay price. Every field is a
 * string, set through plain setters, and nothing here derives one value from another.
 */
package com.velvadex.bean;

/**
 * 订单列表、售后列表里的一件商品.
 */
public class OrderGoodsBean {
    private String defaultImg;
    private String goodsTitle;
    private String goodsStandardName;
    private String goodsUnitPrice;
    private String goodsUnitPoint;
    /**
     * Quantity is text here, unlike the int quantity in the detail bean, so it must be parsed
     * before use: "3" at a unit price of "10.00" makes 30.00.
     */
    private String goodsQuantity;
    /**
     * Stored as received; this class does not compute it from price and quantity.
     */
    private String goodsAmount;
    private String goodsCode;
    private String goodsId;
    private String payUnitPrice;

    public String getDefaultImg() {
        return defaultImg;
    }

    public void setDefaultImg(String defaultImg) {
        this.defaultImg = defaultImg;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public String getGoodsStandardName() {
        return goodsStandardName;
    }

    public void setGoodsStandardName(String goodsStandardName) {
        this.goodsStandardName = goodsStandardName;
    }

    public String getGoodsUnitPrice() {
        return goodsUnitPrice;
    }

    public void setGoodsUnitPrice(String goodsUnitPrice) {
        this.goodsUnitPrice = goodsUnitPrice;
    }

    public String getGoodsUnitPoint() {
        return goodsUnitPoint;
    }

    public void setGoodsUnitPoint(String goodsUnitPoint) {
        this.goodsUnitPoint = goodsUnitPoint;
    }

    public String getGoodsQuantity() {
        return goodsQuantity;
    }

    public void setGoodsQuantity(String goodsQuantity) {
        this.goodsQuantity = goodsQuantity;
    }

    public void setGoodsAmount(String goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setPayUnitPrice(String payUnitPrice) {
        this.payUnitPrice = payUnitPrice;
    }
}
