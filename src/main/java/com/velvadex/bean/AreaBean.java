/*
 * Holds one region of the province, city and district picker: an id paired with the name shown to
 * the user, set and read through plain accessors.
 */
package com.velvadex.bean;

/**
 * 省、市、区中的一个地区
 */
public class AreaBean {
	private String regionId;
	private String regionName;

	public String getRegionId() {
		return regionId;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}
}
