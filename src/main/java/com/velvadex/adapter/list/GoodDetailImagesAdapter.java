package com.velvadex.adapter.list;

/**
 * 商品详情图片列表的适配器：详情页第二页只声明了这个类型的字段，详情图片由网页显示。
 */
public class GoodDetailImagesAdapter {
}
