package com.velvadex.bean;

/**
 * 一种可用的支付方式及其排序号（按 sortNum 从小到大显示，第一个默认选中）.
 */
public class PayOrderBean {
    public String payCode;
    public int sortNum;
}
