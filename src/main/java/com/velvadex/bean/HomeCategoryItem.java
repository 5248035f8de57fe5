/*
 * Caches one home page category in the xUtils table HomeCategoryItem, with its category id, title
 * and icon.
 */
package com.velvadex.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 首页分类
 */
@Table(name = "HomeCategoryItem")
public class HomeCategoryItem {
    /**
     * A local key generated on insert; cate_id is the category's own id and is kept in a separate
     * column.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "cate_id")
    private String cate_id;
    @Column(name = "title")
    private String title;
    @Column(name = "icon")
    private String icon;

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
