// Stand-in for the WeChat SDK (billing): WeChat's answer; errCode 0 = done, -2 = cancelled, -4 = refused.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;
}
