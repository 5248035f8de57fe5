/*
 * Holds one model year of a vehicle, with carId tying it to the car and the year kept as text.
 */
package com.velvadex.bean;

/**
 * 实体类,车型年款
 */
public class CarModelChildItemBean2 {
	private String carId;
	private String year;

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}
}
