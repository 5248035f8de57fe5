/*
 * One payment option with a name, a code and a checked flag. Only getters are exposed, so the flag
 * reads false unless the field is filled some other way.
 */
package com.velvadex.bean;

/**
 * 支付方式列表的一项（PayListAdapter）.
 */
public class PayListBean {
    private String payment_name;
    private String payment_code;
    private boolean checked;

    public String getPayment_name() {
        return payment_name;
    }

    public String getPayment_code() {
        return payment_code;
    }

    public boolean isChecked() {
        return checked;
    }
}
