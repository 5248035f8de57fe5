/*
 * Holds the four text values that describe one goods filter: a filter text and the car model,
 * category and brand filter ids. Each value is a plain String with a getter and setter and no
 * checks, so any of them may be null or empty.
 */
package com.velvadex.bean.recycleview;

/** 商品筛选类 **/
public class GoodFilterBean {
	/** 文本标题 **/
	private String goodsFiterText;
	/** 车型id **/
	private String carModelFilterId;
	/** 分类id **/
	private String cateFilterId;
	/** 品牌id **/
	private String brandFilterId;

	public String getGoodsFiterText() {
		return goodsFiterText;
	}

	public void setGoodsFiterText(String goodsFiterText) {
		this.goodsFiterText = goodsFiterText;
	}

	public String getCarModelFilterId() {
		return carModelFilterId;
	}

	public void setCarModelFilterId(String carModelFilterId) {
		this.carModelFilterId = carModelFilterId;
	}

	public String getCateFilterId() {
		return cateFilterId;
	}

	public void setCateFilterId(String cateFilterId) {
		this.cateFilterId = cateFilterId;
	}

	public String getBrandFilterId() {
		return brandFilterId;
	}

	public void setBrandFilterId(String brandFilterId) {
		this.brandFilterId = brandFilterId;
	}

}
