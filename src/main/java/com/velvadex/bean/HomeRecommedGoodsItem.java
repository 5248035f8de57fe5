/*
 * Adds nothing to GoodItem; only gives its rows the table HomeRecommedGoodsItem.
 */
package com.velvadex.bean;

import org.xutils.db.annotation.Table;

@Table(name = "HomeRecommedGoodsItem")
public class HomeRecommedGoodsItem extends GoodItem {
}
