/*
 * Holds one goods entry for a seller: code, title, id, two stock counts, seller and unit text, two
 * prices and order-quantity rules. Everything is exposed only through plain getters and setters.
 */
package com.velvadex.bean;

public class GoodStoreBean {
	/**
	 * Ids and codes are strings, so comparing them needs equals.
	 */
	private String goods_code;
	private String title;
	private String goods_id;
	/**
	 * volumn and sku are separate counts, and nothing here checks that sku stays within volumn.
	 */
	private int volumn;// 货总量
	private int sku;// 可卖
	private String company_name;
	private String seller_id;
	private String unit_title;
	/**
	 * Both prices are strings returned as stored, so comparing or totalling them needs parsing
	 * first.
	 */
	private String good_price;
	private String buy_price;
	/**
	 * These two ints are 0 on a new object, and what they mean is applied by the code that reads
	 * them.
	 */
	private int least_order_number;//起批量
	private int is_order_multiple;//是否多倍起订

	public int getIs_order_multiple() {
		return is_order_multiple;
	}

	public void setIs_order_multiple(int is_order_multiple) {
		this.is_order_multiple = is_order_multiple;
	}

	public int getLeast_order_number() {
		return least_order_number;
	}

	public void setLeast_order_number(int least_order_number) {
		this.least_order_number = least_order_number;
	}

	public String getGoods_code() {
		return goods_code;
	}

	public void setGoods_code(String goods_code) {
		this.goods_code = goods_code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public int getVolumn() {
		return volumn;
	}

	public void setVolumn(int volumn) {
		this.volumn = volumn;
	}

	public int getSku() {
		return sku;
	}

	public void setSku(int sku) {
		this.sku = sku;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public String getUnit_title() {
		return unit_title;
	}

	public void setUnit_title(String unit_title) {
		this.unit_title = unit_title;
	}

	public String getGood_price() {
		return good_price;
	}

	public void setGood_price(String good_price) {
		this.good_price = good_price;
	}

	public String getBuy_price() {
		return buy_price;
	}

	public void setBuy_price(String buy_price) {
		this.buy_price = buy_price;
	}

}
