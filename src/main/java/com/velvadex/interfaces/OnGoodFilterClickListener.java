/*
 * Reports a tap or a long press on an item, with its view and position.
 */
package com.velvadex.interfaces;

import android.view.View;

public interface OnGoodFilterClickListener {
    void onItemClick(View view, int position);
    void onItemLongClick(View view, int position);
}
