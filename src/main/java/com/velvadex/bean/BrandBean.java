/*
 * Maps a brand onto the xUtils table brand so brand lists can be cached locally and read back; the
 * three annotated fields become columns, while the selection flag stays in memory.
 */
package com.velvadex.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 品牌（本地缓存）
 */
@Table(name = "brand")
public class BrandBean {
	/**
	 * Key column supplied by the caller rather than generated, so brand_id must be set before
	 * saving, and objects with equal ids address the same row.
	 */
	@Column(name = "brand_id", isId = true, autoGen = false)
	private String brand_id;
	@Column(name = "brand_name")
	private String brand_name;
	@Column(name = "brand_logo")
	private String brand_logo;
	private boolean is_check;

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getBrand_logo() {
		return brand_logo;
	}

	public void setBrand_logo(String brand_logo) {
		this.brand_logo = brand_logo;
	}

	public boolean isIs_check() {
		return is_check;
	}

	public void setIs_check(boolean is_check) {
		this.is_check = is_check;
	}
}
