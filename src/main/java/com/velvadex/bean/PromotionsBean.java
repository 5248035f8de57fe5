/*
 * One seller promotion, stored as a type string and a title string. Both are null until set, and
 * nothing here interprets the type.
 */
package com.velvadex.bean;

/**
 * 一个商家的促销活动（cartGoods[].promotions 项）。
 */
public class PromotionsBean {

    private String promotionType;
    private String promotionTitle;

    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public String getPromotionTitle() {
        return promotionTitle;
    }

    public void setPromotionTitle(String promotionTitle) {
        this.promotionTitle = promotionTitle;
    }
}
