/*
 * Shows one pushed message. onCreate reads title and pushId, and getMsgInfo requests the message
 * body for the current user. showMessageInfo wraps the returned HTML content in a page with image
 * and table width rules and loads it into the WebView. getMsgInfo is called before initView, while
 * showMessageInfo uses mWebView, so the response must be handled after onCreate returns.
 */
package com.velvadex.activity.html5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.Titlebar;
import com.umeng.analytics.MobclickAgent;

public class MessageDetailH5Activity extends Activity{
	
	protected MyHttpUtils mHttp;
	private Titlebar mTitleBar;
	private WebView mWebView;
	private String mTitle;
	private String mPushId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_h5_msg_detail);
		Intent intent = getIntent();
		mHttp = new MyHttpUtils(this);
		mTitle = intent.getStringExtra("title");
		mPushId = intent.getStringExtra("pushId");
		getMsgInfo();
		initView();
	}
	
	private void getMsgInfo(){
		// For userId 7 and pushId 12 the query ends ?userId=7&pushId=12.
		String url = URLConstants.GET_MESSAGE_DETAIL+"?userId="+UserInfo.getInstance().getUserId()
				+"&pushId="+mPushId;
		mHttp.doGet(url, new GetMsgCallBack());
	}
	
	class GetMsgCallBack extends MyHttpCallback {

		@Override
		public void onStart() {
			mLoadingDailog = CustomDialog.createDialog(MessageDetailH5Activity.this,true, "正在加载...");
			mLoadingDailog.show();
		}

		@Override
		public void onSuccess(String result) {
			if(mLoadingDailog!=null)
				mLoadingDailog.dismiss();
			JSONObject resultObj = JSON.parseObject(result);
			// Any status other than 1 leaves the page blank with no message shown.
			if(resultObj.getIntValue("status")==1){
				// The message HTML is read from data.content.
				String content = resultObj.getJSONObject("data").getString("content");
				showMessageInfo(StringUtils.isStringEmpty(content));
			}
		}

		@Override
		public void onFailure(Throwable e) {
			if(mLoadingDailog!=null)
				mLoadingDailog.dismiss();
		}
	}
	
	private void initView(){
		mTitleBar = (Titlebar) findViewById(R.id.titlebar);
		mWebView = (WebView) findViewById(R.id.webview);
		mTitleBar.setTitle(StringUtils.isStringEmpty(mTitle));
		mWebView = initWebView(settings, mWebView);
		mWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links inside the message open in this WebView, not an outside browser.
				loadurl(view, url);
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
	}
	
	private WebSettings settings;
	
    public WebView initWebView(WebSettings settings,WebView mWebView){
        settings = mWebView.getSettings();       
        //设置自适应屏幕，两者合用
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        // 设置是否允许JS弹出对话框
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
  
        settings.setLoadWithOverviewMode(true);  
              
        settings.setBlockNetworkImage(false);//设置显示网络图像   
        settings.setAppCacheEnabled(true);  
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高网页渲染的优先级  
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

    	settings.setJavaScriptEnabled(true);// 设置支持javascript
		settings.setBuiltInZoomControls(false);// 隐藏缩放按钮
    	settings.setSupportZoom(false);
    	// With wide viewport off, the layout width follows the WebView's own width, so the CSS
    	// width:100% rules in showMessageInfo scale images to the screen.
    	settings.setUseWideViewPort(false);//不支持双击和放大
        // 设置默认不缩放
        settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        mWebView.setWebChromeClient(new WebChromeClient());
    	
        return mWebView;
    }
    
	
	private void loadurl(WebView view, String url) {
		view.loadUrl(url);// 载入网页
	}
	
	/**
	 * Created in GetMsgCallBack.onStart and dismissed on success or failure.
	 */
	private CustomDialog mLoadingDailog = null;
	private void showMessageInfo(String content){
		// The style forces every img to full width with auto height and tables to 95% width, so
		// wide content in the message does not overflow the screen; body text is 11pt.
		String strUrl = "<html> \n<head> \n" +
				"<style type='text/css'>" +
				"body{ font-size:11pt} img{width: 100% !important;height: auto;}table{width:95%!important} " +
				"</style>\n" +
				"<script>" +
						"function ResizeImages(){" +
						    "var myimg,oldwidth;" +
						    "var maxwidth=320;" +
						    "for(i=0;i <document.images.length;i++){" +
						        "myimg = document.images[i];" +
						        "if(myimg.width > maxwidth){" +
						            "oldwidth = myimg.width;" +
						            "myimg.width = maxwidth;" +
						            "myimg.height = myimg.height * (maxwidth/oldwidth);" +
						        "}" +
						    "}" +
				"</script>" +
				"<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">" +
				"<body>"+content+"</body> \n </html>";
		// With a null base URL, relative paths in the content resolve against about:blank, so
		// images need absolute URLs; the utf-8 charset matches the meta tag above.
		mWebView.loadDataWithBaseURL(null, strUrl, "text/html","utf-8", null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent calls are paired in onResume and onPause to time visits to this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
