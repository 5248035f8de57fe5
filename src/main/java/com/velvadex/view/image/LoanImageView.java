/*
 * A plain ImageView subclass with the three standard constructors and no behaviour of its own.
 */
package com.velvadex.view.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 贷款申请资料图片（点击选择并上传，上传后显示图片）
 */
public class LoanImageView extends ImageView {

    public LoanImageView(Context context) {
        super(context);
    }

    public LoanImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoanImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
