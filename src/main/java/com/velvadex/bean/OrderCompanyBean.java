/*
 * Holds one dealer a buyer can choose at checkout: its seller id, company name, item count and
 * amount. All four values are strings kept exactly as received, with plain getter and setter pairs
 * and no parsing or checks.
 */
package com.velvadex.bean;

/**
 * 结算时可选的经销商（ORDER_SHOW 返回 status 2 时的列表项）
 */
public class OrderCompanyBean {
	private String sellerId;
	private String companyName;
	/**
	 * Count and amount are text, so a caller must parse them before doing any arithmetic, and both
	 * read null until set.
	 */
	private String total_quantity;// 商品件数
	private String total_amount;// 商品金额

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getTotal_quantity() {
		return total_quantity;
	}

	public void setTotal_quantity(String total_quantity) {
		this.total_quantity = total_quantity;
	}

	public String getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}
}
