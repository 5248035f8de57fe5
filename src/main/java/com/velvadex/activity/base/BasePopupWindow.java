/*
 * Sizes a popup to the screen width less 80 dp at full parent height, dims behind it with
 * translucent black, uses the AnimationSelect style, and accepts touches inside while staying
 * unfocusable and ignoring outside taps.
 */
package com.velvadex.activity.base;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velvadex.R;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.Utils;

public class BasePopupWindow extends PopupWindow {
    public BasePopupWindow(Activity context) {
        int screenWidth = BaseUtils.getWindowWidth(context);

        setWidth(screenWidth - Utils.dp2px(context, 80));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(0x88000000);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.AnimationSelect);
        setFocusable(false);
        setOutsideTouchable(false);
        setTouchable(true);
        // Applies the new size and flags to the window if it is already showing.
        update();

    }

}
