/*
 * Maps one message list item onto the xUtils table MessageBean, with id, title and creation time
 * as text, so the first page of messages can be shown from the table; the class is also
 * Serializable.
 */
package com.velvadex.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 消息列表项，第一页缓存在数据库中
 */
@Table(name = "MessageBean")
public class MessageBean implements Serializable {
    /**
     * id is the String key column, so saving the same message id again addresses the same row.
     */
    @Column(name = "id", isId = true)
    private String id;
    @Column(name = "title")
    private String title;
    @Column(name = "createdAt")
    private String createdAt;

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
}
