/*
 * Maps a home page advertisement image onto an xUtils table, where the ad_type code tells the
 * screen how to read ad_value. Subclasses reuse all five columns under their own table names, so
 * each ad slot is cached and cleared separately.
 */
package com.velvadex.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 首页广告图（ads_1 轮播图）。其他广告位的 bean 继承它，各自一张表。
 * ad_type：1 网页，2 分类，3 商品详情，4 品牌，6 积分商城，7 贷款
 */
@Table(name = "HomeImageAdsBean")
public class HomeImageAdsBean {
    /**
     * Key with autoGen left at its default, so the database numbers the rows on insert.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "title")
    private String title;
    @Column(name = "file_name")
    private String file_name;
    /**
     * ad_type is text, so the codes listed above compare as strings, for example "3" for goods
     * detail.
     */
    @Column(name = "ad_type")
    private String ad_type;
    @Column(name = "ad_value")
    private String ad_value;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public String getAd_value() {
        return ad_value;
    }

    public void setAd_value(String ad_value) {
        this.ad_value = ad_value;
    }
}
