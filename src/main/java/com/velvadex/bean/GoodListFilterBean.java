/*
 * Holds one chosen filter for the goods list as three strings, kept together so the list query and
 * the visible filter label come from one object.
 */
package com.velvadex.bean;

/**
 * 商品列表筛选条件：filter 为种类（cate_id、brandIds、carSeriesId、other），filterId 为其 id，filterName 为显示的名称。
 */
public class GoodListFilterBean {

	private String filter;
	private String filterId;
	private String filterName;

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getFilterId() {
		return filterId;
	}

	public void setFilterId(String filterId) {
		this.filterId = filterId;
	}

	public String getFilterName() {
		return filterName;
	}

	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}
}
