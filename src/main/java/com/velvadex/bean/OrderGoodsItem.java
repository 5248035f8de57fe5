/*
 * One entry of an order's goods list, with name, price, quantity, spec and image, all strings.
 * Only getters are exposed. With no explicit serialVersionUID, the JVM derives one from the class
 * shape, so changing fields changes the serialized identity.
 */
package com.velvadex.bean;

import java.io.Serializable;

/**
 * 订单商品清单里的一件商品（OrderGoodsListActivity 的 datas 项）.
 */
public class OrderGoodsItem implements Serializable {
    private String goods_name;
    private String buy_price;
    private String quantity;
    private String specification;
    private String goods_img;

    public String getGoods_name() {
        return goods_name;
    }

    public String getBuy_price() {
        return buy_price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getSpecification() {
        return specification;
    }

    public String getGoods_img() {
        return goods_img;
    }
}
