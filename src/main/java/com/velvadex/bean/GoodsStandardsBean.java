/*
 * Holds one goods standard with its id and title; is_selected is an int where 1 marks the current
 * choice, so any other value means not selected.
 */
package com.velvadex.bean;

/**
 * 商品规格（标准）：is_selected 为 1 表示当前选中。
 */
public class GoodsStandardsBean {

	private String id;
	private String title;
	private int is_selected;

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

	public int getIs_selected() {
		return is_selected;
	}

	public void setIs_selected(int is_selected) {
		this.is_selected = is_selected;
	}
}
