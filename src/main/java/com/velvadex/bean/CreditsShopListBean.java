/*
 * Holds one goods entry of the credits shop list: the ids, title, content and image, the market
 * price and point price, and the stock, volume and shelf time fields, all filled from the parsed
 * goods entry. Only some fields have getters; the rest are written through setters alone.
 */
package com.velvadex.bean;

/**
 * 积分商城列表的一件商品（CREDITS_SHOP_LIST 的 goods 项）。
 */
public class CreditsShopListBean {

    /**
     * goodsId and agentId are ints, while goodsCode is text.
     */
    private int goodsId;
    private String goodsCode;
    private int agentId;
    private String title;
    private String content;
    private String goodsImage;
    /**
     * marketPrice stays as text, while the point price is an int.
     */
    private String marketPrice;
    private int point;
    /**
     * sku and volumn keep these spellings in both field and setter, so a parser that matches by
     * name expects them.
     */
    private int sku;
    private int volumn;
    /**
     * The shelf, off-shelf and in-store times are held as int values exactly as parsed.
     */
    private int shelfAt;
    private int offShelfAt;
    private int instoreAt;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public int getAgentId() {
        return agentId;
    }

    public void setAgentId(int agentId) {
        this.agentId = agentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setSku(int sku) {
        this.sku = sku;
    }

    public void setVolumn(int volumn) {
        this.volumn = volumn;
    }

    public void setShelfAt(int shelfAt) {
        this.shelfAt = shelfAt;
    }

    public void setOffShelfAt(int offShelfAt) {
        this.offShelfAt = offShelfAt;
    }

    public void setInstoreAt(int instoreAt) {
        this.instoreAt = instoreAt;
    }
}
