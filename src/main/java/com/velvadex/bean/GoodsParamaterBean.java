/*
 * Holds one name and value pair. It is Serializable with a fixed serialVersionUID, so it can be
 * put in Intent extras.
 */
package com.velvadex.bean;

import java.io.Serializable;

public class GoodsParamaterBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pro_name;

	private String value;

	public String getPro_name() {
		return pro_name;
	}

	public void setPro_name(String pro_name) {
		this.pro_name = pro_name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
