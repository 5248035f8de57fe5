package com.velvadex.utils.constant;

import com.velvadex.App;

import java.io.File;

/**
 * 公共常量
 */
public class BaseConstants {

	/** 微信支付的 appId，发起支付时由支付参数填入 */
	public static String WEIXIN_APP_ID = "";
	/** 正在支付的订单号 */
	public static String ORDER_SN = "";

	/** 广播：关闭还款支付界面 */
	public static final String FINISH_REPAYMENT_PAY_UI = "com.velvadex.action.FINISH_REPAYMENT_PAY_UI";
	/** 广播：刷新信用额度 */
	public static final String CREDIT_LIMIT_REFRESH_UI = "com.velvadex.action.CREDIT_LIMIT_REFRESH_UI";
	/** 广播：刷新全部账单 */
	public static final String UPDATE_ALL_BILL_REPAYMENT = "com.velvadex.action.UPDATE_ALL_BILL_REPAYMENT";

	/** 拍照、上传图片的临时目录 */
	public static final String TEMP_FILE_PATH = new File(App.getInstance().getCacheDir(), "temp").getAbsolutePath();
}
