/*
 * Caches one hot brand in the xUtils table brand_item, a table separate from brand even though its
 * three columns carry the same names.
 */
package com.velvadex.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 热门品牌（本地缓存）
 */
@Table(name = "brand_item")
public class BrandItem {
	/**
	 * brand_id is the key and is not generated, so it must be set before the item is saved.
	 */
	@Column(name = "brand_id", isId = true, autoGen = false)
	private String brand_id;
	@Column(name = "brand_name")
	private String brand_name;
	@Column(name = "brand_logo")
	private String brand_logo;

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
}
