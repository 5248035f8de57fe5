/*
 * Adds nothing to GoodItem; only gives its rows the table HomeNewProductItem.
 */
package com.velvadex.bean;

import org.xutils.db.annotation.Table;

@Table(name = "HomeNewProductItem")
public class HomeNewProductItem extends GoodItem {
}
