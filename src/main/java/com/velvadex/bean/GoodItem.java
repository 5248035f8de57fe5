/*
 * Shared shape of a goods list item with xUtils column mappings. It has no @Table of its own, so
 * its columns are stored through each subclass's table. goods_id is the product id from the
 * server, kept apart from the local key id, and prices stay as text.
 */
package com.velvadex.bean;

import org.xutils.db.annotation.Column;

/**
 * 商品列表项。首页的各个商品表（HomeHotGoodsItem 等）继承它，各自一张表。
 */
public class GoodItem {
    /**
     * Key column with autoGen left at its default, so the database assigns id on insert, and a
     * freshly parsed item holds 0 here.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "goods_id")
    private String goods_id;
    @Column(name = "goods_name")
    private String goods_name;
    /**
     * The column name good_price departs from the goods_ prefix of its neighbours, and the field
     * and column must keep that same spelling.
     */
    @Column(name = "good_price")
    private String good_price;
    @Column(name = "goods_img")
    private String goods_img;
    /**
     * An int flag for activity goods, kept as parsed.
     */
    @Column(name = "isActivity")
    private int isActivity;
    /** 0：暂无销售；列表接口不返回时按可售处理 */
    @Column(name = "is_sell")
    private int is_sell = 1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGood_price() {
        return good_price;
    }

    public void setGood_price(String good_price) {
        this.good_price = good_price;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public int getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(int isActivity) {
        this.isActivity = isActivity;
    }

    public int getIs_sell() {
        return is_sell;
    }

    public void setIs_sell(int is_sell) {
        this.is_sell = is_sell;
    }
}
