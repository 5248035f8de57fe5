package com.velvadex.bean;

import org.xutils.db.annotation.Table;

/**
 * 首页 ads_5 广告列表，字段同 HomeImageAdsBean，只是另存一张表。
 */
@Table(name = "HomeAds5Bean")
public class HomeAds5Bean extends HomeImageAdsBean {
}
