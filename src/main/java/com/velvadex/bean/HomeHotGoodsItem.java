/*
 * Adds nothing to GoodItem; only gives its rows the table HomeHotGoodsItem.
 */
package com.velvadex.bean;

import org.xutils.db.annotation.Table;

@Table(name = "HomeHotGoodsItem")
public class HomeHotGoodsItem extends GoodItem {
}
