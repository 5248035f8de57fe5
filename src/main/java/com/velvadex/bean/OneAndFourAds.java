package com.velvadex.bean;

import org.xutils.db.annotation.Table;

/**
 * 首页四合一广告图（ads_2），字段同 HomeImageAdsBean，只是另存一张表。
 */
@Table(name = "OneAndFourAds")
public class OneAndFourAds extends HomeImageAdsBean {
}
