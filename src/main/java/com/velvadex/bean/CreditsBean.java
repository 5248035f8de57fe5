/*
 * Holds one credit record linking a user to a seller. It carries the seller's names, a limit, a
 * remaining balance and a time, all as strings, accessed only through getters and setters.
 */
package com.velvadex.bean;

public class CreditsBean {
	private String creditId;
	private String userId;
	private String sellerId;
	private String sellerTrueName;
	private String sellerCompanyName;
	/**
	 * Limit and balance are text, so any arithmetic needs a parse first, and nothing here keeps
	 * the balance within the limit.
	 */
	private String creditLimit;
	private String balanceCredit;
	/**
	 * Kept as text, with no date parsing or format check.
	 */
	private String creditTime;

	public String getCreditId() {
		return creditId;
	}

	public void setCreditId(String creditId) {
		this.creditId = creditId;
	}

	public String getUserId() {
		return userId;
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

	public String getSellerTrueName() {
		return sellerTrueName;
	}

	public void setSellerTrueName(String sellerTrueName) {
		this.sellerTrueName = sellerTrueName;
	}

	public String getSellerCompanyName() {
		return sellerCompanyName;
	}

	public void setSellerCompanyName(String sellerCompanyName) {
		this.sellerCompanyName = sellerCompanyName;
	}

	public String getCreditLimit() {
		return creditLimit;
	}

	public void setCreditLimit(String creditLimit) {
		this.creditLimit = creditLimit;
	}

	public String getBalanceCredit() {
		return balanceCredit;
	}

	public void setBalanceCredit(String balanceCredit) {
		this.balanceCredit = balanceCredit;
	}

	public String getCreditTime() {
		return creditTime;
	}

	public void setCreditTime(String creditTime) {
		this.creditTime = creditTime;
	}

}
