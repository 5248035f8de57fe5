/*
 * Shows a loan page in a WebView under a title bar, loading the redirectUrl extra once and keeping
 * followed links in the same view. The title bar starts with a fixed title, which
 * MyWebChromeClient then replaces with each page's own title. A loading dialog covers every page
 * start until the page finishes. The title bar's back button and the hardware back key both step
 * back through the WebView history and close the screen when none is left. Unlike
 * LoanPayH5Activity, it has no JavaScript bridge and no application cache.
 */
package com.velvadex.activity.loan;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.utils.StringUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.Titlebar;

public class LoanWebViewActivity extends BaseActivity {
    private Titlebar mTitleBar;
    private WebView mWebView;
    private WebSettings settings;
    private String mUrl = "";
    /**
     * One dialog at a time: each page start dismisses the previous one before showing a new one.
     */
    private CustomDialog mLoadingDailog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_loan_webview);
        initData();
        initView();
    }

    private void initData() {
        mUrl = getIntent().getStringExtra("redirectUrl");
    }
    private void initView() {
        mTitleBar= (Titlebar) findViewById(R.id.titlebar);
        mWebView= (WebView) findViewById(R.id.webview);

        mTitleBar.setTitle("我的金灵贷");
        mWebView = initWebView(settings, mWebView);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading keeps navigation in this WebView.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mLoadingDailog != null) {
                    mLoadingDailog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (mLoadingDailog != null) {
                    mLoadingDailog.dismiss();
                }
                mLoadingDailog = CustomDialog.createDialog(LoanWebViewActivity.this, true, "正在加载...");
                mLoadingDailog.show();
            }
        });
        // When StringUtils.isEmpty reports no URL, nothing is loaded and the page stays blank
        // apart from the title bar.
        if (!StringUtils.isEmpty(mUrl)) {
            loadurl(mWebView, mUrl);
        }
        // The click already runs on the UI thread, so doShouldLeave calls the WebView directly,
        // unlike the bridge path in LoanPayH5Activity.
        mTitleBar.mFlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShouldLeave();
            }
        });
    }

    /**
     * Turns JavaScript on, zoom and scroll bars off, and file access off, and loads pages without
     * the HTTP cache. Of the two setLayoutAlgorithm calls, the later one leaves NORMAL in effect.
     */
    public WebView initWebView(WebSettings settings, WebView mWebView) {
        settings = mWebView.getSettings();
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setLightTouchEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(false);
        settings.setAllowFileAccess(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(false);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        return mWebView;
    }


    private void loadurl(final WebView view, final String url) {
        view.loadUrl(url);
    }

    private void doShouldLeave() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops one history page and consumes the key. At the start of history, it calls
        // finish() and still passes the key to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {//返回键退回进入此页面之前的页面
                mWebView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Each loaded page replaces the fixed title set in initView.
            mTitleBar.setTitle(title);
        }
    }

}
