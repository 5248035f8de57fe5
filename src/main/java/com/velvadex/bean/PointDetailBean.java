/*
 * One entry of the point log: time, points as a string, an int log type and a subtype name, with
 * plain getter and setter pairs.
 */
package com.velvadex.bean;

/**
 * 积分明细的一条记录（POINT_DETAIL 的 listLog 项，fastjson 解析）。
 */
public class PointDetailBean {

    private String createdAt;
    /**
     * Points are text, so a sign must survive parsing: "-20" becomes -20.
     */
    private String point;
    /**
     * Reads 0 when the type was never set.
     */
    private int logType;
    private String logSubclassTypeName;

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public String getLogSubclassTypeName() {
        return logSubclassTypeName;
    }

    public void setLogSubclassTypeName(String logSubclassTypeName) {
        this.logSubclassTypeName = logSubclassTypeName;
    }
}
