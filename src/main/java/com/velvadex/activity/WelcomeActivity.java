/*
 * Splash screen that chooses between the first-run guide and the main screen, optionally showing a
 * timed advertisement in between. onCreate compares the stored version code with the installed
 * one. A match goes through initUi, which queues entry to MainActivity after WAIT_TIME and fetches
 * ad settings; a mismatch queues NavigationActivity instead. An ad image taken from the file cache
 * or downloaded within that window replaces the queued entry with PLAY_ADS, which shows the image
 * and starts a per-second countdown ending in the main screen. A logged-in user id is also
 * registered with JPush as alias and tags.
 */
package com.velvadex.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.App;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.utils.PermissionUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.Utils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 闪屏页面
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

	private View mRootView;
	private TextView tv_time, tv_enter;
	private final int ENTER_MAIN_ACT = 1;// 点击进入主界面
	private final int PLAY_ADS = 2;// 播放广告
	private final int SUB_TIME = 3;
	private final int FIRST_INSTALL_APP = 5;
	/**
	 * Minimum splash time in milliseconds; both the default exit and the start of the ad are timed
	 * against it.
	 */
	private final int WAIT_TIME = 2000;
	private Timer timer;
	private TimerTask timerTask;
	private SharedPreferences mSp;
	private SharedPreferences mPhoneInfoSpre;
	/**
	 * Seconds left in the ad countdown, set from the server's showTime and decremented by the
	 * timer thread.
	 */
	private int mAdsTime;
	/**
	 * Set when initUi starts, so the ad callbacks can work out how much of WAIT_TIME remains.
	 */
	private long startTime;
	private long endTime;
	private Bitmap mBitmap;
	private SharedPreferences mDefSpre;
	/**
	 * URL of the current ad image; its hash names the cached file under App.cachePath.
	 */
	private String mAdsUrl;
	private SharedPreferences mSpre;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager.putActivity(this);
		// The default of -1 means no version was ever stored, so a first install never matches and
		// takes the guide path.
		int lastVercode = App.getInstance().sp.getInt("version", -1);
		int vercode = Utils.getVersion(getApplicationContext());
		// 首次安装或新版本先进引导页
		if (lastVercode == vercode) initUi(); else initFirstUi();
		// Stored after the path is chosen, so the guide appears once for each new version code.
		App.getInstance().sp.edit().putInt("version", vercode).commit();
		PermissionUtils.getPhoneInfo(this);
		// 检查登录信息
		if (UserInfo.getInstance().isLogin()) {
			String userId = UserInfo.getInstance().getUserId();
			// Empty ids and "0" are not registered with push; "0" is also the id initUi sends to
			// the ad server for guests.
			if (!StringUtils.isEmpty(userId) && !"0".equals(userId)) {
				setAlias(userId);
				setTag(userId);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Bound to the main thread, so the timer thread and the network and download callbacks post
	 * here to change views or start activities.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ENTER_MAIN_ACT) {
				// 进入主界面
				redirectTo();
			} else if (msg.what == PLAY_ADS) {
				// 播放广告
				mRootView.setBackgroundDrawable(new BitmapDrawable(mBitmap));// 设置广告背景
				startTimeCount();
			} else if (msg.what == SUB_TIME) {
				tv_time.setText(mAdsTime + "");
			} else if (msg.what == FIRST_INSTALL_APP) {
				startActivity(new Intent(WelcomeActivity.this, NavigationActivity.class));
				WelcomeActivity.this.finish();
			}
		}
	};

	/**
	 * 初始化视图
	 */
	protected void initUi() {
		initCommonUI();
		startTime = System.currentTimeMillis();
		// This default exit stays queued unless an ad becomes ready before WAIT_TIME passes and
		// swaps it for PLAY_ADS.
		mHandler.sendEmptyMessageDelayed(ENTER_MAIN_ACT, WAIT_TIME);
		// 下载数据
		String adsUrl = URLConstants.ADS_URL;
		String userId = "0";
		if (UserInfo.getInstance().isLogin()) {
			userId = UserInfo.getInstance().getUserId();
		}
		adsUrl += "?user_id=" + userId;
		mHttp.doGet(adsUrl, new AdvertisementCallBack());
	}

	/**
	 * 初始化控件
	 */
	private void initCommonUI() {
		setContentView(R.layout.activity_welcome);
		mRootView = findViewById(R.id.rootview);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_enter = (TextView) findViewById(R.id.tv_enter);
		tv_enter.setOnClickListener(this);
		mHttp = new MyHttpUtils(this);
		mSpre = getSharedPreferences("userinfo", MODE_PRIVATE);
		// Runs inside initUi or initFirstUi, before onCreate checks isLogin, so that check sees
		// the values restored from the userinfo preferences.
		setUserInfo(mSpre);
		mDefSpre = PreferenceManager.getDefaultSharedPreferences(this);
		View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
		AlphaAnimation aa = new AlphaAnimation(1f, 1.0f);
		aa.setDuration(2000);
		rootView.startAnimation(aa);
	}

	/**
	 * 初始化引导页面
	 */
	protected void initFirstUi() {
		initCommonUI();
		mHandler.sendEmptyMessageDelayed(FIRST_INSTALL_APP, WAIT_TIME);
	}

	/**
	 * 获取用户信息
	 */
	private void setUserInfo(SharedPreferences sp) {
		UserInfo userinfo = UserInfo.getInstance();
		userinfo.setLogin(sp.getBoolean("isLogin", false));
		userinfo.setUserName(sp.getString("userName", ""));
		userinfo.setPassword(sp.getString("password", ""));
		userinfo.setUserId(sp.getString("user_id", ""));
	}

	// 进入主界面
	private void redirectTo() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	public void startTimeCount() {
		tv_time.setText(mAdsTime + "");
		tv_time.setVisibility(View.VISIBLE);
		tv_enter.setVisibility(View.VISIBLE);
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				// Timer ticks run off the main thread, so they only post messages. With mAdsTime
				// 3, the ticks at 0, 1 and 2 s post SUB_TIME while the count falls to 0, and the
				// tick at 3 s stops the timer and enters the main screen.
				if (mAdsTime > 0) {
					mHandler.sendEmptyMessage(SUB_TIME);
				} else {
					if (timerTask != null) {
						timerTask.cancel();
						timerTask = null;
					}
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					mHandler.sendEmptyMessage(ENTER_MAIN_ACT);
				}
				mAdsTime--;
			}
		};
		// A delay of 0 and a period of 1000 ms give one tick per second, starting immediately.
		timer.schedule(timerTask, 0, 1000);
	}

	class DownLoadImageTask extends AsyncTask<String, Void, Void> {
		/**
		 * The download runs off the main thread, and onPostExecute then runs back on it.
		 */
		protected Void doInBackground(String... url) {
			mBitmap = ImageLoaderUtils.downLoadImage(url[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A null bitmap means the download failed, and the queued ENTER_MAIN_ACT is left to
			// fire unchanged.
			if (mBitmap != null) {
				saveAdsImageToLocal();
				if (!isFinishing()) {
					endTime = System.currentTimeMillis();
					long delta = endTime - startTime;
					// Example: if the image is ready 1500 ms after startTime, the default exit is
					// removed and PLAY_ADS fires 500 ms later; at 2000 ms or more nothing is
					// rescheduled.
					if (delta < WAIT_TIME) {
						mHandler.removeMessages(ENTER_MAIN_ACT);
						mHandler.sendEmptyMessageDelayed(PLAY_ADS, WAIT_TIME - delta);
					}
				}
			}
		}
	}

	/**
	 * 保存广告图片到本地
	 */
	private void saveAdsImageToLocal() {
		HashCodeFileNameGenerator hashCode = new HashCodeFileNameGenerator();
		String generate = hashCode.generate(mAdsUrl);
		File file = new File(App.cachePath, generate);
		// An existing file is not rewritten. The URL is recorded in default preferences only when
		// a new image is written, and onFailure reads it from there.
		if (!file.exists()) {
			try {
				FileOutputStream out = new FileOutputStream(file);
				mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			SharedPreferences.Editor edit = mDefSpre.edit();
			edit.putString("adsUrl", mAdsUrl);
			edit.commit();
		}
	}

	class AdvertisementCallBack extends MyHttpCallback {
		@Override
		public void onSuccess(String result) {
			JSONObject resultObj = JSON.parseObject(result);
			// A status other than 1 changes nothing, leaving the default exit in place.
			if (resultObj.getIntValue("status") == 1) {
				// 防止异常问题
				String dataStr = resultObj.getString("data");
				if (StringUtils.isEmpty(dataStr) || "{}".equals(dataStr)) {
					endTime = System.currentTimeMillis();
					long delta = endTime - startTime;
					if (delta < WAIT_TIME) {
						mHandler.removeMessages(ENTER_MAIN_ACT);
						mHandler.sendEmptyMessageDelayed(PLAY_ADS, WAIT_TIME - delta);
					}
					return;
				}
				JSONObject dataObj = resultObj.getJSONObject("data");
				// showTime becomes the countdown length in seconds used by startTimeCount.
				mAdsTime = dataObj.getIntValue("showTime");
				JSONArray picArray = dataObj.getJSONArray("picInfo");
				// With no picture list there is no ad, and the default exit stays queued.
				if (StringUtils.isEmpty(picArray) || picArray.size() < 1) {
					return;
				}
				mAdsUrl = picArray.getString(0) + "";
				if (StringUtils.isEmpty(mAdsUrl)) {
					endTime = System.currentTimeMillis();
					long delta = endTime - startTime;
					if (delta < WAIT_TIME) {
						mHandler.removeMessages(ENTER_MAIN_ACT);
						mHandler.sendEmptyMessageDelayed(PLAY_ADS, WAIT_TIME - delta);
					}
					return;
				}
				HashCodeFileNameGenerator hashCode = new HashCodeFileNameGenerator();
				String generate = hashCode.generate(mAdsUrl);
				File file = new File(App.cachePath, generate);
				// A cached copy named by the URL's hash is decoded directly, which skips the
				// download.
				if (file.exists()) {
					mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					endTime = System.currentTimeMillis();
					long delta = endTime - startTime;
					if (delta < WAIT_TIME) {
						mHandler.removeMessages(ENTER_MAIN_ACT);
						mHandler.sendEmptyMessageDelayed(PLAY_ADS, WAIT_TIME - delta);
					}
				} else {
					new DownLoadImageTask().execute(mAdsUrl);
				}
			}
		}

		@Override
		public void onFailure(Throwable e) {
			// On network failure the last ad URL saved by saveAdsImageToLocal is reused, but only
			// if its cached file still exists; otherwise the default exit proceeds.
			mAdsUrl = mDefSpre.getString("adsUrl", "");
			if (!StringUtils.isEmpty(mAdsUrl)) {
				HashCodeFileNameGenerator hashCode = new HashCodeFileNameGenerator();
				String generate = hashCode.generate(mAdsUrl);
				File file = new File(App.cachePath, generate);
				if (file.exists()) {
					mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					endTime = System.currentTimeMillis();
					long delta = endTime - startTime;
					if (delta < WAIT_TIME) {
						mHandler.removeMessages(ENTER_MAIN_ACT);
						mHandler.sendEmptyMessageDelayed(PLAY_ADS, WAIT_TIME - delta);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_enter) {
			// Skipping the ad clears queued countdown updates and stops the timer, so it stops
			// posting messages, then enters the main screen at once.
			mHandler.removeMessages(SUB_TIME);
			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			mHandler.sendEmptyMessage(ENTER_MAIN_ACT);
		}
	}

	private static final int MSG_SET_TAGS = 1001;
	private static final int MSG_SET_ALIAS = 1002;

	private void setAlias(String alias) {
		aliasTagHandler.sendMessage(aliasTagHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}

	private void setTag(String tag) {
		// ","隔开的多个 转换成 Set
		String[] sArray = tag.split(",");
		Set<String> tagSet = new LinkedHashSet<String>();
		for (String sTagItme : sArray) {
			tagSet.add(sTagItme);
		}
		aliasTagHandler.sendMessage(aliasTagHandler.obtainMessage(MSG_SET_TAGS, tagSet));
	}

	private final Handler aliasTagHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case MSG_SET_ALIAS:
				// Alias and tags are sent in separate calls, each with its own callback, so each
				// can be retried on its own.
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;

			case MSG_SET_TAGS:
				JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
				break;

			default:
			}
		}
	};

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// Code 6002 re-queues the same alias through the handler; any other code is ignored.
			switch (code) {
			case 6002:
				// 超时，重新设置别名
				aliasTagHandler.sendMessage(aliasTagHandler.obtainMessage(MSG_SET_ALIAS, alias));
				break;

			default:
			}
		}

	};

	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			Log.i("jp", "mTagsCallback code" + code);
			switch (code) {
			case 6002:
				// 超时，重新设置标签
				aliasTagHandler.sendMessage(aliasTagHandler.obtainMessage(MSG_SET_TAGS, tags));
				break;

			default:
			}
		}

	};
}
