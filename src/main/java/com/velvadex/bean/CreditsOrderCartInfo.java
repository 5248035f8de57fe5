/*
 * Holds one line of the credits order confirmation, filled from the parsed cartGoods[].carts
 * entry: the cart, seller and goods ids, the name and image, the chosen standard, the money price
 * and point price, the quantity, and the promotion fields. CreditsOrderGoods collects these lines
 * for each seller in its cartInfoList.
 */
package com.velvadex.bean;

/**
 * 积分订单确认页中的一件商品（cartGoods[].carts 项）。
 */
public class CreditsOrderCartInfo {

    private String cartId;
    private String sellerId;
    private String goodsId;
    private String goodsCode;
    private String goodsName;
    /**
     * price is text as received, while point and quantity are ints, so their product needs no
     * parsing; for example, 150 points times a quantity of 2 is 300.
     */
    private String price;
    private int point;
    private int quantity;
    /**
     * The field and its accessors keep the spelling goodsIamge, so a parser that matches by name
     * expects exactly that key.
     */
    private String goodsIamge;
    private String goodsStandardId;
    private String goodsStandardName;
    /**
     * isCheck and isActivity are int flags, not booleans; isCheck has a setter only.
     */
    private int isCheck;
    private int isActivity;
    /**
     * promotionType and promotionPrice are text as received, and promotionPrice is held apart from
     * price.
     */
    private String promotionType;
    private String promotionPrice;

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

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getGoodsIamge() {
        return goodsIamge;
    }

    public void setGoodsIamge(String goodsIamge) {
        this.goodsIamge = goodsIamge;
    }

    public void setGoodsStandardId(String goodsStandardId) {
        this.goodsStandardId = goodsStandardId;
    }

    public String getGoodsStandardName() {
        return goodsStandardName;
    }

    public void setGoodsStandardName(String goodsStandardName) {
        this.goodsStandardName = goodsStandardName;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public int getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(int isActivity) {
        this.isActivity = isActivity;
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
}
