/*
 * Lower page of the detail screen: a WebView that renders the goods' HTML content and shares touch
 * handling with the outer CreditsGoodsDetailView. init stores that outer view and sets up the
 * WebView, and it must run before setData, which builds and loads the HTML. While the WebView is
 * touched, the outer view is barred from intercepting. The exception is when the WebView is at its
 * top and the finger has moved down more than 50 pixels, which lets the outer view page back up.
 */
package com.velvadex.view.jfshop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.utils.StringUtils;

public class CreditsGoodsDetailSecondView extends LinearLayout implements View.OnClickListener {
    private TextView tv_detail;
    private WebView prodct_webView;
    private CreditsGoodsDetailView mScrollView;
    public CreditsGoodsDetailSecondView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(CreditsGoodsDetailView scrollView){
        mScrollView = scrollView;
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_detail.setTextColor(getResources().getColor(R.color.default_bg_red));
        tv_detail.setOnClickListener(this);
		
        prodct_webView = (WebView) findViewById(R.id.prodect_webview);
        // These settings fit the content to the screen width (single-column layout, overview mode,
        // wide viewport), allowing zoom without the built-in controls.
        prodct_webView.getSettings().setDefaultTextEncodingName("utf-8");
        prodct_webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        prodct_webView.getSettings().setLoadWithOverviewMode(true);
        prodct_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        prodct_webView.getSettings().setLoadWithOverviewMode(true);
        prodct_webView.getSettings().setBlockNetworkImage(false);
        prodct_webView.getSettings().setAppCacheEnabled(true);
        prodct_webView.getSettings().setSupportMultipleWindows(false);
        prodct_webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE makes each load skip cached copies, whatever the app-cache setting above.
        prodct_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        prodct_webView.getSettings().setJavaScriptEnabled(true);
        prodct_webView.getSettings().setBuiltInZoomControls(false);
        prodct_webView.getSettings().setSupportZoom(true);
        prodct_webView.getSettings().setUseWideViewPort(true);
        prodct_webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

        prodct_webView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The press position is stored in y1, and each move compares y2 with it.
                    y1 = event.getY();
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    y2 = event.getY();
                    // Example: WebView at scroll 0 and finger moved from y 100 to 170 (70 > 50)
                    // lets the outer view intercept; a move of 40, or any move while the WebView
                    // is scrolled, keeps the WebView in charge.
                    if (prodct_webView.getScrollY() == 0 && y2 - y1 > 50)// 只有webView已经到顶时才去判断y2-y1的值
                    {
                        mScrollView.requestDisallowInterceptTouchEvent(false);
                    } else {
                        mScrollView.requestDisallowInterceptTouchEvent(true);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the WebView to handle the event itself as well.
                return false;
            }

        });
    }

    /**
     * Any missing key or parse failure is swallowed by the empty catch, leaving the WebView
     * unchanged.
     */
    public void setData(JSONObject jobj){
        try{
            JSONObject obj = jobj.getJSONObject("data");
            JSONObject infoObj = obj.getJSONObject("goods");
            String detailContent = "";
            detailContent += infoObj.getString("content");
            // Empty content loads nothing, so the WebView keeps whatever it showed before.
            if(StringUtils.isEmpty(detailContent)){
            }else{
                // The content is wrapped in a full page whose CSS stretches images to full width,
                // narrows tables and hides line breaks.
                String strUrl = "<html> \n" +
                        "<head> \n" +
                        "<style type='text/css'>"+
                        "body{ font-size:10pt} "+
                        "img{width: 100% !important;height: auto;}"+
                        "table{width:95%!important}"+
                        "p{margin:0;padding;0}"+
                        "br{height:0;display:none;}"+
                        "</style>\n" +
                        "<script>" +
                        "function ResizeImages(){"+
                        "var myimg,oldwidth;"+
                        "var maxwidth=320;"+
                        "for(i=0;i <document.images.length;i++){"+
                        "myimg = document.images[i];"+
                        "if(myimg.width > maxwidth){"+
                        "oldwidth = myimg.width;"+
                        "myimg.width = maxwidth;"+
                        "myimg.height = myimg.height * (maxwidth/oldwidth);"+
                        "}}" +
                        "</script>"+
                        "<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">" +
                        "<body>" +
                        detailContent
                        + "</body> \n </html>";
                // With a null base URL, relative links in the content resolve against about:blank.
                prodct_webView.loadDataWithBaseURL(null, strUrl,  "text/html", "utf-8", null);
            }
        }catch(Exception e){

        }
    }

    @Override
    public void onClick(View v) {
        changeView(v.getId());
    }
    private void changeView(int id){
		
    }
    /**
     * Kept as fields so the press position survives between the separate down and move callbacks.
     */
    private float y1 = 0;
    private float y2 = 0;
}
