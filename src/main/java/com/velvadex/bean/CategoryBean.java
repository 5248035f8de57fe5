/*
 * Caches one category in the xUtils table category. parent_id links a row to its parent, and
 * childList gathers the children in memory.
 */
package com.velvadex.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.List;

/**
 * 分类（本地缓存），childList 为其子分类
 */
@Table(name = "category")
public class CategoryBean {
	/**
	 * cate_id is the key and is supplied, not generated, so each category id maps to exactly one
	 * row.
	 */
	@Column(name = "cate_id", isId = true, autoGen = false)
	private String cate_id;
	@Column(name = "title")
	private String title;
	@Column(name = "parent_id")
	private String parent_id;
	@Column(name = "icon")
	private String icon;
	private List<CategoryBean> childList;

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public List<CategoryBean> getChildList() {
		return childList;
	}

	public void setChildList(List<CategoryBean> childList) {
		this.childList = childList;
	}
}
