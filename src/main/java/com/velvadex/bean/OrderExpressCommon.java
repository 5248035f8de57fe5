/*
 * Two strings, a delivery type and its shipping fee, for one order in the order list. Both are
 * kept as received and read null until set.
 */
package com.velvadex.bean;

/**
 * 订单列表里的配送方式：distributionType "0" 普通、"1" 加急，price 运费.
 */
public class OrderExpressCommon {
    private String distributionType;
    private String price;

    public String getDistributionType() {
        return distributionType;
    }

    public void setDistributionType(String distributionType) {
        this.distributionType = distributionType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
