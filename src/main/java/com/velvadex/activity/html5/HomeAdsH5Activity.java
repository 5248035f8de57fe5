/*
 * Displays an ad web page from the url extra in a WebView and lets the page drive the app through
 * a JavaScript bridge named Phone. initView configures the WebView through initWebView, routes
 * every link back into the same view, and ties a loading dialog to page start, finish and error.
 * The page title reported by MyWebChromeClient becomes the title bar text. Bridge calls can switch
 * a main-screen tab by broadcast, open order or goods details, or step back through history. The
 * back key follows the same history-then-close rule.
 */
package com.velvadex.activity.html5;

import android.app.Activity;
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
import com.velvadex.activity.goods.GoodsDetailActivity;
import com.velvadex.activity.order.OrderDetailActivity;
import com.velvadex.utils.StringUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.Titlebar;
import com.umeng.analytics.MobclickAgent;

public class HomeAdsH5Activity extends Activity {

	private Titlebar mTitleBar;
	private WebView mWebView;
	private String mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_h5_home_ads);
		mUrl = getIntent().getStringExtra("url");
		initView();
	}
	
	private void initView(){
		mTitleBar = (Titlebar) findViewById(R.id.titlebar);
		mWebView = (WebView) findViewById(R.id.webview);
		// Left blank until the page reports its own title through MyWebChromeClient.
		mTitleBar.setTitle("");
		mWebView = initWebView(settings, mWebView);
		mWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL here keeps navigation inside this WebView
				// instead of handing it to another app.
				loadurl(view, url);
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
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (mLoadingDailog != null) {
					mLoadingDailog.dismiss();
				}
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The dialog is created on the first page start and reused for later navigations;
				// finish and error only dismiss it.
				if (mLoadingDailog == null) {
					mLoadingDailog = CustomDialog.createDialog(HomeAdsH5Activity.this,
							true, "正在加载...");
				}
				if (!mLoadingDailog.isShowing() && mLoadingDailog != null) {
					mLoadingDailog.show();
				}
			}
		});
		loadurl(mWebView, mUrl);
	}
	

	private WebSettings settings;

	public WebView initWebView(WebSettings settings, WebView mWebView) {
		settings = mWebView.getSettings();
		settings.setSupportZoom(false);
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		settings.setLightTouchEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 只匹配列宽，不换行
		settings.setLoadWithOverviewMode(false);// 设置WebView是否使用预览模式加载界面。
		settings.setAllowFileAccess(true);
		// This later call replaces the SINGLE_COLUMN algorithm set above, so NORMAL is what
		// applies.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);// 支持wap页面适应屏幕
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		// 设置是否允许JS弹出对话框
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadWithOverviewMode(false);
		// 设置不用缓存
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 启用DomStorage缓存机制
		mWebView.getSettings().setDomStorageEnabled(true);
		// 设置浏览器缓存大小
		WebSettings webSettings = mWebView.getSettings();
		// 1024 * 1024 * 8 bytes is 8 MB.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		// 设置浏览器缓存路径
		String appCachePath = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		mWebView.getSettings().setAppCachePath(appCachePath);
		// 开启文件访问权限
		mWebView.getSettings().setAllowFileAccess(true);
		// 开启浏览器缓存
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.setWebChromeClient(new MyWebChromeClient());
		/* 利用Phone类的方法，让JS能够访问,建议对targetSdkVersion>= 17的app,加上@JavascriptInterface声明 */
		mWebView.addJavascriptInterface(new JavaScriptObject(), "Phone");
		return mWebView;
	}

	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			mTitleBar.setTitle(title);
		}
	};

	private void loadurl(WebView view, String url) {
		view.loadUrl(url);// 载入网页
	}

	private CustomDialog mLoadingDailog = null;

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause are paired so the analytics SDK can time each visit
		// to this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	class JavaScriptObject {
		@JavascriptInterface
		public void ToHomeView() {
			// The broadcast carries the tab view id in vid for a receiver outside this activity,
			// and this page closes right after sending it.
			Intent intent = new Intent(
					"com.qipeimall.activity.MainActivity.action.changeview");
			intent.putExtra("vid", R.id.tab_home);
			HomeAdsH5Activity.this.sendBroadcast(intent);
			HomeAdsH5Activity.this.finish();
		}

		@JavascriptInterface
		public void ToMineView() {
			Intent intent = new Intent(
					"com.qipeimall.activity.MainActivity.action.changeview");
			intent.putExtra("vid", R.id.tab_me);
			HomeAdsH5Activity.this.sendBroadcast(intent);
			HomeAdsH5Activity.this.finish();
		}

		@JavascriptInterface
		public void ToLastView() {
			// Delegates to doShouldLeave, which moves the history check onto the UI thread.
			doShouldLeave();
		}

		@JavascriptInterface
		public void ToOrderDetailView(String orderId) {
			Intent intent = new Intent(HomeAdsH5Activity.this,
					OrderDetailActivity.class);
			intent.putExtra("orderNo", StringUtils.isEmptyInit(orderId));
			HomeAdsH5Activity.this.startActivity(intent);
			HomeAdsH5Activity.this.finish();
		}

		@JavascriptInterface
		public void ToGoodsDetailView(String goodsId, String userId) {
			showGoodsDetail(StringUtils.isEmptyInit(goodsId),
					StringUtils.isEmptyInit(userId));
		}

		/**
		 * Overload for pages that pass only a goods id; an empty userId is passed on.
		 */
		@JavascriptInterface
		public void ToGoodsDetailView(String goodsId) {
			showGoodsDetail(StringUtils.isEmptyInit(goodsId), "");
		}

	}

	/** 有浏览历史时返回上一页，否则关闭页面 */
	private void doShouldLeave() {
		// Bridge calls arrive off the UI thread, so the WebView is only touched inside
		// runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (mWebView.canGoBack()) {
						mWebView.goBack();// 返回前一个页面
					} else {
						HomeAdsH5Activity.this.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes one page back in history while any exists and closes the activity only
			// from the first page.
			if (mWebView.canGoBack()) {
				mWebView.goBack();// 返回前一个页面
				return true;
			}else{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void showGoodsDetail(String goodsId, String userId) {
		Intent intent = new Intent(this, GoodsDetailActivity.class);
		// With an empty goodsId no screen is opened; only goods_id is put in the Intent.
		if (!StringUtils.isEmpty(goodsId)) {
			intent.putExtra("goods_id", goodsId);
			startActivity(intent);
		}
	}

}
