/*
 * Declares the WeChat entry activity; WXCallbackActivity provides all its callback handling.
 */
package com.velvadex.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
