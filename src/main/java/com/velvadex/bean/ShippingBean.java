/*
 * One courier choice with an id, a name and a first price as strings, plus a checked flag for the
 * current pick. There are plain accessors only. Nothing here keeps just one option checked, so
 * keeping the choice exclusive across a list is up to whoever calls setChecked.
 */
package com.velvadex.bean;

/**
 * 一种快递方式（OrderShippingSelectActivity 的 shippingStr 项）.
 */
public class ShippingBean {
    private String shipping_id;
    private String shipping_name;
    private String first_price;
    private boolean checked;

    public String getShipping_id() {
        return shipping_id;
    }

    public void setShipping_id(String shipping_id) {
        this.shipping_id = shipping_id;
    }

    public String getShipping_name() {
        return shipping_name;
    }

    public void setShipping_name(String shipping_name) {
        this.shipping_name = shipping_name;
    }

    public String getFirst_price() {
        return first_price;
    }

    public void setFirst_price(String first_price) {
        this.first_price = first_price;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
