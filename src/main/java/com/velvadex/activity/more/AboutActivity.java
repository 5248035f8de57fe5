/*
 * Shows the app version and fetches company details to fill the about text and logo. onCreate
 * starts the GET request through mHttp, then binds the views and sets the version text. The inner
 * callback shows a shared loading dialog on start and dismisses it on success or failure. On
 * success it reads "aboutUs" and "companyLogo" from the response's "data" object and hands the
 * logo URL to the shared ImageLoader with the options built in onCreate.
 */
package com.velvadex.activity.more;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.Titlebar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AboutActivity extends BaseActivity {

    private Titlebar mTitleBar;
    private TextView tv_version;
    private TextView tv_about_us;
    private ImageView iv_logo;

    /**
     * Created lazily on the first onStart and reused, so repeated requests show the same dialog
     * rather than stacking new ones.
     */
    private CustomDialog mLoadingDailog = null;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about);
        imageLoader = ImageLoader.getInstance();
        // RGB_565 stores two bytes per pixel instead of four, halving the memory the logo bitmap
        // takes.
        options = ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading, Bitmap.Config.RGB_565);
        mHttp = new MyHttpUtils(this);
        mHttp.doGet(URLConstants.COMPANY_INFO, new GetWebInfoCallBack());
        mTitleBar = (Titlebar) findViewById(R.id.titlebar);
        mTitleBar.setTitle("关于");
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_about_us = (TextView) findViewById(R.id.tv_about_us);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        // getVersionName comes from BaseActivity; the label is that name prefixed with "v".
        tv_version.setText("v" + getVersionName());
    }

    class GetWebInfoCallBack extends MyHttpCallback {
        @Override
        public void onStart() {
            if (mLoadingDailog == null) {
                mLoadingDailog = CustomDialog.createDialog(AboutActivity.this, true, "加载中...");
            }
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
            // The StringUtils.isEmpty checks guard both the parsed object and its "data" object;
            // when either check fails, nothing on screen changes.
            JSONObject resultObj = JSON.parseObject(result);
            if (!StringUtils.isEmpty(resultObj)) {
                resultObj.getIntValue("status");
                JSONObject dataObj = resultObj.getJSONObject("data");
                if (!StringUtils.isEmpty(dataObj)) {
                    // Prefixing "" turns a missing field into the text "null" rather than passing
                    // null to setText.
                    String companyProfile = "" + dataObj.getString("aboutUs");
                    tv_about_us.setText(companyProfile);
                    String companyLogo = dataObj.getString("companyLogo");
                    // The logo is requested only when a URL is present; otherwise the view keeps
                    // the image from its layout.
                    if (!StringUtils.isEmpty(companyLogo)) {

                        imageLoader.displayImage(companyLogo, iv_logo, options);
                    }
                }
            }
        }

        @Override
        public void onFailure(Throwable e) {
            // On failure only the dialog is closed; the about text and logo stay at their layout
            // defaults.
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
        }

    }

}
