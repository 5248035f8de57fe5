/*
 * Returns the phone number, the SIM serial and the Settings.Secure ANDROID_ID for the given
 * context, exactly as the platform reports them.
 */
package com.velvadex.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUtils {
	
	/**
	 * 获取手机号码
	 */
	public static String getTelephone(Context context){
		
	   TelephonyManager telePhone=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	   // The platform value is returned unchanged, so callers must handle null or an empty string
	   // when the SIM stores no number.
	   String telePhoneNumber=telePhone.getLine1Number();
	   return telePhoneNumber;
	}
	
	 /**
     * 获取SIM卡的序列号
     */
    public static String getSimSeriaNo(Context context)
    {
       TelephonyManager telePhone=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
       String simSeriaNo=telePhone.getSimSerialNumber();
       return simSeriaNo;
    }
	
	/**
	 * 获取设备ID
	 */
    public static String getLocalDeviceId(Context context){
		
		// ANDROID_ID is read through the context's content resolver, so no TelephonyManager is
		// needed here.
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
		return deviceId;
	}
}
