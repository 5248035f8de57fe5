/*
 * Full-screen dialog that shows an agreement page in a WebView, with a text button that closes it.
 * initView sets the layout, stretches the window and wires the close button. It then configures
 * the WebView through initWebView, and only after that loads the URL built from URLConstants, so
 * the settings apply to that load.
 */
package com.velvadex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.interfaces.DialogClickListener;
import com.velvadex.utils.constant.URLConstants;

/**
 * @ClassName:LoanAgreementDialog
 * @Description:借款协议
 */
public class LoanAgreementDialog extends BaseDialog implements View.OnClickListener {

    private TextView mTvClose;
    private WebView mWebView;
    private String mLoanAgreementUrl;
    private SharedPreferences sp;
    private DialogClickListener mDialogClickListener;

    public void setCallBack(DialogClickListener mDialogClickListener) {
        this.mDialogClickListener = mDialogClickListener;
    }

    public LoanAgreementDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dlg_loan_agreement);
        // Called after setContentView so the dialog window fills the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mTvClose = findViewById(R.id.tv_close_agreement);
        mWebView = findViewById(R.id.wv_loan_agreement);
        mTvClose.setOnClickListener(this);
        initWebView();
        sp = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // The page address is the URLConstants prefix and domain plus a protocol path, with the
        // type query parameter set to "ljlpay".
        mLoanAgreementUrl = URLConstants.HTTP + URLConstants.DOMAIN + "/app/protocol" + "?type=" + "ljlpay";
        mWebView.loadUrl(mLoanAgreementUrl);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        // JavaScript is enabled for the loaded page; the lint warning about this is suppressed on
        // the method.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setAllowFileAccess(true);
        // This later call replaces the SINGLE_COLUMN algorithm set above, so NORMAL is the one
        // that takes effect.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(false);
        // LOAD_NO_CACHE makes every load fetch the page from the network rather than from the
        // cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    public void onClick(View v) {
        // Only the close text is handled here; it dismisses the dialog without calling the stored
        // listener.
        switch (v.getId()) {
            case R.id.tv_close_agreement: {
                dismiss();
                break;
            }
        }
    }
}
