/*
 * Settings screen with about, feedback, version check, cache clearing and logout entries. A
 * version check sends one GET at a time, guarded by isChecking; GetVersionCallBack parses the
 * reply into the server-version fields, and checkVersion then compares them with the installed
 * version name. Cache clearing asks for confirmation, then empties cache files and four cached
 * category and brand tables. Logout posts the user id, but LogoutCallBack clears the saved login
 * and the UserInfo singleton and sends refresh broadcasts as soon as the request starts, without
 * waiting for the response.
 */
package com.velvadex.activity.more;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.App;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.bean.BrandBean;
import com.velvadex.bean.BrandItem;
import com.velvadex.bean.CategoryBean;
import com.velvadex.bean.CategoryItem;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.DialogUtils;
import com.velvadex.utils.FileUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.Utils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.Titlebar;
import com.velvadex.view.VersionPopupWindow;
import com.umeng.analytics.MobclickAgent;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

/**
 * 设置页面
 * 
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_about, rl_version, rl_clear_cache, rl_suggest;
	private ToggleButton tbOpenMsg, tbOpenTest;
	private TextView tv_version, tv_cache_size;
	private VersionPopupWindow mpopupWindow;
	/**
	 * Update notes and download link from the last version reply, passed to VersionPopupWindow.
	 */
	private String contentStr, linkStr;
	private View rootview;//popup显示的依附视图
	private String serverVersion, localVersion;//服务端版本号、当前app版本号
	private CustomDialog mLoadingDailog = null;
	private SharedPreferences mSp;
	private DbManager mDb;
	private Dialog mDialog;
	/**
	 * True from sending a version request until its success or failure callback, so repeated taps
	 * don't start parallel checks.
	 */
	private boolean isChecking = false;
	/**
	 * Force-update flag from the server, passed to the popup as is; 0 when the field is missing.
	 */
	private int isForceUpdate = 0;
	private Button btn_logout;
	private Titlebar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting);
		mHttp = new MyHttpUtils(this);
		mDb = App.getInstance().getDbManager();
		// Preferences file that holds the login state; logout overwrites its keys.
		mSp = getSharedPreferences("userinfo", MODE_PRIVATE);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so the button reflects a login or logout made on another
		// screen.
		if (UserInfo.getInstance().isLogin()) {
			btn_logout.setVisibility(View.VISIBLE);
		} else {
			btn_logout.setVisibility(View.GONE);
		}
	}

	private void initView() {
		rootview = findViewById(R.id.rootview);
		mTitleBar = (Titlebar) findViewById(R.id.titlebar);
		mTitleBar.setTitle("设置");
		rl_suggest = (RelativeLayout) findViewById(R.id.rl_suggest);
		tbOpenMsg = (ToggleButton) findViewById(R.id.tb_open_msg);
		tbOpenTest = (ToggleButton) findViewById(R.id.tb_open_test);
		rl_version = (RelativeLayout) findViewById(R.id.rl_version);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		tv_version = (TextView) findViewById(R.id.tv_version);
		rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
		btn_logout = (Button) findViewById(R.id.btn_logout);
		tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);

		rl_clear_cache.setOnClickListener(this);
		rl_version.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		rl_suggest.setOnClickListener(this);
		rl_about.setOnClickListener(this);

		String versionName = getVersionName();
		tv_version.setText("检查新版本" + "(" + versionName + ")");
		// Shown if computing the cache size throws.
		String cacheSize = "0K";
		try {
			cacheSize = FileUtils.getTotalCacheSize(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_cache_size.setText(cacheSize);
		tbOpenMsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_about:
			Intent intent = new Intent(mContext, AboutActivity.class);//关于
			startActivity(intent);
			break;
		case R.id.rl_suggest:
			Intent intent2 = new Intent(mContext, LeaveMessageActivity.class);//意见反馈
			startActivity(intent2);
			break;
		case R.id.rl_version://版本更新
			if (!isChecking) {
				isChecking = true;
				mHttp.doGet(URLConstants.VERSION_UPDATE, new GetVersionCallBack());
			}
			break;
		case R.id.rl_clear_cache://清除缓存
			// The confirm listener clears files first and then the tables. A database error is
			// only logged, and the success toast still appears.
			mDialog = DialogUtils.getDeleteDialog(mContext, "确定清除缓存?", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//清除缓存
					FileUtils.clearAllCache(mContext);
					try {
						if (mDb != null) {
							mDb.delete(CategoryBean.class);
							mDb.delete(BrandBean.class);
							mDb.delete(CategoryItem.class);
							mDb.delete(BrandItem.class);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
					ToastUtils.shortToast(mContext, "清除成功");
					tv_cache_size.setText("0K");
					mDialog.dismiss();
				}
			});
			mDialog.show();
			break;

		case R.id.btn_logout:
			// With no user id nothing is sent and the screen stays open.
			if (!StringUtils.isEmpty(UserInfo.getInstance().getUserId())) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("userId", UserInfo.getInstance().getUserId());
				mHttp.doPost(URLConstants.LOGIN_OUT_URL, params, new LogoutCallBack());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Empties the stored credentials and nulls the UserInfo fields. It then broadcasts a
	 * view-change intent carrying the tab_me id, followed by a home refresh intent, and closes
	 * this screen.
	 */
	private void logout() {
		MobclickAgent.onProfileSignOff();
		SharedPreferences.Editor edit = mSp.edit();
		edit.putBoolean("isLogin", false);
		edit.putString("userName", "");
		edit.putString("password", "");
		edit.putString("user_id", "");
		edit.putString("appToken", "");
		// commit writes synchronously, so the cleared login is on disk before the broadcasts go
		// out.
		edit.commit();

		UserInfo.getInstance().setUserName(null);
		UserInfo.getInstance().setLogin(false);
		UserInfo.getInstance().setUserId(null);
		UserInfo.getInstance().setPassword(null);
		UserInfo.getInstance().setAppToken(null);

		//广播更新界面
		Intent intent = new Intent("com.qipeimall.activity.MainActivity.action.changeview");
		intent.putExtra("vid", R.id.tab_me);
		sendBroadcast(intent);
		sendBroadcast(new Intent("com.qipeimall.home.refresh"));
		finish();
	}

	/**
	 * Any difference between the two strings shows the update popup, even when the local version
	 * is newer. An empty value on either side ends the check with no message.
	 */
	public void checkVersion() {
		localVersion = getVersionName();
		if (StringUtils.isEmpty(localVersion) || StringUtils.isEmpty(serverVersion)) {
			return;
		}
		if (!localVersion.equals(serverVersion)) {
			mpopupWindow = new VersionPopupWindow(mContext, serverVersion, contentStr, linkStr, isForceUpdate);
			mpopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
		} else {
			ToastUtils.shortToast(mContext, "已经是最新版本");
		}
	}

	class GetVersionCallBack extends MyHttpCallback {
		@Override
		public void onStart() {
			mLoadingDailog = CustomDialog.createDialog(SettingActivity.this, true, "正在检查新版本...");
			mLoadingDailog.show();
		}

		@Override
		public void onSuccess(String result) {
			isChecking = false;
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			JSONObject object = JSON.parseObject(result);
			String status = object.getString("status");
			if ("1".equals(status)) {
				String dataStr = object.getString("data");
				if (!StringUtils.isEmpty(dataStr)) {
					JSONObject dataObj = JSON.parseObject(dataStr);
					// Appending "" turns a missing field into the text "null", which is not empty,
					// so checkVersion treats it as a different version.
					serverVersion = dataObj.getString("versionNo") + "";
					linkStr = dataObj.getString("link") + "";
					contentStr = dataObj.getString("updatedContent") + "";
					// getIntValue gives 0 when the field is absent.
					isForceUpdate = dataObj.getIntValue("isForceUpdate");
					checkVersion();
				}
			} else {
				Utils.toast(SettingActivity.this, "检查新版本失败");
			}
		}

		@Override
		public void onFailure(Throwable e) {
			// Resetting the flag lets the user retry after a network failure.
			isChecking = false;
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
		}
	}

	class LogoutCallBack extends MyHttpCallback {
		@Override
		public void onStart() {
			// Sign-out runs here, when the request starts, so local login state is cleared
			// whatever the server answers. The loading dialog is shown and dismissed within this
			// same call.
			mLoadingDailog = CustomDialog.createDialog(SettingActivity.this, true, "正在退出...");
			mLoadingDailog.show();
			logout();
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
		}

		/**
		 * Nothing is done with the reply because onStart has already signed out.
		 */
		@Override
		public void onSuccess(String result) {
		}

		@Override
		public void onFailure(Throwable e) {
		}
	}
}
