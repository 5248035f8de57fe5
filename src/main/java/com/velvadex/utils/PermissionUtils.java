/*
 * Collects client and device details through BaseUtils and stores them as strings in the phoneInfo
 * preferences with a single commit. The uuid entry is written only when none is stored yet, so it
 * survives later calls. Every other entry is overwritten on each call.
 */
package com.velvadex.utils;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * @see 获取硬件版本信息工具类
 */
public class PermissionUtils {

	/**
	 * @see 获取手机各项信息并保存
	 * @param context
	 */
	public static void getPhoneInfo(Activity context){
		
		SharedPreferences mPhoneInfoSpre = context.getSharedPreferences("phoneInfo",Activity.MODE_PRIVATE);
		
		String appId = "1";//android都为1
		// Concatenating with an empty string turns a null result into the text "null" instead of
		// storing null.
		String clientVersion = "" + BaseUtils.getVersionName(context);
		String macAddress = "" + BaseUtils.getLocalMacAddress(context);
		String model = "" + BaseUtils.getPhoneModel();
		String osVer = "" + BaseUtils.getPhoneSystemVersion();
		String operator = "" + BaseUtils.getOperator(context);
		
		SharedPreferences.Editor edit = mPhoneInfoSpre.edit();
		edit.putString("imei", BaseUtils.getUniquePsuedoID());
		
		String uuid = mPhoneInfoSpre.getString("uuid", "");
		// An existing non-empty uuid is kept, and a new one is added only when the stored value is
		// empty or missing.
		if(StringUtils.isEmpty(uuid))
		{
			edit.putString("uuid", BaseUtils.getUUID());
		}
		edit.putString("appId", appId);
		edit.putString("clientVer", clientVersion);
		edit.putString("macAddr", macAddress);
		edit.putString("model", model);
		edit.putString("osVer", osVer);
		edit.putString("operator", operator);
		
		edit.commit();
	}
}
