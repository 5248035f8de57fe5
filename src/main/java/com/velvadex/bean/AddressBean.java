/*
 * Holds one delivery address, all as strings. It keeps ids for the address and for its province,
 * city and district, the recipient's name and mobile, the region name, the street part, the
 * combined full address and the default flag. It implements Serializable, so an instance can
 * travel whole in an Intent extra or a Bundle.
 */
package com.velvadex.bean;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressBean implements Serializable {
	/**
	 * The ids are strings, so comparisons must use equals and not ==.
	 */
	private String addressId;
	private String recipient;// 收货人
	private String recipientMobile;// 收货人手机
	private String provinceId;
	private String cityId;
	/**
	 * Posted and stored as "districtId"; the callers read it with getDistinctId.
	 */
	private String districtId;
	private String pcdName;// 省市区名称
	private String address;// 详细地址
	private String fullAddress;// 省市区加详细地址
	private String isDefault;// "1" 默认地址，"0" 否

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public String getRecipientMobile() {
		return recipientMobile;
	}

	public void setRecipientMobile(String recipientMobile) {
		this.recipientMobile = recipientMobile;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getDistinctId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}

	public String getPcdName() {
		return pcdName;
	}

	public void setPcdName(String pcdName) {
		this.pcdName = pcdName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getFullAddress() {
		return fullAddress;
	}

	/**
	 * Set independently of pcdName and address; nothing here rebuilds it when either of them
	 * changes.
	 */
	public void setFullAddress(String fullAddress) {
		this.fullAddress = fullAddress;
	}

	public String getIsDefault() {
		return isDefault;
	}

	/**
	 * Stored as given, with no check that the value is "1" or "0".
	 */
	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
}
