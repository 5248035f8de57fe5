/*
 * Maps one brand row to the xUtils database table HomeBrandItem, with each field stored in a
 * column of the same name. It has getters and setters and no other logic.
 */
package com.velvadex.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "HomeBrandItem")
public class HomeBrandItem {
	/**
	 * id is the table's key column. brand_id is a separate string column, and nothing in this
	 * class stops two rows from sharing one.
	 */
	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "brand_id")
	private String brand_id;
	@Column(name = "title")
	private String title;
	@Column(name = "goods_brand_code")
	private String goods_brand_code;
	@Column(name = "brand_type")
	private String brand_type;
	/**
	 * Stored exactly as set; nothing here limits it to one character or changes its case.
	 */
	@Column(name = "initial")
	private String initial;
	@Column(name = "file_name")
	private String file_name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGoods_brand_code() {
		return goods_brand_code;
	}

	public void setGoods_brand_code(String goods_brand_code) {
		this.goods_brand_code = goods_brand_code;
	}

	public String getBrand_type() {
		return brand_type;
	}

	public void setBrand_type(String brand_type) {
		this.brand_type = brand_type;
	}

	public String getInitial() {
		return initial;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}
}
