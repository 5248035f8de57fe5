/*
 * Maps a numeric payment-method code from 1 to 10 to its display name.
 */
package com.velvadex.utils;

/**
 * @see 获取支付方式名称的工具类
 *
 */
public class PayTypeUtils {
	
	/**
	 * 根据支付方式编号返回支付方式名称
	 * @param payType
	 * @return 未知编号时返回空字符串
	 */
	public static String getPayTypeStr(int payType)
	{
		// Starts empty, so codes outside 1 to 10, such as 0 or 11, return an empty string.
		String payTypeStr = "";
		switch (payType) {
		case 1:
			payTypeStr = "支付宝";
			break;
			
		case 2:
			payTypeStr = "网银";
			break;
			
		case 3:
			payTypeStr = "银行转账";
			break;
			
		case 4:
			payTypeStr = "邮局汇款";
			break;
			
		case 5:
			payTypeStr = "微信";
			break;
			
		case 6:
			payTypeStr = "信用额度";
			break;
			
		case 7:
			payTypeStr = "线下还款";
			break;
			
		case 8:
			payTypeStr = "金灵贷";
			break;
			
		case 9:
			payTypeStr = "京东支付";
			break;
			
		case 10:
			payTypeStr = "余额支付";
			break;
		default:
			break;
}
		return payTypeStr;
	}

}
