/*
 * Shows the company profile text. It calls the same company info endpoint as the other screens in
 * this package but reads the "companyProfile" field of the "data" object. The inner callback
 * lazily creates one loading dialog, shows it on start and dismisses it on both success and
 * failure.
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
 * 公司简介类
 */
@SuppressLint("SetJavaScriptEnabled")
public class CompanyIntroduceActivity extends BaseActivity {

    private Titlebar mTitleBar;
    private TextView tv_company_profile;
    /**
     * Kept as a field so onSuccess and onFailure dismiss the same dialog that onStart showed.
     */
    private CustomDialog mLoadingDailog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_company_info);
        // initView runs before the request, so tv_company_profile is bound by the time the
        // callback fills it.
        initView();
        mHttp = new MyHttpUtils(this);
        mHttp.doGet(URLConstants.COMPANY_INFO, new GetWebInfoCallBack());
    }

    private void initView() {
        mTitleBar = (Titlebar) findViewById(R.id.titlebar);
        mTitleBar.setTitle("企业介绍");
        tv_company_profile = (TextView) findViewById(R.id.tv_company_profile);
    }

    class GetWebInfoCallBack extends MyHttpCallback {
        @Override
        public void onStart() {
            if (mLoadingDailog == null) {
                mLoadingDailog = CustomDialog.createDialog(CompanyIntroduceActivity.this, true,
                        "加载中...");
            }
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
            JSONObject resultObj = JSON.parseObject(result);
            // When the parsed object or its "data" object fails the StringUtils.isEmpty check, the
            // text view keeps its layout content.
            if (!StringUtils.isEmpty(resultObj)) {
                resultObj.getIntValue("status");
                JSONObject dataObj = resultObj.getJSONObject("data");
                if (!StringUtils.isEmpty(dataObj)) {
                    // A missing field displays as "null" because of the "" prefix.
                    String companyProfile = "" + dataObj.getString("companyProfile");
                    tv_company_profile.setText(companyProfile);
                }
            }
        }

        @Override
        public void onFailure(Throwable e) {
            // On failure the text view keeps whatever the layout gave it.
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
        }

    }

}
