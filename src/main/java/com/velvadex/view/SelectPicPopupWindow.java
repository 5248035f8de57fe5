package com.velvadex.view;

import android.widget.PopupWindow;

/**
 * 选择头像来源（拍照 / 相册）的弹窗；"我"页面只持有并关闭它。
 */
public class SelectPicPopupWindow extends PopupWindow {
}
