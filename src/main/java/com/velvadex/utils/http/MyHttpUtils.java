/*
 * Sends GET and POST requests through the xUtils `x.http()` module and adapts its progress
 * callbacks to `MyHttpCallback`. Each request gets no caching, a 10-second connect timeout, and
 * identity headers. Those headers are read from the "userinfo" and "phoneInfo" preference files at
 * send time. The URL passes through `changeDomain` before dispatch. On success the caller's
 * `onSuccess` runs, and any exception it throws becomes a server-error toast. On error,
 * `isNetworkConnected` picks which toast to show, and then `onFailure` is called. The stored
 * `Context` serves preferences, network checks and toasts for as long as this object or any
 * pending request callback lives.
 */
package com.velvadex.utils.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velvadex.R;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.ToastUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyHttpUtils {

    /**
     * Kept for this object's lifetime and captured by every pending request callback, since toasts
     * and connectivity checks run when a response arrives.
     */
    private Context mContext;
    /**
     * Opened on "userinfo"; only the `appToken` header is read from it.
     */
    private SharedPreferences sp;
    /**
     * Opened on "phoneInfo"; supplies every device header except `nettype`.
     */
    private SharedPreferences mPhoneSp;

    /**
     * Both preference files are opened once here, but values are read on each request, so a token
     * saved later is sent by the next call.
     */
    public MyHttpUtils(Context context) {
        this.mContext = context;
        this.sp = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        this.mPhoneSp = mContext.getSharedPreferences("phoneInfo", Context.MODE_PRIVATE);
    }

    /**
     * Changes the caller's `params` in place: cache age, timeout, headers and URI are all set on
     * it. The URI set here replaces any URI already on `params`. A null `callback` still sends the
     * request; errors then only show a toast.
     */
    public void doPost(String url, RequestParams params, final MyHttpCallback callback) {
        // A max age of 0 keeps a cached response from being returned instead of a fresh one.
        params.setCacheMaxAge(0);
        // 10000 ms gives a 10-second limit for opening the connection.
        params.setConnectTimeout(10000);
        // With no stored token the value passed is null, while every "phoneInfo" header falls back
        // to an empty string.
        params.addHeader("appToken", sp.getString("appToken", null));
        params.addHeader("appId", mPhoneSp.getString("appId", ""));
        params.addHeader("clientVer", mPhoneSp.getString("clientVer", ""));
        params.addHeader("imei", mPhoneSp.getString("imei", ""));
        params.addHeader("macAddr", mPhoneSp.getString("macAddr", ""));
        params.addHeader("model", mPhoneSp.getString("model", ""));
        params.addHeader("osVer", mPhoneSp.getString("osVer", ""));
        params.addHeader("operator", mPhoneSp.getString("operator", ""));
        // Computed live from the context at send time rather than read from preferences.
        params.addHeader("nettype", BaseUtils.getNetworkType(mContext));
        params.addHeader("uuid", mPhoneSp.getString("uuid", ""));

        // `changeDomain` returns the URL unchanged, so the request goes to `url` exactly as given.
        String newUrl = changeDomain(url);
        params.setUri(newUrl);
        // Only started, success and error are forwarded. A cancelled request calls neither
        // `onSuccess` nor `onFailure` on the caller, and `onFinished` does nothing.
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                if (callback != null)
                    callback.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    // A failure inside the caller's handler, such as a parse error on `result`, is
                    // caught here and shown as a server-error toast; `onFailure` is not called in
                    // that case.
                    try {
                        callback.onSuccess(result);
                    } catch (Exception e) {
                        ToastUtils.shortServerErrorToast(mContext);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The toast appears even when `callback` is null and always before `onFailure`:
                // "request error" if a network is available, "network disconnect" if not.
                if (isNetworkConnected(mContext)) {
                    ToastUtils.shortToast(mContext, R.string.toast_request_error);
                } else {
                    ToastUtils.shortToast(mContext, R.string.toast_network_disconnect);
                }
                if (callback != null)
                    callback.onFailure(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Builds its own `RequestParams`, so any query must already be in `url`; the cache, timeout
     * and headers match `doPost`.
     */
    public void doGet(String url, final MyHttpCallback callback) {
        RequestParams params = new RequestParams();
        params.setCacheMaxAge(0);
        params.setConnectTimeout(10000);
        params.addHeader("appToken", sp.getString("appToken", null));
        params.addHeader("appId", mPhoneSp.getString("appId", ""));
        params.addHeader("clientVer", mPhoneSp.getString("clientVer", ""));
        params.addHeader("imei", mPhoneSp.getString("imei", ""));
        params.addHeader("macAddr", mPhoneSp.getString("macAddr", ""));
        params.addHeader("model", mPhoneSp.getString("model", ""));
        params.addHeader("osVer", mPhoneSp.getString("osVer", ""));
        params.addHeader("operator", mPhoneSp.getString("operator", ""));
        params.addHeader("nettype", BaseUtils.getNetworkType(mContext));
        params.addHeader("uuid", mPhoneSp.getString("uuid", ""));

        // Sent as the caller encoded it, so "%26", "%3D" and "%2B" in a value stay part of it.
        String newUrl = changeDomain(url);
        params.setUri(newUrl);
        // Same forwarding as `doPost`: cancellation reaches neither caller method.
        x.http().get(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                if (callback != null)
                    callback.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    // As in `doPost`, an exception from the caller's handler turns into a
                    // server-error toast instead of `onFailure`.
                    try {
                        callback.onSuccess(result);
                    } catch (Exception e) {
                        ToastUtils.shortServerErrorToast(mContext);
                        // Unlike the `doPost` path, the stack trace is also printed.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Toast choice and order match `doPost`: connectivity decides the message, then
                // `onFailure` runs if a callback exists.
                if (isNetworkConnected(mContext)) {
                    ToastUtils.shortToast(mContext, R.string.toast_request_error);
                } else {
                    ToastUtils.shortToast(mContext, R.string.toast_network_disconnect);
                }
                if (callback != null)
                    callback.onFailure(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });

    }

    /**
     * Single place where both request methods derive the final URI; it returns its input as is.
     */
    private String changeDomain(String url){
        return url;
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise the result is
     * the active network's `isAvailable()`.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null result here means no active network, which falls through to false.
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

}
