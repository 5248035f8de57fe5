/*
 * Groups one seller's part of a credits order confirmation: the seller code, contact details and
 * company name, the pay total and privilege amount as text, an activity flag, and three lists. The
 * lists hold the promotions, the goods lines (CreditsOrderCartInfo) and the delivery options. Each
 * list is null until its setter runs, and each getter returns the stored list itself.
 */
package com.velvadex.bean;

import java.util.List;

/**
 * 积分订单确认页中一个商家的商品、促销和配送方式（cartGoods 项）。
 */
public class CreditsOrderGoods {

    private String sellerCode;
    /**
     * The contact fields come in through setters; of the seller data, only companyName and
     * sellerId are read back here.
     */
    private String cellphone;
    private String truename;
    private String companyName;
    private String email;
    private String sellerId;
    /**
     * total_pay_price and privilegeAmount keep the server's text, so showing them needs no
     * conversion, but arithmetic on them needs parsing first.
     */
    private String total_pay_price;
    private String privilegeAmount;
    /**
     * An int flag, not a boolean.
     */
    private int isActivity;
    private List<PromotionsBean> promotionsList;
    /**
     * Holds the goods lines for this seller; each line carries its own sellerId field as well.
     */
    private List<CreditsOrderCartInfo> cartInfoList;
    private List<OrderExpress> orderExpress;

    public void setSellerCode(String sellerCode) {
        this.sellerCode = sellerCode;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setTotal_pay_price(String total_pay_price) {
        this.total_pay_price = total_pay_price;
    }

    public String getPrivilegeAmount() {
        return privilegeAmount;
    }

    public void setPrivilegeAmount(String privilegeAmount) {
        this.privilegeAmount = privilegeAmount;
    }

    public int getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(int isActivity) {
        this.isActivity = isActivity;
    }

    public List<PromotionsBean> getPromotionsList() {
        return promotionsList;
    }

    public void setPromotionsList(List<PromotionsBean> promotionsList) {
        this.promotionsList = promotionsList;
    }

    public List<CreditsOrderCartInfo> getCartInfoList() {
        return cartInfoList;
    }

    public void setCartInfoList(List<CreditsOrderCartInfo> cartInfoList) {
        this.cartInfoList = cartInfoList;
    }

    public List<OrderExpress> getOrderExpress() {
        return orderExpress;
    }

    public void setOrderExpress(List<OrderExpress> orderExpress) {
        this.orderExpress = orderExpress;
    }
}
