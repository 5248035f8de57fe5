/*
 * Shows the signed-in user's account details and lets them be edited and sent to the server.
 * onCreate finds the views, locks them, then fills them from the launching intent (company, city
 * label, region ids), from the "userinfo" preferences (cellphone) and from the UserInfo singleton
 * (real name, email). The tv_edit button works in two steps: the first tap unlocks the fields, the
 * second posts them through commitUserInfo. UpdateUserInfoCallBack then shows and dismisses a
 * loading dialog, and on success locks the fields again. onActivityResult can replace the region
 * ids that the next submit sends.
 */
package com.velvadex.activity.personal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.LoginUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.Utils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CircleImageView;
import com.velvadex.view.CustomDialog;

import org.xutils.http.RequestParams;

public class PersonalEditActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Read only for the stored cellphone number.
	 */
	private SharedPreferences mSp;
	private TextView tv_edit, titlebar_tv_title, tv_edit_city;
	private EditText et_edit_phone, et_real_name, et_company_name, et_user_name,
			et_email;
	private FrameLayout titlebar_fl_back;
	private final int REQUEST_SELECT_AREA = 1;
	/**
	 * The region ids have no input field of their own, yet commitUserInfo sends them, so they are
	 * kept here; initData overwrites them with the intent extras.
	 */
	private String companyName = "", cityName = "", provinceId = "",
			cityId = "", districtId = "";
	private CircleImageView iv_head;
	/**
	 * Built on the first submit and reused for later ones.
	 */
	private CustomDialog mLoadingDailog = null;
	/**
	 * False means read-only mode with the is_edit label; true means edit mode, where the next tap
	 * on tv_edit submits.
	 */
	private boolean isEdit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_edit);
		// mHttp must be set before commitUserInfo posts through it.
		mHttp = new MyHttpUtils(this);
		mSp = getSharedPreferences("userinfo", MODE_PRIVATE);
		// initView must run first, because initData writes into the views it looks up.
		initView();
		initData();

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		companyName = intent.getStringExtra("companyName");
		cityName = intent.getStringExtra("cityName");
		provinceId = intent.getStringExtra("provinceId");
		cityId = intent.getStringExtra("cityId");
		districtId = intent.getStringExtra("districtId");
		et_company_name.setText(companyName);
		tv_edit_city.setText(cityName);
		// An empty default leaves the phone field untouched when nothing is stored.
		String cellphone = mSp.getString("cellphone", "");
		if (!StringUtils.isEmpty(cellphone)) {
			et_edit_phone.setText(cellphone);
		}

		String real_name = UserInfo.getInstance().getReal_name();
		if (!StringUtils.isEmpty(real_name)) {
			et_real_name.setText(real_name);
		}

		String email = UserInfo.getInstance().getEmail();
		if (!StringUtils.isEmpty(email)) {
			et_email.setText(email);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		titlebar_fl_back = (FrameLayout) findViewById(R.id.titlebar_fl_back);
		titlebar_tv_title = (TextView) findViewById(R.id.titlebar_tv_title);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		titlebar_tv_title.setText("我的账户");
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		et_edit_phone = (EditText) findViewById(R.id.et_edit_phone);
		et_real_name = (EditText) findViewById(R.id.et_real_name);
		et_company_name = (EditText) findViewById(R.id.et_company_name);
		tv_edit_city = (TextView) findViewById(R.id.tv_edit_city);
		et_email = (EditText) findViewById(R.id.et_email);

		titlebar_fl_back.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		tv_edit_city.setOnClickListener(this);
		// The phone field is never focusable, so a click on it only shows a toast.
		et_edit_phone.setOnClickListener(this);
		setClickable(false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_fl_back:
			finish();
			break;
		case R.id.tv_edit:
			// The first tap only unlocks the fields; the submit happens on the next tap.
			if (isEdit) {
				commitUserInfo();
			} else {
				setClickable(true);// 可编辑
				tv_edit.setText(getString(R.string.is_commit2));
				// isEdit is always false in this branch, so it becomes true.
				isEdit = isEdit ? false : true;
			}

			break;
		case R.id.et_edit_phone:
			Utils.toast(PersonalEditActivity.this, "暂不支持更改手机号码");
			break;
		case R.id.tv_edit_city:
			Utils.toast(PersonalEditActivity.this, "审核成功后，区域无法修改");
			break;

		default:
			break;
		}

	}

	private void setClickable(boolean is) {
		// 设置可编辑或不可编辑
		et_real_name.setEnabled(is);
		et_company_name.setEnabled(is);
		et_email.setEnabled(is);
		et_edit_phone.setEnabled(is);
		// This runs in both modes, so even when enabled the phone field can be clicked but not
		// typed into.
		et_edit_phone.setFocusable(false);
		tv_edit_city.setEnabled(is);
	}

	/**
	 * 更新用户资料接口
	 */
	private void commitUserInfo() {
		// The local companyName shadows the field, so the field keeps the value from the intent.
		String realName = et_real_name.getText().toString().trim();
		String companyName = et_company_name.getText().toString().trim();
		String email = et_email.getText().toString().trim();
		String url = URLConstants.USER_INFO_UPDATE;

		RequestParams params = new RequestParams();
		// Alongside the typed values, the request sends the user id from UserInfo and the region
		// ids held in the fields.
		params.addBodyParameter("userId", UserInfo.getInstance().getUserId());
		params.addBodyParameter("companyName", companyName);
		params.addBodyParameter("provinceId", provinceId);
		params.addBodyParameter("cityId", cityId);
		params.addBodyParameter("districtId", districtId);
		params.addBodyParameter("trueName", realName);
		params.addBodyParameter("email", email);

		mHttp.doPost(url, params, new UpdateUserInfoCallBack());

	}

	class UpdateUserInfoCallBack extends MyHttpCallback {
		@Override
		public void onStart() {
			if (mLoadingDailog == null) {
				mLoadingDailog = CustomDialog.createDialog(
						PersonalEditActivity.this, true, "正在提交...");
			}
			mLoadingDailog.show();
		}

		@Override
		public void onSuccess(String result) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}

			// getIntValue gives 0 when "status" is missing, which falls through to the final
			// branch and shows msg.
			JSONObject object = JSON.parseObject(result);
			int status = object.getIntValue("status");
			String msg = object.getString("msg");
			if (status == 1) {
				Utils.toast(PersonalEditActivity.this, "修改成功");
				setClickable(false);// 不可编辑
				tv_edit.setText(getString(R.string.is_edit));
				// isEdit is true here, so it flips back to false, the read-only state.
				isEdit = isEdit ? false : true;

			} else if (status == 42170 || status == 42171 || status == 42172
					|| status == 42173) {
				// These four status values send the user to log in again instead of showing msg.
				LoginUtils.loginAgain(PersonalEditActivity.this, true);
			} else {
				Utils.toast(PersonalEditActivity.this, msg);
			}
		}

		@Override
		public void onFailure(Throwable e) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			Utils.toast(PersonalEditActivity.this, "修改失败，请重试！");
			// isEdit stays true, so the next tap on tv_edit submits again.
			tv_edit.setText(getString(R.string.is_commit2));
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply for this request changes anything: the city label and the three
		// ids that the next submit will send.
		if (requestCode == REQUEST_SELECT_AREA) {
			if (resultCode == RESULT_OK) {
				String area = data.getStringExtra("area");
				provinceId = data.getStringExtra("provinceId");
				cityId = data.getStringExtra("cityId");
				districtId = data.getStringExtra("districtId");
				tv_edit_city.setText(area);
			}
		}
	}
}
