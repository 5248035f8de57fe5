package com.velvadex.bean;

import org.xutils.db.annotation.Table;

/**
 * 首页滚动广告图（ads_3），字段同 HomeImageAdsBean，只是另存一张表。
 */
@Table(name = "HomeAds3Bean")
public class HomeAds3Bean extends HomeImageAdsBean {
}
