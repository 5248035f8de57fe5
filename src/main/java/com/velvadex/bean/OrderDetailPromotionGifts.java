/*
 * Describes one promotional gift by title, price string and image file name. It is Serializable,
 * so it can go through standard Java serialization along with whatever holds it.
 */
package com.velvadex.bean;

import java.io.Serializable;

/**
 * 促销赠品：名称、市场价与图片（fastjson 按字段名解析）。
 */
public class OrderDetailPromotionGifts implements Serializable {

	/**
	 * A fixed version id keeps already serialized forms readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String giftTitle;
	private String giftPrice;
	private String giftFileName;

	public String getGiftTitle() {
		return giftTitle;
	}

	public void setGiftTitle(String giftTitle) {
		this.giftTitle = giftTitle;
	}

	public String getGiftPrice() {
		return giftPrice;
	}

	public void setGiftPrice(String giftPrice) {
		this.giftPrice = giftPrice;
	}

	public String getGiftFileName() {
		return giftFileName;
	}

	public void setGiftFileName(String giftFileName) {
		this.giftFileName = giftFileName;
	}
}
