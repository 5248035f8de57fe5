/*
 * Hosts a loan payment web page in a WebView, loading the redirectUrl extra once in onCreate and
 * keeping every followed link inside the same view. A loading dialog is shown on each page start
 * and dismissed when that page finishes or the next one starts. Pages can call back into the app
 * through the "Phone" JavaScript object to switch the main screen to its home or mine tab, open an
 * order's details, or step back one page. The back key and the page's back call both walk the
 * WebView history first and close the activity once it is empty.
 */
package com.velvadex.activity.loan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.activity.order.OrderDetailActivity;
import com.velvadex.utils.StringUtils;
import com.velvadex.view.CustomDialog;

public class LoanPayH5Activity extends BaseActivity {
        private WebView mWebView;
    private WebSettings settings;
    private String mUrl = "";
    /**
     * At most one dialog is kept: onPageStarted dismisses the old one before creating the next, so
     * redirects do not stack dialogs.
     */
    private CustomDialog mLoadingDailog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_loan_pay_h5);
        initData();
        initView();
    }

    private void initData() {
        mUrl = getIntent().getStringExtra("redirectUrl");
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView = initWebView(settings, mWebView);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading here and returning true keeps links in this WebView rather than handing
                // them to another app.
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
                mLoadingDailog = CustomDialog.createDialog(LoanPayH5Activity.this, true, "正在加载...");
                mLoadingDailog.show();
            }
        });
        if (!StringUtils.isEmpty(mUrl)) {
            loadurl(mWebView, mUrl);
        }
    }


    /**
     * Configures the view for the bridged pages. JavaScript and DOM storage are on, zoom and
     * scroll bars are off, and file access is off. Loads skip the HTTP cache, and the application
     * cache gets 8 * 1024 * 1024 = 8388608 bytes in the app's cache directory. Where a setting is
     * written twice, the later call wins, so the layout algorithm ends as NORMAL.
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
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        // Exposes JavaScriptObject to pages under the name Phone; only its @JavascriptInterface
        // methods are callable from script.
        mWebView.addJavascriptInterface(new JavaScriptObject(), "Phone");
        return mWebView;
    }

    /**
     * Methods here are called by page script, which WebView runs on its own thread rather than the
     * UI thread.
     */
    class JavaScriptObject {

        @JavascriptInterface
        public void ToHomeView() {

            // Broadcasts the tab-switch action with the home tab id, then closes this screen so
            // the one beneath it returns.
            Intent intent = new Intent("com.qipeimall.activity.MainActivity.action.changeview");
            intent.putExtra("vid", R.id.tab_home);
            sendBroadcast(intent);
            finish();
            //js调用java

        }

        @JavascriptInterface
        public void ToMineView() {
            // Same as ToHomeView but sends the tab_me id.
            Intent intent = new Intent("com.qipeimall.activity.MainActivity.action.changeview");
            intent.putExtra("vid", R.id.tab_me);
            sendBroadcast(intent);
            finish();

        }

        @JavascriptInterface
        public void ToLastView() {
            // Delegates to doShouldLeave, which moves the WebView calls onto the UI thread.
            doShouldLeave();
            //一个个view往回跳
        }

        /**
         * @param orderid js返回的orderid
         */
        @JavascriptInterface
        public void ToOrderDetailView(String orderid) {


            // orderid goes through StringUtils.isEmptyInit before becoming the orderNo extra, and
            // this screen closes once the detail screen has been started.
            Intent intent = new Intent(LoanPayH5Activity.this, OrderDetailActivity.class);

            intent.putExtra("orderNo", StringUtils.isEmptyInit(orderid));
            startActivity(intent);

            finish();
        }

    }

    private void loadurl(final WebView view, final String url) {
        view.loadUrl(url);
    }


    private void doShouldLeave() {
        // WebView may only be touched on the UI thread, and this is reached from the JavaScript
        // bridge thread, so the work is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                } catch (Exception e) {
                    // Failures are only printed, leaving the page where it was.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history, one page is popped and the key is consumed. Without history, finish() runs
        // and the key still goes on to the default handling.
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

    /**
     * Adds nothing beyond the default title handling; unlike LoanWebViewActivity, the page title
     * is not shown anywhere.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

}
