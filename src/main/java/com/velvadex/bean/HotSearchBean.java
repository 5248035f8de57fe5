/*
 * Holds one hot search term or history entry: the text shown, its type and id, and whether it is a
 * VIN search.
 */
package com.velvadex.bean;

/**
 * 搜索热词/历史记录
 */
public class HotSearchBean {
	private String searchName;
	private String searchType;
	private String searchId;
	/**
	 * The accessors isVin and setVin drop the is prefix from the field name.
	 */
	private boolean isVin;

	public String getSearchName() {
		return searchName;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	public String getSearchType() {
		return searchType;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	public String getSearchId() {
		return searchId;
	}

	public void setSearchId(String searchId) {
		this.searchId = searchId;
	}

	public boolean isVin() {
		return isVin;
	}

	public void setVin(boolean isVin) {
		this.isVin = isVin;
	}
}
