/*
 * Shows one expandable group per string passed in the intent's "jsonArray" extra, and fetches a
 * group's child rows when that group is first tapped. The request URL is the "url" extra with the
 * group's string appended. GetDataCallBack fills the one child list that all groups share, expands
 * the tapped group and collapses the one expanded before. mCurrentItemPos, mLastItemPos and
 * mIsGroupOpen are shared between the click handler and the callbacks, and the failure path rolls
 * them back. Tapping a child opens GoodsListActivity with a composed name and the child's carId.
 */
package com.velvadex.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.activity.goods.GoodsListActivity;
import com.velvadex.adapter.list.CarModelListAdapter2;
import com.velvadex.bean.CarModelChildItemBean;
import com.velvadex.bean.CarModelChildItemBean2;
import com.velvadex.utils.LoginUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.Titlebar;

import java.util.ArrayList;
import java.util.List;

public class CarModelActivity2 extends BaseActivity {
	private Titlebar mTitlebar;
	/**
	 * Raw group strings from the intent; initData turns each one into a group bean.
	 */
	private List<String> mDatasTemp;
	private List<CarModelChildItemBean> mDatas;
	/**
	 * A single child list shared by every group; it holds only the children of the group loaded
	 * most recently, and the adapter reads it for whichever group is expanded.
	 */
	private List<CarModelChildItemBean2> mChildDatas;
	private CarModelListAdapter2 mAdapter;
	private ExpandableListView mListView;
	private CustomDialog mLoadingDailog;
	private String mUrl = "";
	/**
	 * Group whose children are loaded or being requested; -1 until the first tap.
	 */
	private int mCurrentItemPos = -1;
	/**
	 * Group expanded by the last successful load; the next success collapses it, and a failure
	 * falls back to it.
	 */
	private int mLastItemPos = -1;
	private boolean mIsGroupOpen = false;// 是否伸展
	private String firstItemName = "";// 品牌名
	private String secondItemName = "";// 车系名
	private String displacement = "";// 排量

	private String searchUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_car_model2);
		mHttp = new MyHttpUtils(this);

		mDatasTemp = new ArrayList<String>();
		mDatas = new ArrayList<CarModelChildItemBean>();
		mChildDatas = new ArrayList<CarModelChildItemBean2>();

		mUrl = getIntent().getStringExtra("url");
		firstItemName = getIntent().getStringExtra("firstItemName");
		secondItemName = getIntent().getStringExtra("secondItemName");
		// Replaces the empty list created above; initData iterates it, so the "jsonArray" extra
		// must be present.
		mDatasTemp = getIntent().getStringArrayListExtra("jsonArray");

		initData();

		// Built before initView, because initView hands it to the list view.
		mAdapter = new CarModelListAdapter2(mContext, mDatas, mChildDatas);
		initView();
	}

	/**
	 * Each string becomes one collapsed group whose displacement is that string, in the same order
	 * as the extra.
	 */
	private void initData() {
		mDatas.clear();

		for (int i = 0; i < mDatasTemp.size(); i++) {
			CarModelChildItemBean bean = new CarModelChildItemBean();

			bean.setDisplacement(mDatasTemp.get(i));
			bean.setExpend(false);

			mDatas.add(bean);
		}
	}

	private void initView() {
		mTitlebar = (Titlebar) findViewById(R.id.titlebar);
		mTitlebar.setTitle(firstItemName + "-" + secondItemName);

		mListView = (ExpandableListView) findViewById(R.id.listview);

		mListView.setAdapter(mAdapter);
		mListView.setGroupIndicator(null);
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View view,
					int pos, long id) {

				if (mDatas.get(pos) instanceof CarModelChildItemBean) {
					// Clears every expanded flag first, so at most one group is marked expanded
					// after this handler.
					for (int i = 0; i < mDatas.size(); i++) {
						if (mDatas.get(i) instanceof CarModelChildItemBean) {
							mDatas.get(i).setExpend(false);
						}
					}

					// Tapping a different group requests its children; for example, with group 0
					// open, tapping group 3 marks 3 and fetches it, and the callback later expands
					// 3 and collapses 0.
					if (mCurrentItemPos != pos) {
						mDatas.get(pos).setExpend(true);
						mCurrentItemPos = pos;
						mIsGroupOpen = true;

						String url = mUrl
								+ mDatas
										.get(mCurrentItemPos)
										.getDisplacement();

						// Spaces in the appended string are encoded as %20, so "1.6 T" is sent as
						// "1.6%20T".
						mHttp.doGet(url.replace(" ", "%20"),
								new GetDataCallBack());
					} else {
						// Re-tapping the current group only toggles it without a new request,
						// because mChildDatas still holds that group's children.
						if (mIsGroupOpen) {
							mDatas.get(pos).setExpend(false);
							mListView.collapseGroup(mCurrentItemPos);
						} else {
							mDatas.get(pos).setExpend(true);
							mListView.expandGroup(mCurrentItemPos);
						}

						mIsGroupOpen = !mIsGroupOpen;
					}

					mAdapter.notifyDataSetChanged();
				}

				// Returning true stops ExpandableListView from expanding or collapsing on its own;
				// expansion is driven only here and in GetDataCallBack.
				return true;
			}
		});

		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent intent = new Intent();
				// The name joins brand, series, the current group's displacement and the child's
				// year, with spaces between. mCurrentItemPos is used because the shared child list
				// always belongs to that group.
				String name = firstItemName + " " + secondItemName + " "
						+ mDatas.get(mCurrentItemPos).getDisplacement();

				name += " " + mChildDatas.get(childPosition).getYear();
				intent.putExtra("name", name);
				intent.putExtra("cate_id", mChildDatas.get(childPosition)
						.getCarId());
				intent.putExtra("from", "car");
				intent.putExtra("goodsName", "");
				intent.setClass(mContext, GoodsListActivity.class);
				startActivity(intent);
				return true;
			}
		});
	}

	/**
	 * On a response whose "data" is a non-empty array, opens GoodsListActivity in search mode with
	 * the raw response and searchUrl, where "act=getLevelId" is replaced by "act=search".
	 */
	class GetChildDataCallBack extends MyHttpCallback {

		@Override
		public void onStart() {
			mLoadingDailog = CustomDialog.createDialog(
					CarModelActivity2.this, true, "正在加载...");
			mLoadingDailog.show();
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onSuccess(String result) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}

			JSONObject dataObj = JSON.parseObject(result);

			if (StringUtils.isEmpty(dataObj)) {
				return;
			}
			
			String dataStr;
			if (StringUtils.isEmpty(dataObj)) {
				ToastUtils.shortToast(mContext, "暂无此搜索结果");
				return;
			}else{
				dataStr = dataObj.getString("data");
				if(StringUtils.isEmpty(dataStr)){
					ToastUtils.shortToast(mContext, "暂无此搜索结果");
					return;
				}
				JSONArray dataArray = dataObj.getJSONArray("data");
				if(StringUtils.isEmpty(dataArray)){
					ToastUtils.shortToast(mContext, "暂无此搜索结果");
					return;
				}
			}
			
			Intent intent = new Intent();
			intent.putExtra("fromHomeSearch", true);
			intent.putExtra("data", result);
			intent.putExtra("name", "搜索结果");

			String url = searchUrl.replace("act=getLevelId", "act=search");
			intent.putExtra("searchUrl", url);

			intent.setClass(mContext, GoodsListActivity.class);
			startActivity(intent);
		}

		@Override
		public void onFailure(Throwable e) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
		}
	}

	/**
	 * Handles the child request sent from the group click handler.
	 */
	class GetDataCallBack extends MyHttpCallback {
		@Override
		public void onStart() {
			mLoadingDailog = CustomDialog.createDialog(CarModelActivity2.this,
					true, "正在加载...");
			mLoadingDailog.show();
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onSuccess(String result) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}

			JSONObject resultJobj = JSON.parseObject(result);

			if (StringUtils.isEmpty(resultJobj)) {
				return;
			}
			// Status 1 fills the children. Four specific codes send the user to log in again, and
			// any other status is ignored without a message.
			int status = resultJobj.getIntValue("status");
			
			if (status == 1) {
				// Cleared before refilling, so the previous group's children are dropped.
				mChildDatas.clear();
				JSONArray jArr = resultJobj.getJSONArray("data");

				for (int i = 0; i < jArr.size(); i++) {
					JSONObject jobj = jArr.getJSONObject(i);
					CarModelChildItemBean2 bean2 = new CarModelChildItemBean2();
					bean2.setCarId(jobj.getString("carId"));
					bean2.setYear(jobj.getString("year"));
					mChildDatas.add(bean2);
				}

				mAdapter.notifyDataSetChanged();

				// Expands the new group before collapsing the last one, then records it as the
				// last group, so the next success knows which group to close.
				mListView.expandGroup(mCurrentItemPos);

				if (mLastItemPos != -1) {
					mListView.collapseGroup(mLastItemPos);
				}

				mLastItemPos = mCurrentItemPos;

				// Scrolls so that the newly expanded group sits at the top of the list.
				mListView.setSelectionFromTop(mCurrentItemPos, 0);
			}else if(status == 42170 ||status == 42171 ||status == 42172 ||status == 42173){
				LoginUtils.loginAgain(CarModelActivity2.this,true);
			}

		}

		@Override
		public void onFailure(Throwable e) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}

			// Rolls back the tap. For example, with group 0 open, a failed fetch for group 3
			// clears 3's flag and makes 0 current again. Because group 0 is still expanded in the
			// view, mIsGroupOpen becomes true and 0's flag, cleared in the click handler, is set
			// back.
			if (mCurrentItemPos != -1) {
				mDatas.get(mCurrentItemPos).setExpend(false);
			}
			mCurrentItemPos = mLastItemPos;
			mIsGroupOpen = mLastItemPos != -1 && mListView.isGroupExpanded(mLastItemPos);
			if (mIsGroupOpen) {
				mDatas.get(mLastItemPos).setExpend(true);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

}
