/*
 * Shows the company's contact details. onCreate binds the title and text view, then issues a GET
 * to the company info endpoint. The inner callback puts the "contactUs" field of the response's
 * "data" object into the text view. A loading dialog, created on the first onStart and kept in a
 * field, is shown while the request runs and dismissed on success or failure.
 */
package com.velvadex.activity.more;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.Titlebar;

/**
 * 联系我们类
 */
@SuppressLint("SetJavaScriptEnabled")
public class ContactUsActivity extends BaseActivity {

    private Titlebar mTitleBar;
    private TextView tv_contact_us;
    private CustomDialog mLoadingDailog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact_us);
        initView();
        mHttp = new MyHttpUtils(this);
        // The same endpoint feeds the about, agreement and introduction screens; only the field
        // read from "data" differs.
        mHttp.doGet(URLConstants.COMPANY_INFO, new GetWebInfoCallBack());

    }

    private void initView() {
        mTitleBar = (Titlebar) findViewById(R.id.titlebar);
        mTitleBar.setTitle("联系我们");
        tv_contact_us = (TextView) findViewById(R.id.tv_contact_us);
    }

    class GetWebInfoCallBack extends MyHttpCallback {
        @Override
        public void onStart() {
            if (mLoadingDailog == null) {
                mLoadingDailog = CustomDialog.createDialog(ContactUsActivity.this, true, "加载中...");
            }
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
            // Both the parsed object and "data" go through StringUtils.isEmpty; if either check
            // fails, the text view stays as laid out.
            JSONObject resultObj = JSON.parseObject(result);
            if (!StringUtils.isEmpty(resultObj)) {
                JSONObject dataObj = resultObj.getJSONObject("data");
                if (!StringUtils.isEmpty(dataObj)) {
                    // Despite the variable name, this holds the "contactUs" field, and the ""
                    // prefix shows "null" if it is absent.
                    String companyProfile = "" + dataObj.getString("contactUs");
                    tv_contact_us.setText(companyProfile);
                }
            }
        }

        @Override
        public void onFailure(Throwable e) {
            // Failure only closes the dialog and leaves the contact text unchanged.
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
        }
    }

}
