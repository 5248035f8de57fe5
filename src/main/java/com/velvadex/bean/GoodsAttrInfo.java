/*
 * Holds one specification combination of a goods item. spec_1 and spec_2 hold the values of the
 * two specification kinds it pairs, and price, buy_price and stock stay as text.
 */
package com.velvadex.bean;

/**
 * 商品规格组合：规格 id、两种规格的值、价格、会员价与库存（fastjson 按字段名解析）。
 */
public class GoodsAttrInfo {

	private String spec_id;
	private String spec_1;
	private String spec_2;
	private String price;
	private String buy_price;
	/**
	 * stock is text, so an out-of-stock check has to parse it before comparing with 0.
	 */
	private String stock;

	public String getSpec_id() {
		return spec_id;
	}

	public void setSpec_id(String spec_id) {
		this.spec_id = spec_id;
	}

	public String getSpec_1() {
		return spec_1;
	}

	public void setSpec_1(String spec_1) {
		this.spec_1 = spec_1;
	}

	public String getSpec_2() {
		return spec_2;
	}

	public void setSpec_2(String spec_2) {
		this.spec_2 = spec_2;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBuy_price() {
		return buy_price;
	}

	public void setBuy_price(String buy_price) {
		this.buy_price = buy_price;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}
}
