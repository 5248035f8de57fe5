/*
 * Shows one news item in a WebView. It takes the news id, publish time, type and whether it was
 * opened from home from the intent, then fetches the item with a GET request. A loading dialog
 * stays up until the request finishes. On a status of 1 it builds a full HTML page, with the title
 * and time escaped and the content as raw markup, styled by app assets. The back button and back
 * key go back to the news list on the matching tab, or simply close the screen.
 */
package com.velvadex.activity.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.Titlebar;
import com.umeng.analytics.MobclickAgent;

public class NewsDetailActivity extends Activity {

	private Titlebar mTitleBar;
	private FrameLayout mFlBack;
	private WebView mWebView;
	private WebSettings settings;

	// Loading对话框
	private CustomDialog mLoadingDailog;
	protected MyHttpUtils mHttp;

	private String mUrl;
	private String newsId;
	private String mCreatedAt;
	//新闻类型  1：资讯   2：公告
	private int mNewsType;
	/**
	 * When true, both back routes reopen HomeNewsActivity instead of just finishing.
	 */
	private boolean mFromHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_h5_news_detail);
		mHttp = new MyHttpUtils(this);
		newsId = getIntent().getStringExtra("newsId");
		mCreatedAt = getIntent().getStringExtra("createdAt");
		// Defaults to 0, which leaves the title bar empty; 1 and 2 give the two detail titles.
		mNewsType = getIntent().getIntExtra("newsType", 0);
		mFromHome = getIntent().getBooleanExtra("fromHome", false);
		initView();
		// With no id, no request is made and the WebView stays blank.
		if (!StringUtils.isEmpty(newsId)) {
			getNewsInfo(newsId);
		}
	}

	private void initView() {
		mTitleBar = (Titlebar) findViewById(R.id.titlebar);
		mFlBack = (FrameLayout) findViewById(R.id.titlebar_fl_back);
		
		mWebView = (WebView) findViewById(R.id.webview);
		//加载提示标题
		String title = "";
		if (mNewsType == 1) {
			title = "资讯详情";
		}
		else if (mNewsType == 2) {
			title = "公告详情";
		}
		mTitleBar.setTitle(title);

		// The passed settings argument is not read; initWebView configures the view through its
		// own getSettings.
		mWebView = initWebView(settings, mWebView);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps every link tap from navigating, so the view stays on the
				// generated page.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
		
		mFlBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mFromHome) {
					onBackClick();
				}
				else {
					finish();
				}
			}
		});
	}
	
	/**
	 * Passes the type back with fromNewDetail true, so HomeNewsActivity opens the information tab
	 * for type 1 and the notice tab otherwise, then closes this screen.
	 */
	private void onBackClick(){
		Intent intent = new Intent(this, HomeNewsActivity.class);
		intent.putExtra("newsType", mNewsType);
		intent.putExtra("fromNewDetail", true);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Same routing as the title-bar back button, so both exits behave alike.
		if (mFromHome) {
			onBackClick();
		}
		else {
			finish();
		}
	}
	
	private void getNewsInfo(String newsId) {
		String url = URLConstants.NEWS_INFO_DETAIL;
		// The id is appended directly to the detail URL constant, with no separator or encoding
		// added.
		url = url + newsId;
		mHttp.doGet(url, new GetNewsInfoCallBack());
	}
	
	private void parseNewsList(String result) {
		JSONObject parseObject = JSON.parseObject(result);
        int status = parseObject.getIntValue("status");
        // Any status other than 1, or empty data, leaves the page blank with no message.
        if (status == 1) { // 获取成功
            String data = parseObject.getString("data");
            if (!StringUtils.isEmpty(data)) {
                JSONObject dataObj = JSON.parseObject(data);
                String title = dataObj.getString("title");
                String content = dataObj.getString("content");
                // Title and content both go through isEmptyInit before setHtml builds the page.
                setHtml(StringUtils.isEmptyInit(title), StringUtils.isEmptyInit(content));
            }
        }
	}
	
	@SuppressLint("NewApi")
	public WebView initWebView(WebSettings settings, WebView mWebView) {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setGeolocationEnabled(true);
		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setDisplayZoomControls(false);

		// Single-column layout with overview mode fits wide article content to the screen width.
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.setWebChromeClient(new MyWebChromeClient());
		return mWebView;
	}
	
	public void setHtml(String title, String content) {
		try {
			//如果值中包含HTML标签，则不可以直接用loadData，而用loadDataWithBaseURL
			if (!StringUtils.isEmpty(content)) {
				// Non-empty content is wrapped in the content-txtbox div so the asset stylesheet
				// can target it; empty content adds nothing.
				content = "<div class='content-txtbox'>" + content + "</div>";
			}
			// The head caps images at full width and loads the stylesheet and scripts from the
			// app's asset html folder.
			String htmlStart = "<html><head> \n<style type='text/css'>body{ font-size:10pt} img{width: 100% !important;height: auto;}table{width:95%!important}p{margin:0;padding;0}br{height:0;display:none;}</style>\n"
					+ "<meta charset='utf-8'><meta name='viewport' content='width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no'>"
					+ "<meta http-equiv='Cache-Control' content='max-age=0' forua=true /><meta http-equiv='Cache-Control' content='must-revalidate' forua= true/>"
					+ "<meta http-equiv='Cache-Control' content='no-cache' forua= true/><title></title>"
					+ "<link rel='stylesheet' href='file:///android_asset/html/article.css'>"
					+ "<script src='file:///android_asset/html/jquery-1.10.2.min.js'></script>"
					+ "<script src='file:///android_asset/html/article.js'></script>" +

					"</head>";
			// The title and publish time are HTML-escaped, so a title "A&B" renders literally as
			// "A&B"; content is inserted unescaped as markup.
			String htmlBody = "<body><div class='container'>"
					+ "<div class='title'>"+TextUtils.htmlEncode(title)+"</div>";
			//发布时间
			htmlBody += "<div class='addTime'>发布时间：" + TextUtils.htmlEncode(StringUtils.isEmptyInit(mCreatedAt)) + "</div>";
			
			htmlBody += "<div class='line'></div>";
			
			String htmlRead = "";
			htmlBody += htmlRead;
			
			
			htmlBody += content;
			String htmlEnd = "</body></html>";
			String html = htmlStart;
			html += htmlBody;
			html += htmlEnd;
			mWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics sessions are paired, started here and ended in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}
	
	/**
	 * 获取新闻详情，并显示到WebView
	 * 
	 */
	class GetNewsInfoCallBack extends MyHttpCallback {
		/**
		 * Shows the loading dialog when the request starts; success and failure both dismiss it.
		 */
		@Override
		public void onStart() { // 等收到数据消失，loading
			mLoadingDailog = CustomDialog.createDialog(NewsDetailActivity.this, true, "正在加载...");
			mLoadingDailog.show();
		}

		@Override
		public void onSuccess(String result) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			// 解析新闻详情
			parseNewsList(result);
		}

		@Override
		public void onFailure(Throwable e) {
			// On failure the dialog closes and nothing else is shown.
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
		}
	}
	
}
