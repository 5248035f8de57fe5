/*
 * Abstract dialog shown at the bottom of the screen. Its constructor applies the dialog style,
 * keeps the context, then calls initView, sets gravity and the window animation, and finally calls
 * the optional initAdatper and initListener hooks. These hooks run before any subclass field
 * initializers.
 */
package com.velvadex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.velvadex.R;

/**
 * dialog的父类，规定了创建dialog的抽象方法
 */
public abstract class BaseDialog extends Dialog {
    public Context mContext;
    public BaseDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
        initDialog();
    }

    private void initDialog(){
        initView();
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);

        initAdatper();
        initListener();
    }

    protected abstract  void initView() ;
    protected void initListener(){}
    protected void initAdatper(){}

}
