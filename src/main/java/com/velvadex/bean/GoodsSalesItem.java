/*
 * Pairs a store name with its promotions; because it is Serializable, the whole promotion list
 * goes along when the object is serialized.
 */
package com.velvadex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一个店铺的促销列表。
 */
public class GoodsSalesItem implements Serializable {

	/**
	 * A fixed version id, so serialized forms stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String storeName;
	private List<GoodsPromotionsBean> saleList;

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public List<GoodsPromotionsBean> getSaleList() {
		return saleList;
	}

	public void setSaleList(List<GoodsPromotionsBean> saleList) {
		this.saleList = saleList;
	}
}
