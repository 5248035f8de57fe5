/*
 * Holds one cart item of a seller on the order confirmation: the cart, seller, goods and standard
 * ids, the name, money price and image, the standard name, the promotion type and price, the
 * quantity, the activity and check flags, and the promotion gifts tied to it. It has the same
 * shape as CreditsOrderCartInfo, except that it has no point price and adds promotionGifts.
 */
package com.velvadex.bean;

import java.util.List;

/**
 * 确认订单时商家下的一件购物车商品（cartGoods.carts 项）.
 */
public class OrderCartInfo {
    /**
     * The ids are written through setters and have no getters here.
     */
    private String cartId;
    private String sellerId;
    private String goodsId;
    private String goodsCode;
    private String goodsStandardId;
    private String goodsName;
    /**
     * price and promotionPrice stay as text, while quantity is an int, so a line total needs price
     * parsed first; for example, "12.50" times 2 gives 25.00.
     */
    private String price;
    /**
     * Spelled goodsIamge in the field and its accessors, so a parser that matches by name expects
     * that spelling.
     */
    private String goodsIamge;
    private String goodsStandardName;
    private String promotionType;
    private String promotionPrice;
    private int quantity;
    /**
     * isActivity and isCheck are int flags; isCheck has a setter only.
     */
    private int isActivity;
    private int isCheck;
    /**
     * The gifts attached to this line, null until setPromotionGifts runs; the getter returns the
     * stored list itself.
     */
    private List<OrderDetailPromotionGifts> promotionGifts;

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public void setGoodsStandardId(String goodsStandardId) {
        this.goodsStandardId = goodsStandardId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGoodsIamge() {
        return goodsIamge;
    }

    public void setGoodsIamge(String goodsIamge) {
        this.goodsIamge = goodsIamge;
    }

    public String getGoodsStandardName() {
        return goodsStandardName;
    }

    public void setGoodsStandardName(String goodsStandardName) {
        this.goodsStandardName = goodsStandardName;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(int isActivity) {
        this.isActivity = isActivity;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public List<OrderDetailPromotionGifts> getPromotionGifts() {
        return promotionGifts;
    }

    public void setPromotionGifts(List<OrderDetailPromotionGifts> promotionGifts) {
        this.promotionGifts = promotionGifts;
    }
}
