/*
 * Caches one hot category in the xUtils table category_item, separate from category and with its
 * own column names cate_name and img_url.
 */
package com.velvadex.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 热门分类（本地缓存）
 */
@Table(name = "category_item")
public class CategoryItem {
	/**
	 * Supplied key; cate_id must be set before the item is saved.
	 */
	@Column(name = "cate_id", isId = true, autoGen = false)
	private String cate_id;
	@Column(name = "cate_name")
	private String cate_name;
	@Column(name = "img_url")
	private String img_url;

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public String getCate_name() {
		return cate_name;
	}

	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
}
