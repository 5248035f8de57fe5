/*
 * Shows the user registration agreement as HTML in a WebView. onCreate binds the views first, then
 * requests the company info endpoint. The callback shows a lazily created loading dialog and
 * dismisses it on success or failure. On success it loads the "protocol" field of the response's
 * "data" object into the WebView.
 */
package com.velvadex.activity.more;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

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
 * 用户注册服务协议类
 */
@SuppressLint("SetJavaScriptEnabled")
public class AgreementActivity extends BaseActivity {

    private Titlebar mTitleBar;
    private WebView mWebView;
    private CustomDialog mLoadingDailog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_agreement);
        initView();
        mHttp = new MyHttpUtils(this);
        mHttp.doGet(URLConstants.COMPANY_INFO, new GetWebInfoCallBack());
    }

    private void initView() {
        mTitleBar = (Titlebar) findViewById(R.id.titlebar);
        mTitleBar.setTitle("示例用户注册协议");
        mWebView = (WebView) findViewById(R.id.webview);
        // Sets the fallback text encoding the WebView uses for content that does not declare its
        // own.
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
    }

    class GetWebInfoCallBack extends MyHttpCallback {
        @Override
        public void onStart() {
            if (mLoadingDailog == null) {
                mLoadingDailog = CustomDialog.createDialog(AgreementActivity.this, true, "加载中...");
            }
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
            JSONObject resultObj = JSON.parseObject(result);
            // Both the parsed object and "data" must pass StringUtils.isEmpty, or the WebView is
            // left untouched.
            if (!StringUtils.isEmpty(resultObj)) {
                JSONObject dataObj = resultObj.getJSONObject("data");
                if (!StringUtils.isEmpty(dataObj)) {
                    // Concatenating with "" makes a missing field the text "null" instead of a
                    // null reference.
                    String companyProfile = "" + dataObj.getString("protocol");
                    // The charset is given in the MIME type itself, and a null encoding argument
                    // means the data is not treated as base64.
                    mWebView.loadData(StringUtils.isEmptyInit(companyProfile),
                            "text/html; charset=UTF-8", null);
                }
            }
        }

        @Override
        public void onFailure(Throwable e) {
            // Only the dialog is closed on failure; the WebView stays empty.
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
        }

    }
}
