/*
 * Runs the forgot-password screen, where the user enters a phone number, requests an SMS code,
 * types a new password twice and posts everything to the server. Each text watcher calls
 * isCanCommitClick on every edit, so the submit button reflects the current field contents. A
 * successful code response sets isGetCode and starts a 60-second Timer countdown on the code
 * button. A successful reset stores the phone in the "userinfo" preferences and opens
 * LoginActivity. Both requests reuse the params field and the single loading-dialog field.
 */
package com.velvadex.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.Utils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.Titlebar;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.http.RequestParams;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
	private Button btnGetAuthCode; // 获取验证码按钮
	private Button btnCommit; // 提交

	private EditText etAuthCode; // 验证码
	private EditText etRigisterPhone; // 手机号

	private EditText etNewPwd; // 新密码
	private EditText etCommitPwd; // 确认密码

	/**
	 * Written only after a successful reset, with the trimmed phone under "cellphone".
	 */
	private SharedPreferences mSp;

	/**
	 * Rebuilt before each request, so fields from the code request never leak into the reset
	 * request.
	 */
	private RequestParams params;

	private Titlebar mTitleBar;

	/**
	 * Both callbacks assign this one field in onStart and dismiss it on success or failure.
	 */
	private CustomDialog mLoadingDailog = null;

	/**
	 * Only set to true, after a code response with status "1"; nothing here sets it back to false,
	 * so a later edit of the phone keeps it true.
	 */
	private boolean isGetCode = false;
	/**
	 * Seconds left on the countdown; startCount resets it to 60 and each timer tick decrements it.
	 */
	private int count = 60;

	private Timer timer;
	private TimerTask timerTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_forget_pwd);
		mHttp = new MyHttpUtils(this);
		mSp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		params = new RequestParams();
		initView();
	}

	private void initView() {
		mTitleBar = (Titlebar) findViewById(R.id.titlebar);
		mTitleBar.setTitle("找回密码");
		etAuthCode = (EditText) findViewById(R.id.et_auth_code);
		etRigisterPhone = (EditText) findViewById(R.id.et_register_phone1);

		etNewPwd = (EditText) findViewById(R.id.et_new_pwd);
		etCommitPwd = (EditText) findViewById(R.id.et_commit_pwd);

		btnGetAuthCode = (Button) findViewById(R.id.btn_get_auth_code);
		btnCommit = (Button) findViewById(R.id.btn_commit);

		btnGetAuthCode.setOnClickListener(this);
		btnCommit.setOnClickListener(this);

		/**
		 * 手机号
		 */
		etRigisterPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The code button is enabled only while the text passes isPhone; during a
				// countdown the next tick disables it again.
				if (StringUtils.isPhone(s.toString())) {
					btnGetAuthCode.setBackgroundResource(R.drawable.btn_get_auto_code_bg);
					btnGetAuthCode.setEnabled(true);
				} else {
					btnGetAuthCode.setBackgroundResource(R.drawable.btn_code_count_bg_shape);
					btnGetAuthCode.setEnabled(false);
				}
				isCanCommitClick();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});


		/**验证码*/
		etAuthCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				isCanCommitClick();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		/**新密码*/
		etNewPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				isCanCommitClick();
				// Only warns past 16 characters; the field still accepts the text, and
				// findPassword rejects it on submit.
				if(s.toString().length()>16){
					Utils.toast(ForgetPwdActivity.this, "密码为6到16位字符");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		etCommitPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				isCanCommitClick();
				if(s.toString().length()>16){
					Utils.toast(ForgetPwdActivity.this, "密码为6到16位字符");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Enables submit only if the phone is valid, the trimmed code is exactly 6 characters, both
	 * untrimmed passwords have at least 6 characters and a code has been obtained. For example, a
	 * 5-character code such as "12345" keeps it disabled. The 16-character limit and the match
	 * check are left to findPassword.
	 */
	private boolean isCanCommitClick() {
		boolean canClick = true;
		String phoneStr = etRigisterPhone.getText().toString().trim();
		String codeStr = etAuthCode.getText().toString().trim();
		String newPwd = etNewPwd.getText().toString();
		String commitPwd = etCommitPwd.getText().toString();
		if (StringUtils.isNull(phoneStr) || StringUtils.isNull(codeStr)
				|| StringUtils.isNull(newPwd)

				|| StringUtils.isNull(commitPwd)

				|| !StringUtils.isPhone(phoneStr)
				|| codeStr.length() != 6
				|| newPwd.length() < 6
				|| commitPwd.length() < 6 || !isGetCode)
		{
			canClick = false;
		}

		if (canClick) {
			btnCommit.setBackgroundResource(R.drawable.btn_login_bg);
			btnCommit.setEnabled(true);
		} else {
			btnCommit.setBackgroundResource(R.drawable.btn_code_count_bg_shape);
			btnCommit.setEnabled(false);
		}
		return canClick;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_auth_code: // 获取验证码
			getCode();
			break;
		case R.id.btn_commit: // 点击提交
			findPassword();
			break;

		default:
			break;
		}
	}

	// 提交
	private void findPassword() {
		String newPwd = etNewPwd.getText().toString();
		String commitPwd = etCommitPwd.getText().toString();
		String phoneStr = etRigisterPhone.getText().toString().trim();
		String codeStr=etAuthCode.getText().toString().trim();
		// Checks run in order and stop at the first failure, so only one message shows. New
		// "abcdef" with confirm "abcdefg" passes both length checks, then fails the equality
		// check.
		if (newPwd.length() > 16) {
			Utils.toast(this, "密码为6到16位字符");
		} else if (commitPwd.length() > 16) {
			Utils.toast(this, "确认密码为6到16位字符");
		} else if (!newPwd.equals(commitPwd)) {
			Utils.toast(this, "两次密码不一致");
		} else {
			params = new RequestParams();
			params.addBodyParameter("cellphone", phoneStr);
			params.addBodyParameter("password", newPwd);
			params.addBodyParameter("confirmPassword", commitPwd);
			params.addBodyParameter("smsCode", codeStr);

			// The server compares smsCode; the client only checks that it has 6 characters.
			mHttp.doPost(URLConstants.FIND_PASSWORD, params,
					new FindPasswordCallBack());
		}
	}

	// 获取验证码
	private void getCode() {
		String phoneNum = etRigisterPhone.getText().toString().trim();
		params = new RequestParams();
		params.addBodyParameter("cellphone", phoneNum);
		// Sends smsType "findpwd" together with the phone number.
		params.addBodyParameter("smsType", "findpwd");
		mHttp.doPost(URLConstants.GET_CODE_URL, params,
				new GetAuthCodeCallBack());
	}

	class FindPasswordCallBack extends MyHttpCallback {
		@Override
		public void onStart() {
			mLoadingDailog = CustomDialog.createDialog(ForgetPwdActivity.this,
					true, "正在提交...");
			mLoadingDailog.show();
		}

		@Override
		public void onSuccess(String result) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			JSONObject object = JSON.parseObject(result);
			String msg_str = object.getString("msg");
			String status = object.getString("status");
			// Status is compared as the string "1"; any other value shows the server's msg
			// instead.
			if (status.equals("1")) {
				SharedPreferences.Editor edit = mSp.edit();
				edit.putString("cellphone", etRigisterPhone.getText().toString()
						.trim());
				// Saved before starting LoginActivity; finish() takes this screen off the back
				// stack.
				edit.commit();
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("isFromDetail", false);
				startActivity(intent);
				finish();
			} else {
				Utils.toast(ForgetPwdActivity.this, msg_str);
			}
		}

		@Override
		public void onFailure(Throwable e) {
			// On failure the dialog is closed, but no message is shown and the countdown does not
			// start.
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
		}
	}

	class GetAuthCodeCallBack extends MyHttpCallback {
		@Override
		public void onStart() {
			mLoadingDailog = CustomDialog.createDialog(ForgetPwdActivity.this,
					true, "获取验证码...");
			mLoadingDailog.show();
		}

		@Override
		public void onSuccess(String result) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			JSONObject object = JSON.parseObject(result);
			String msg_str = object.getString("msg");
			String status = object.getString("status");
			// The server message is toasted whatever the status.
			ToastUtils.shortToast(ForgetPwdActivity.this, msg_str);
			if (status.equals("1")) {
				// isGetCode must be set before isCanCommitClick, so submit can enable at once when
				// the other fields are already valid.
				isGetCode = true;
				isCanCommitClick();
				startCount();
			}
		}

		@Override
		public void onFailure(Throwable e) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
		}
	}

	/**
	 * 开始计时
	 */
	public void startCount() {
		count = 60;
		// Cancels any earlier countdown, so a repeat success never runs two tasks decrementing the
		// same count.
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// First run is immediate with count 60 and shows "(60)"; one second later it shows
				// "(59)", and so on down to "(1)". The run at 0 restores the label and cancels the
				// task.
				if (count > 0) {
					final String tipStr = "(" + count + ")"
							+ getString(R.string.is_get_code_again);

					// TimerTask runs on the Timer's background thread, so view changes are posted
					// to the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							btnGetAuthCode.setText(tipStr);
							btnGetAuthCode.setBackgroundResource(R.drawable.btn_code_count_bg_shape);
							btnGetAuthCode.setEnabled(false);
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							btnGetAuthCode.setText(getString(R.string.is_get_auth_code_again));
							// Re-checks the phone at the end, so an invalid number keeps the
							// button disabled after the countdown.
							boolean isPhone = StringUtils.isPhone(etRigisterPhone.getText().toString());
							btnGetAuthCode.setBackgroundResource(isPhone ? R.drawable.btn_get_auto_code_bg
									: R.drawable.btn_code_count_bg_shape);
							btnGetAuthCode.setEnabled(isPhone);
						}
					});
					cancel();
				}
				count--;
			}
		};

		// Zero delay and a 1000 ms period.
		timer.schedule(timerTask, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so no pending task updates views after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
}
