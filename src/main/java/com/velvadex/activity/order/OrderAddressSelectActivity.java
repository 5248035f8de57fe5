/*
 * Lets the user pick a shipping address for an order. onCreate reads the preselected "addr_id"
 * extra, binds the adapter and fetches the user's address list, and GetAddrDataCallBack refills
 * mDatas and flags the row matching addr_id as default. Tapping a row posts that address as the
 * new default. On server status "1", DefaultAddressCallBack hands the chosen bean and the server
 * data back to the caller and finishes. Both callbacks share mLoadingDailog, which onStart creates
 * and success, failure or onDestroy dismisses.
 */
package com.velvadex.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.address.AddressAddActivity;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.adapter.list.OrderAddrSelectAdapter;
import com.velvadex.adapter.list.OrderAddrSelectAdapter.IOrderAddressListener;
import com.velvadex.bean.AddressBean;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.Titlebar;

import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class OrderAddressSelectActivity extends BaseActivity implements
		OnClickListener, IOrderAddressListener {

	/**
	 * Request codes that tell apart the two ways AddressAddActivity is opened: from the add button
	 * or from a row's edit action.
	 */
	private final int REQUEST_ADD_ADDR = 1;
	private final int REQUEST_EDIT_ADDR = 2;

	private ListView listview;
	/**
	 * The adapter holds this same list instance, so it is cleared and refilled in place rather
	 * than replaced, and every change must be followed by notifyDataSetChanged.
	 */
	private List<AddressBean> mDatas;
	private OrderAddrSelectAdapter mAdapter;
	private Button btn_add_addr;
	private Titlebar mTitleBar;
	/**
	 * Starts as the "addr_id" intent extra and is overwritten with the tapped row's id before the
	 * default-address request is sent.
	 */
	private String addr_id;
	private AddressBean mAddressBean;

	/**
	 * Each callback's onStart replaces this with a new dialog, so onDestroy dismisses only the
	 * most recently created one.
	 */
	private CustomDialog mLoadingDailog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_addr_sel);
		mHttp = new MyHttpUtils(this);

		// initData must run first because initView hands mAdapter, which initData creates, to the
		// ListView.
		initData();
		initView();
		// The user id is appended straight to the URL path rather than sent as a parameter.
		mHttp.doGet(URLConstants.ADDRESS_LIST + UserInfo.getInstance().getUserId(), new GetAddrDataCallBack());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLoadingDailog != null) {
			mLoadingDailog.dismiss();
		}
	}

	private void initData() {

		addr_id = getIntent().getStringExtra("addr_id");
		mDatas = new ArrayList<AddressBean>();
		mAdapter = new OrderAddrSelectAdapter(mContext, mDatas);
		mAdapter.setListener(this);

	}

	private void initView() {

		mTitleBar = (Titlebar) findViewById(R.id.titlebar);
		mTitleBar.setTitle("收货地址");
		listview = (ListView) findViewById(R.id.listview);
		btn_add_addr = (Button) findViewById(R.id.btn_add_addr);
		btn_add_addr.setOnClickListener(this);
		listview.setAdapter(mAdapter);

	}

	// Results from the address editor are intentionally ignored.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_addr: {
			Intent intent = new Intent(mContext, AddressAddActivity.class);
			startActivityForResult(intent, REQUEST_ADD_ADDR);
			break;
		}

		default:
			break;
		}

	}

	class GetAddrDataCallBack extends MyHttpCallback {

		@Override
		public void onStart() {
			mLoadingDailog = CustomDialog.createDialog(
					OrderAddressSelectActivity.this, true, "正在加载...");
			mLoadingDailog.show();
		}

		@Override
		public void onSuccess(String result) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			JSONObject jsonObj = JSON.parseObject(result);
			String msgTip = jsonObj.getString("msg");

			// Only status "1" counts as success; any other status shows the server's "msg" as a
			// toast and leaves the list unchanged.
			if (jsonObj.getString("status").equals("1")) {
				String data_str = jsonObj.getString("data");
				// An empty data string keeps whatever rows were already shown.
				if (!StringUtils.isEmpty(data_str)) {
					List<AddressBean> list = JSON.parseArray(data_str,
							AddressBean.class);
					// For example, with addr_id "7" and returned ids 5, 7 and 9, only the second
					// bean gets "1" and the others get "0", overriding the default flags the
					// server sent.
					mDatas.clear();
					mDatas.addAll(list);
					// Mark only the currently selected address as default
					for (AddressBean bean : mDatas) {
						if (addr_id.equals(bean.getAddressId())){
							bean.setIsDefault("1");
						}
						else{
							bean.setIsDefault("0");
						}
					}
					mAdapter.notifyDataSetChanged();
				}

			} else {
				ToastUtils.shortToast(mContext, msgTip);
			}
		}

		@Override
		public void onFailure(Throwable e) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
		}

	}

	@Override
	public void onSelectAddress(int pos) {
		// Tapping a row records the choice and makes it the default address. mAddressBean stays
		// null until a row is tapped and is what DefaultAddressCallBack returns.
		addr_id = mDatas.get(pos).getAddressId();
		mAddressBean = mDatas.get(pos);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", UserInfo.getInstance().getUserId());
		params.addBodyParameter("addressId", addr_id);
		mHttp.doPost(URLConstants.ADDRESS_DEFAULT, params, new DefaultAddressCallBack());
	}

	class DefaultAddressCallBack extends MyHttpCallback {

		@Override
		public void onStart() {
			mLoadingDailog = CustomDialog.createDialog(
					OrderAddressSelectActivity.this, true, "正在设置...");
			mLoadingDailog.show();
		}

		@Override
		public void onSuccess(String result) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			String status = JSON.parseObject(result).getString("status");
			String msgStr = JSON.parseObject(result).getString("msg");
			// On success the caller receives the selected bean under "addrBean" and the raw "data"
			// string under "result".
			if (status.equals("1")) {
				String datas = JSON.parseObject(result).getString("data");
				ToastUtils.shortToast(mContext, "设置成功");
				Intent intent = new Intent();
				intent.putExtra("addrBean", mAddressBean);
				intent.putExtra("result", datas);
				// RESULT_OK plus this intent reaches the screen that started this activity once
				// finish runs.
				setResult(RESULT_OK, intent);
				((Activity) mContext).finish();
			} else {
				ToastUtils.shortToast(mContext, msgStr);
			}
		}

		@Override
		public void onFailure(Throwable e) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
		}

	}

	@Override
	public void onEditAddress(int pos) {
		Intent intent = new Intent(mContext, AddressAddActivity.class);
		// Passing the row's bean with isEdit true opens the editor prefilled for that address
		// instead of a blank form.
		intent.putExtra("bean", mDatas.get(pos));
		intent.putExtra("isEdit", true);
		startActivityForResult(intent, REQUEST_EDIT_ADDR);
	}

}
