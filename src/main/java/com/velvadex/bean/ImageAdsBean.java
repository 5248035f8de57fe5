/*
 * Holds one goods image address as text, and is Serializable so it can travel with the goods data.
 */
package com.velvadex.bean;

import java.io.Serializable;

/**
 * 商品图片地址。
 */
public class ImageAdsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
