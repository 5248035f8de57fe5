/*
 * Holds a displacement string and an expanded flag. The flag starts false, and callers change it
 * with setExpend.
 */
package com.velvadex.bean;

/**
 * 实体类,车型子Item
 */
public class CarModelChildItemBean {
	private String displacement;
    private boolean isExpend;

	public String getDisplacement() {
		return displacement;
	}

	public void setDisplacement(String displacement) {
		this.displacement = displacement;
	}

	public boolean isExpend() {
		return isExpend;
	}

	public void setExpend(boolean isExpend) {
		this.isExpend = isExpend;
	}
	
	

	
}
