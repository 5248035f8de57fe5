/*
 * Base fragment that gives subclasses a preferences handle and an HTTP helper field.
 */
package com.velvadex.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velvadex.utils.http.MyHttpUtils;

/**
 * Fragment 基类
 */
public class BaseFragment extends Fragment {

	/**
	 * Not assigned here; it stays null unless a subclass sets it.
	 */
	protected MyHttpUtils mHttp;
	/** 用户配置 "userinfo" */
	protected SharedPreferences mSp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses must call super.onCreate before reading mSp.
		mSp = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
	}
}
