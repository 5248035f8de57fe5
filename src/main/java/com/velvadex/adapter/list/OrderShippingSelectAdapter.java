/*
 * Marks the preselected shipping option on the beans themselves before the inherited adapter
 * displays them.
 */
package com.velvadex.adapter.list;

import android.content.Context;

import com.velvadex.bean.ShippingBean;

import java.util.List;

/**
 * 选择快递方式的列表：ShippingListAdapter 的行，勾选 id 为 selectedId 的那一种.
 */
public class OrderShippingSelectAdapter extends ShippingListAdapter {

    public OrderShippingSelectAdapter(Context context, List<ShippingBean> datas, String selectedId) {
        super(context, datas);
        if (datas != null) {
            for (ShippingBean bean : datas) {
                // Only beans whose id equals selectedId end up checked, and a null selectedId
                // clears every bean. The flags are written into the caller's beans, so they also
                // change for any other user of that list.
                bean.setChecked(selectedId != null && selectedId.equals(bean.getShipping_id()));
            }
        }
    }
}
