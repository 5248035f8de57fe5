/*
 * Groups everything needed for one seller at order confirmation. It holds contact and company
 * strings, pay totals, discount amounts, a credit limit, an activity flag, a balance, a selection
 * flag, and four lists: promotions, coupons, cart items and delivery options. It exposes plain
 * accessors only, so any total has to be computed outside and written back through the setters.
 * The Temp fields are separate from the real total and coupon fields, so writing a working value
 * never changes the originals. The lists stay null until set.
 */
package com.velvadex.bean;

import java.util.List;

/**
 * 确认订单时的一个商家：商家信息、金额、促销、优惠券、商品与配送方式.
 */
public class OrderGoods {
    private String sellerCode;
    private String cellphone;
    private String truename;
    private String companyName;
    private String email;
    private String sellerId;
    /**
     * Money values in this class are strings and must be parsed before any sums are done.
     */
    private String total_pay_price;
    /**
     * Separate from total_pay_price: setTotalPayPriceTemp leaves total_pay_price unchanged, so
     * both values can be held side by side.
     */
    private String totalPayPriceTemp;
    private String couponsPriceTemp;
    private String privilegeAmount;
    /**
     * Stored as text and written only through setUseMaxCredit.
     */
    private String useMaxCredit;
    /**
     * Int flag that reads 0 when never set.
     */
    private int isActivity;
    /**
     * A primitive double that defaults to 0.0. Binary floating point means 0.1 + 0.2 gives
     * 0.30000000000000004, which matters when this is compared with parsed string amounts.
     */
    private double balanceCredit;
    /**
     * Whether this seller is selected; false by default.
     */
    private boolean check;
    /**
     * The four lists from here down each hold this seller's own entries and are null until their
     * setter runs.
     */
    private List<GoodsPromotionsBean> promotionsList;
    private List<CouponsListBean> couponsList;
    private List<OrderCartInfo> cartInfoList;
    private List<OrderExpress> orderExpress;

    public String getSellerCode() {
        return sellerCode;
    }

    public void setSellerCode(String sellerCode) {
        this.sellerCode = sellerCode;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getTruename() {
        return truename;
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

    public String getEmail() {
        return email;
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

    public String getTotal_pay_price() {
        return total_pay_price;
    }

    public void setTotal_pay_price(String total_pay_price) {
        this.total_pay_price = total_pay_price;
    }

    public String getTotalPayPriceTemp() {
        return totalPayPriceTemp;
    }

    public void setTotalPayPriceTemp(String totalPayPriceTemp) {
        this.totalPayPriceTemp = totalPayPriceTemp;
    }

    public String getCouponsPriceTemp() {
        return couponsPriceTemp;
    }

    public void setCouponsPriceTemp(String couponsPriceTemp) {
        this.couponsPriceTemp = couponsPriceTemp;
    }

    public String getPrivilegeAmount() {
        return privilegeAmount;
    }

    public void setPrivilegeAmount(String privilegeAmount) {
        this.privilegeAmount = privilegeAmount;
    }

    public void setUseMaxCredit(String useMaxCredit) {
        this.useMaxCredit = useMaxCredit;
    }

    public int getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(int isActivity) {
        this.isActivity = isActivity;
    }

    public double getBalanceCredit() {
        return balanceCredit;
    }

    public void setBalanceCredit(double balanceCredit) {
        this.balanceCredit = balanceCredit;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public List<GoodsPromotionsBean> getPromotionsList() {
        return promotionsList;
    }

    public void setPromotionsList(List<GoodsPromotionsBean> promotionsList) {
        this.promotionsList = promotionsList;
    }

    public List<CouponsListBean> getCouponsList() {
        return couponsList;
    }

    public void setCouponsList(List<CouponsListBean> couponsList) {
        this.couponsList = couponsList;
    }

    public List<OrderCartInfo> getCartInfoList() {
        return cartInfoList;
    }

    public void setCartInfoList(List<OrderCartInfo> cartInfoList) {
        this.cartInfoList = cartInfoList;
    }

    public List<OrderExpress> getOrderExpress() {
        return orderExpress;
    }

    public void setOrderExpress(List<OrderExpress> orderExpress) {
        this.orderExpress = orderExpress;
    }
}
