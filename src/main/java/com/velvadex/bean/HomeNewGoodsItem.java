/*
 * Adds nothing to GoodItem; only gives its rows the table HomeNewGoodsItem.
 */
package com.velvadex.bean;

import org.xutils.db.annotation.Table;

@Table(name = "HomeNewGoodsItem")
public class HomeNewGoodsItem extends GoodItem {
}
