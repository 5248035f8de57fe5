/*
 * Groups the cart goods of one dealer: the dealer's name and id label the group, and goodsList
 * holds its items.
 */
package com.velvadex.bean;

import java.util.List;

/**
 * 购物车中一个经销商的分组及其商品
 */
public class CartItem {
	private String companyName;// 经销商名称
	private String userId;
	private String sellerId;// 经销商id
	/**
	 * Null until setGoodsList is called; the getter hands back the same list, so changes made to
	 * it show in this group.
	 */
	private List<CartChildItem> goodsList;// 该经销商的商品

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public List<CartChildItem> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<CartChildItem> goodsList) {
		this.goodsList = goodsList;
	}
}
