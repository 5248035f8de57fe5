/*
 * Logs the user out by blanking the stored credentials in the userinfo preferences, clearing the
 * fields of the UserInfo singleton and then opening LoginActivity.
 */
package com.velvadex.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.velvadex.activity.login.LoginActivity;
import com.velvadex.bean.UserInfo;

public class LoginUtils {
	/**
	 * Reassigned on every loginAgain call, so it holds the most recently fetched preferences
	 * handle.
	 */
	protected static SharedPreferences mSp;

	/**
	 * @see 清除登录信息，再次登录
	 */
	public static void loginAgain(Activity activity,boolean fromDetail){

		mSp = activity.getSharedPreferences("userinfo",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = mSp.edit();
		edit.putBoolean("isLogin", false);
		edit.putString("userName", "");
		edit.putString("password", "");
		edit.putString("user_id", "");
		edit.putString("appToken", "");
		// commit writes synchronously, so the blanked values are saved before the login screen is
		// launched.
		edit.commit();
		UserInfo.getInstance().setUserName(null);
		UserInfo.getInstance().setLogin(false);
		UserInfo.getInstance().setUserId(null);
		UserInfo.getInstance().setPassword(null);
		UserInfo.getInstance().setAppToken(null);
		Intent intent = new Intent(activity, LoginActivity.class);
		// The caller's flag is passed on as the isFromDetail extra, and the calling activity is
		// left running rather than finished.
		intent.putExtra("isFromDetail", fromDetail);
		activity.startActivity(intent);
		
	}
}
