/*
 * Shows the points-rule web page in a WebView under a title bar. onCreate inflates the layout, and
 * initView configures the WebView through initWebView. It then installs a client that keeps every
 * navigation inside this WebView and shows a loading dialog from page start to page finish, and
 * finally loads the fixed rule URL. The chrome client copies each page's title into the title bar,
 * replacing the initial title. Resume and pause are forwarded to the analytics agent.
 */
package com.velvadex.activity.html5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvadex.R;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.Titlebar;
import com.umeng.analytics.MobclickAgent;

/**
 * Html5 积分规则  h5/pointrule
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class PointRuleActivity extends Activity {
	private Titlebar mTitleBar;
	private WebView  mWebView;
	private WebSettings settings;
	private CustomDialog mLoadingDailog = null;
	/**
	 * Built once from the server base plus a fixed path; initView loads it only after both clients
	 * are installed, so the first load already shows the dialog and updates the title.
	 */
	private String mUrl = URLConstants.SERVER + "/h5/pointrule";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_h5_home_ads);
		initView();
	}
	private void initView() {
		mTitleBar = (Titlebar) findViewById(R.id.titlebar);
		mWebView = (WebView) findViewById(R.id.webview);
		mTitleBar.setTitle("积分规则");
		// Inside initWebView the parameter is reassigned to the WebView's own settings, so the
		// settings field passed here is not changed by this call.
		mWebView = initWebView(settings, mWebView);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every tapped link inside this
				// WebView rather than handing it to another app.
				loadurl(view, url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(mLoadingDailog != null)
				mLoadingDailog.dismiss();
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each page start dismisses the current dialog and replaces the field with a new
				// one, and onPageFinished dismisses whichever one is current.
				if(mLoadingDailog != null)
				mLoadingDailog.dismiss();
				mLoadingDailog = CustomDialog.createDialog(PointRuleActivity.this, true, "正在加载...");
				mLoadingDailog.show();
			}
		});
		
		
		loadurl(mWebView, mUrl);
	}
	@SuppressWarnings("deprecation")
	public WebView initWebView(@SuppressWarnings("hiding") WebSettings settings,
			WebView mWebView) {
		settings = mWebView.getSettings();
		settings.setSupportZoom(false); // 不支持放大缩小
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true); // 支持JavaScript
		settings.setLightTouchEnabled(true); // 支持触摸操作
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(false);
		settings.setAllowFileAccess(false); // 不允许访问文件数据
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadWithOverviewMode(false);
		// LOAD_NO_CACHE makes each load go to the network, so the rule page is fetched fresh every
		// time the screen opens.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 设置setWebChromeClient对象
		mWebView.setWebChromeClient(new MyWebChromeClient());
		return mWebView;
	}
	
	private void loadurl(WebView webView, String url) {
		webView.loadUrl(url);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session is resumed here and paused in onPause, so each visible period of
		// this screen is counted once.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView webView, String title) {
			super.onReceivedTitle(webView, title);
			// The page's own title replaces the fixed "积分规则" set in initView as soon as the page
			// reports it.
			mTitleBar.setTitle(title);
		}
	}

}
