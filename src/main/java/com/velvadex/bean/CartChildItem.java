/*
 * Holds one cart entry: ids, name, price and image as strings, plus a quantity, a checked flag,
 * and stock and order-rule integers. It has only getters and setters, so nothing here ties
 * quantity to the stock or minimum-order fields. Callers must apply those rules themselves.
 */
package com.velvadex.bean;

/**
 * 购物车子项实体类
 */
public class CartChildItem{
	/**
	 * The ids are strings, so matching entries needs equals, not ==.
	 */
	private String cartId;//购物车id
	private String goodsId;//商品id
	private String goodsName;//商品名称
	/**
	 * The price is text, so line totals need parsing before multiplying by quantity.
	 */
	private String price;//商品价格
	/**
	 * Int fields are 0 on a new object, so an unset quantity or minimum order reads as 0, not as
	 * missing.
	 */
	private int quantity;
	private String goodsImage;
	/**
	 * Read with isIs_check and written with setIs_check, and false on a new object.
	 */
	private boolean is_check;
	private int overSku;//库存
	private int goodsAgentSku;//货容量
	/**
	 * Flag-like ints such as this one and is_order_multiple are compared as numbers, and the
	 * values they may take are not fixed here.
	 */
	private int goodsAgentStatus;//是否议价
	private String goodsStandardName;//规格名称
	private String goodsStandardId;//规格id
	private int sour_order_multiple;//源起订量倍数
	private int is_order_multiple;//是否多倍起订
	private int least_order_number;//起批数量


	public int getLeast_order_number() {
		return least_order_number;
	}

	public void setLeast_order_number(int least_order_number) {
		this.least_order_number = least_order_number;
	}

	public int getIs_order_multiple() {
		return is_order_multiple;
	}

	public void setIs_order_multiple(int is_order_multiple) {
		this.is_order_multiple = is_order_multiple;
	}

	public int getSour_order_multiple() {
		return sour_order_multiple;
	}

	public void setSour_order_multiple(int sour_order_multiple) {
		this.sour_order_multiple = sour_order_multiple;
	}

	public String getGoodsStandardName() {
		return goodsStandardName;
	}

	public void setGoodsStandardName(String goodsStandardName) {
		this.goodsStandardName = goodsStandardName;
	}

	public String getGoodsStandardId() {
		return goodsStandardId;
	}

	public void setGoodsStandardId(String goodsStandardId) {
		this.goodsStandardId = goodsStandardId;
	}

	public String getCartId() {
		return cartId;
	}
	public void setCartId(String cartId) {
		this.cartId = cartId;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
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
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public String getGoodsImage() {
		return goodsImage;
	}
	public void setGoodsImage(String goodsImage) {
		this.goodsImage = goodsImage;
	}
	public boolean isIs_check() {
		return is_check;
	}
	public void setIs_check(boolean is_check) {
		this.is_check = is_check;
	}
	public int getOverSku() {
		return overSku;
	}
	public void setOverSku(int overSku) {
		this.overSku = overSku;
	}
	public int getGoodsAgentSku() {
		return goodsAgentSku;
	}
	public void setGoodsAgentSku(int goodsAgentSku) {
		this.goodsAgentSku = goodsAgentSku;
	}

	public int getGoodsAgentStatus() {
		return goodsAgentStatus;
	}

	public void setGoodsAgentStatus(int goodsAgentStatus) {
		this.goodsAgentStatus = goodsAgentStatus;
	}

}
