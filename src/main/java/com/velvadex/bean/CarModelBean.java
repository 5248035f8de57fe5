/*
 * Holds one vehicle brand entry for display: id, title and image file name, plus an expand state
 * for the list.
 */
package com.velvadex.bean;

/**
 * 实体类,车型品牌
 */
public class CarModelBean {
	private String id;
	private String title;
	private String file_name;
	/**
	 * isExpend starts false and changes only through setExpend.
	 */
	private boolean isExpend;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public boolean isExpend() {
		return isExpend;
	}

	public void setExpend(boolean isExpend) {
		this.isExpend = isExpend;
	}
}
