/*
 * Caches one hot vehicle model in the xUtils table car_model with its category id, title and image
 * file name, and exposes getters only.
 */
package com.velvadex.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 热门车型（本地缓存）
 */
@Table(name = "car_model")
public class CarModel {
	/**
	 * The id keys the row and is supplied, not generated.
	 */
	@Column(name = "id", isId = true, autoGen = false)
	private String id;
	@Column(name = "cate_id")
	private String cate_id;
	@Column(name = "title")
	private String title;
	@Column(name = "file_name")
	private String file_name;

	public String getId() {
		return id;
	}

	public String getCate_id() {
		return cate_id;
	}

	public String getTitle() {
		return title;
	}

	public String getFile_name() {
		return file_name;
	}
}
