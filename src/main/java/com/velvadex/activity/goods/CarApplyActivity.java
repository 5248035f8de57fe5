/*
 * Shows which car models a product fits. onCreate reads the goodsId extra, initView binds the list
 * adapter to an empty mDatas list, and getCarApply fetches the models for that id.
 * CarApplyCallBack shows a loading dialog while the GET runs, then either fills mDatas through
 * parseDataArray or switches to the ll_common_car panel when the server returns no data.
 */
package com.velvadex.activity.goods;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.adapter.list.ApplyCarListViewAdapter;
import com.velvadex.utils.LoginUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.Utils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.Titlebar;

import java.util.ArrayList;
import java.util.List;

public class CarApplyActivity extends BaseActivity{
	
	private Titlebar mTitlebar;
	private ListView lv_apply_car;//适用车型列表
	private LinearLayout ll_common_car;//不分车型
	private List<String> mDatas;
	private ApplyCarListViewAdapter mAdapter;
	
	private String mGoodsId;//商品ID
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_apply_car);
		mHttp = new MyHttpUtils(this);
		mGoodsId = getIntent().getStringExtra("goodsId");
		
		// initView runs before getCarApply so that mDatas and mAdapter exist when the response is
		// handled, since parseDataArray writes into the list the adapter holds.
		initView();
		getCarApply();
	}
	
	private void getCarApply(){
		// With no goodsId no request is sent and the list stays empty.
		if(!StringUtils.isEmpty(mGoodsId)){
			mHttp.doGet(URLConstants.CAR_APPLY+"?goodsId="+mGoodsId, new CarApplyCallBack());
		}
	}
	
	/**
	 * Set in onStart and dismissed on success or failure of the same request.
	 */
	private CustomDialog mLoadingDailog = null;
	class CarApplyCallBack extends MyHttpCallback{
		
		@Override
		public void onStart() {
			mLoadingDailog = CustomDialog.createDialog(CarApplyActivity.this,true, "正在加载..");
			mLoadingDailog.show();
		}
		
		@Override
		public void onSuccess(String result) {
			if(mLoadingDailog!=null)
				mLoadingDailog.dismiss();
			JSONObject resultObj = JSON.parseObject(result);
			int status = resultObj.getIntValue("status");
			String msg = resultObj.getString("msg");
			if (!StringUtils.isEmpty(resultObj)) {
				if (status == 1) {
					String data = resultObj.getString("data");
					// An empty data field shows the ll_common_car panel in place of the list.
					if(!StringUtils.isEmpty(data)){
						parseDataArray(data);
					}else{
						ll_common_car.setVisibility(View.VISIBLE);
						lv_apply_car.setVisibility(View.GONE);
					}
				}else if(status == 42170 || status == 42171
						|| status == 42172 || status == 42173){
					// 登录状态失效，需重新登录
					LoginUtils.loginAgain(CarApplyActivity.this, true);
				}else {
					// Any other status shows the server's msg text as a toast.
					Utils.toast(CarApplyActivity.this, msg);
				}
			}
		}
		
		@Override
		public void onFailure(Throwable e) {
			if(mLoadingDailog!=null)
				mLoadingDailog.dismiss();
		}
	}

	private void parseDataArray(String dataArray) {
		// The list is cleared first so a repeated response replaces the old models instead of
		// appending to them.
		mDatas.clear();
		if (!StringUtils.isEmpty(dataArray)) {
			JSONArray dataArr = JSONObject.parseArray(dataArray);
			if (!StringUtils.isEmpty(dataArr)) {
				for (int i = 0; i < dataArr.size(); i++) {
					// Each array element is read as a string, so for ["A","B"] mDatas becomes A, B
					// in that order.
					String carApplyItem = "" + dataArr.getString(i);
					mDatas.add(carApplyItem);
				}
				ll_common_car.setVisibility(View.GONE);
				lv_apply_car.setVisibility(View.VISIBLE);
				// The adapter shares mDatas, so notifyDataSetChanged is enough to redraw the rows.
				mAdapter.notifyDataSetChanged();
			}else{
				ll_common_car.setVisibility(View.VISIBLE);
				lv_apply_car.setVisibility(View.GONE);
			}
		}
	}
	
	private void initView(){
		lv_apply_car = (ListView) findViewById(R.id.lv_apply_car);
		ll_common_car = (LinearLayout) findViewById(R.id.ll_common_car);
		mTitlebar = (Titlebar) findViewById(R.id.titlebar);
		mTitlebar.setTitle("适用车型");
		mDatas = new ArrayList<String>();
		mAdapter = new ApplyCarListViewAdapter(this, mDatas);
		lv_apply_car.setAdapter(mAdapter);
	}
}
