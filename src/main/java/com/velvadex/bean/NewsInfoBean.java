/*
 * Holds one news item or notice, with id, title and creation time as text and an int infoType.
 */
package com.velvadex.bean;

/**
 * 资讯/公告，infoType 1：资讯，2：公告
 */
public class NewsInfoBean {
    private String id;
    private String title;
    private String createdAt;
    /**
     * Any value other than 1 or 2 falls into neither of the kinds listed above.
     */
    private int infoType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }
}
