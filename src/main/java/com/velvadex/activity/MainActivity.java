/*
 * Hosts the main screen: a FragmentTabHost whose built-in tab bar is hidden and replaced by five
 * footer views, each tied by position to one of five fragment classes. Footer clicks and
 * broadcasts carrying a view id both resolve to an index from 0 to 4 and go through
 * setFootBtnSelect. The activity keeps a static reference to itself. It registers its broadcast
 * receiver in onCreate and unregisters it in onDestroy. Closing it takes two back presses within
 * two seconds.
 */
package com.velvadex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvadex.R;
import com.velvadex.fragment.CarModelFragment;
import com.velvadex.fragment.CartlFragment;
import com.velvadex.fragment.HomeFragment;
import com.velvadex.fragment.MeFragment;
import com.velvadex.fragment.SearchFragment;
import com.velvadex.utils.ActivityManager;
import com.velvadex.utils.BaseUtils;
import com.umeng.socialize.UMShareAPI;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.fg.FGBaseFragmentActivity;

import java.util.ArrayList;

public class MainActivity extends FGBaseFragmentActivity {
	/**
	 * Action that ChangeViewReceiver listens for; the sender puts the target footer view id in the
	 * "vid" int extra.
	 */
	public static final String ACTION_CHANGE_VIEW = "com.qipeimall.activity.MainActivity.action.changeview";

	/**
	 * Set by the first back press and cleared by mHandler 2000 ms later; a second press while it
	 * is true finishes the activity.
	 */
	private boolean isExit;// 判断是否退出标志
	private FragmentTabHost mTabHost;
	private LinearLayout mLlFooterLayout;
	private View mViewLine;
	// footer
	private ArrayList<View> tabBtnList;
	/**
	 * Order matters: index i here is the fragment for tabBtnList index i and for the index given
	 * to setFootBtnSelect, e.g. tab_cart is added fourth, maps to 3 and so to CartlFragment.
	 */
	private Class fragmentArray[] = { HomeFragment.class, SearchFragment.class,CarModelFragment.class, CartlFragment.class,
			MeFragment.class };
	/**
	 * Assigned in onCreate; getInstance returns null until then.
	 */
	private static MainActivity instance;

	public static MainActivity getInstance() {
		return instance;
	}

	private ChangeViewReceiver mReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instance = MainActivity.this;
		mLlFooterLayout = (LinearLayout) findViewById(R.id.ll_foot);
		mViewLine = findViewById(R.id.line);		
		//底部tabBtn
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
		// The stock tab widget is hidden; the footer views in tabBtnList drive tab switching
		// instead.
		mTabHost.getTabWidget().setVisibility(View.GONE);
		
		tabBtnList = new ArrayList<View>();
		tabBtnList.add(findViewById(R.id.tab_home));
		tabBtnList.add(findViewById(R.id.tab_search));
		tabBtnList.add(findViewById(R.id.tab_car_model));
		tabBtnList.add(findViewById(R.id.tab_cart));
		tabBtnList.add(findViewById(R.id.tab_me));
		// getInstance() is this activity here, because instance was set earlier in this method.
		MainActivity.getInstance().init(mTabHost, tabBtnList, fragmentArray);

		// Marks the home footer view selected to match the first entry of fragmentArray.
		findViewById(R.id.tab_home).setSelected(true);

		for (int i = 0; i < tabBtnList.size(); i++) {
			tabBtnList.get(i).setOnClickListener(new mOnClickListener());
			
		}
		
		IntentFilter filter = new IntentFilter(ACTION_CHANGE_VIEW);
		mReceiver = new ChangeViewReceiver();
		// Registered here and unregistered in onDestroy, so the view-change broadcast is only
		// handled while this activity exists.
		registerReceiver(mReceiver, filter);
	}
	
	class ChangeViewReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			ActivityManager.getActivityManager(MainActivity.this).exit();
			// Falls back to R.id.main_tab_home when the broadcast has no "vid" extra.
			int vid = intent.getIntExtra("vid", R.id.main_tab_home);
			View view = findViewById(vid);
			// Nothing is switched when the requested footer view is already selected.
			if(!view.isSelected()){
				MainActivity.this.onNewIntent(intent);
				switch(vid){
					case R.id.tab_home:
						setFootBtnSelect(0);
						break;
					case R.id.tab_search:
						setFootBtnSelect(1);
						break;
					case R.id.tab_car_model:
						setFootBtnSelect(2);
						break;
					case R.id.tab_cart:
						setFootBtnSelect(3);
						break;
					case R.id.tab_me:
						setFootBtnSelect(4);
						break;
				}
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		this.activityResultListener(requestCode, resultCode, data);
		
		//分享
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press is intercepted; auto-repeat events from holding the
		// key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 退出
	 */
	public void exit() {
		// First call shows a toast and schedules message 0 for 2000 ms later to reset isExit; a
		// second call inside that window finishes the activity, and a later one starts the cycle
		// again.
		if (!isExit) {
			isExit = true;
			ToastUtils.showTextToast(this, "再按一次退出程序");
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			this.finish();
		}
	}

	/**
	 * Its only effect is resetting isExit when the delayed exit message arrives; the message
	 * content is ignored.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
	
	@SuppressWarnings("deprecation")
	public void setFooterViewVisible(boolean b){
		mLlFooterLayout.setVisibility(b ? View.VISIBLE : View.GONE);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewLine.getLayoutParams();  
		
		// With the footer shown, the 1-pixel divider is lifted 50dp from the bottom; with the
		// footer gone it sits on the bottom edge.
		if(b)
			params.bottomMargin = BaseUtils.dp2px(this, 50);  
		else
			params.bottomMargin = 0;
		params.width = RelativeLayout.LayoutParams.FILL_PARENT;  
		params.height= 1;
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		mViewLine.setLayoutParams(params);

		
	}
	
	/**
	 * Maps each footer view id to its position in fragmentArray; any other id is ignored.
	 */
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tab_home:
					setFootBtnSelect(0);
					break;
				case R.id.tab_search:
					setFootBtnSelect(1);
					break;
				case R.id.tab_car_model:
					setFootBtnSelect(2);
					break;
				case R.id.tab_cart:
					setFootBtnSelect(3);
					break;
				case R.id.tab_me:
					setFootBtnSelect(4);
					break;
			}
		}
	}
}
