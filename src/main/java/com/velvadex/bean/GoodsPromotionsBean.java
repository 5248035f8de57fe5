/*
 * Holds one promotion with its title, rule, begin and end dates as text, and its gift list; it
 * implements Serializable so it can be carried through Java serialization.
 */
package com.velvadex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一条促销：标题、规则、起止日期和赠品。
 */
public class GoodsPromotionsBean implements Serializable {

	/**
	 * A fixed version id keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String rule;
	private String begindate;
	private String enddate;
	/**
	 * The gift list, null until it is set.
	 */
	private List<OrderDetailPromotionGifts> promotionGifts;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getBegindate() {
		return begindate;
	}

	public void setBegindate(String begindate) {
		this.begindate = begindate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public List<OrderDetailPromotionGifts> getPromotionGifts() {
		return promotionGifts;
	}

	public void setPromotionGifts(List<OrderDetailPromotionGifts> promotionGifts) {
		this.promotionGifts = promotionGifts;
	}
}
