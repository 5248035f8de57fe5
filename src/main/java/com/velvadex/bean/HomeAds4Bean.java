package com.velvadex.bean;

import org.xutils.db.annotation.Table;

/**
 * 首页 ads_4 广告图，字段同 HomeImageAdsBean，只是另存一张表。
 */
@Table(name = "HomeAds4Bean")
public class HomeAds4Bean extends HomeImageAdsBean {
}
