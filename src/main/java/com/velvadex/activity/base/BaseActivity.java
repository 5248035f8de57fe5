/*
 * Base for every screen: each activity adds itself to the shared ActivityManager in onCreate and
 * removes itself in onDestroy, and stores itself as its own Context.
 */
package com.velvadex.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.velvadex.utils.ActivityManager;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.http.MyHttpUtils;

/**
 * Activity 基类
 */
public class BaseActivity extends Activity {

	protected Context mContext;
	/**
	 * Left null here; subclasses such as the goods detail and pay screens create their own in
	 * onCreate.
	 */
	protected MyHttpUtils mHttp;
	protected ActivityManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		manager = ActivityManager.getActivityManager(this);
		manager.putActivity(this);
	}

	@Override
	protected void onDestroy() {
		manager.removeActivity(this);
		super.onDestroy();
	}

	/** 当前版本名 */
	public String getVersionName() {
		return BaseUtils.getVersionName(this);
	}
}
