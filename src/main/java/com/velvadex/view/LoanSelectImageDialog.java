/*
 * Dialog that offers three choices: pick a picture, take a photo, or cancel. The two choices are
 * reported to the DialogClickListener by view id, and the dialog stays open after either of them.
 * Only cancel dismisses it. setCallBack must be called before a choice is tapped, because onClick
 * calls the listener without a null check.
 */
package com.velvadex.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.interfaces.DialogClickListener;

/**
 * @ClassName:LoanSelectImageDialog
 * @Description:上传图片选择图片还是拍照
 */
public class LoanSelectImageDialog extends BaseDialog implements View.OnClickListener {

    private DialogClickListener mDialogClickListener;

    private TextView mTvTakeImage;
    private TextView mTvSelectImage;
    private TextView mTvCancel;


    public void setCallBack(DialogClickListener mDialogClickListener) {
        this.mDialogClickListener = mDialogClickListener;
    }

    public LoanSelectImageDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dlg_select_upload_image);
        // Full width, with the height wrapped to the three options.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTvSelectImage = findViewById(R.id.tv_select_picture);
        mTvTakeImage = findViewById(R.id.tv_take_photo);
        mTvCancel = findViewById(R.id.tv_cancel_select);

        mTvSelectImage.setOnClickListener(this);
        mTvTakeImage.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Forwarding the R.id value lets one listener tell the options apart, for example
        // onClick(R.id.tv_take_photo) for the camera choice. Closing the dialog after a choice is
        // left to the caller.
        switch (v.getId()) {
            case R.id.tv_select_picture: {
                mDialogClickListener.onClick(R.id.tv_select_picture);
                break;
            }
            case R.id.tv_take_photo: {
                mDialogClickListener.onClick(R.id.tv_take_photo);
                break;
            }
            case R.id.tv_cancel_select: {
                dismiss();
                break;
            }
        }
    }
}
