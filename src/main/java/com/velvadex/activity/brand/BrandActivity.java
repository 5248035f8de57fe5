/*
 * Shows brands grouped under letter keys in an expandable list, with a side index strip and a
 * pinned key label at the top. onCreate builds the shared lists and maps, wires the views, then
 * loadDatas either requests the brand JSON over HTTP, adding the userId when logged in, or reads
 * stored BrandBean rows from the local database. On success, GetDatasCallBack sorts the response
 * keys and flattens them into mDatas, each key String followed by its BrandBean items.
 * findKeyInList then records where each key sits, and initKeysView builds the index strip. The
 * list's scroll listener and the strip's touch listener share mLastKeyPos and isTouchScrolling to
 * keep the pinned label in sync with the list.
 */
package com.velvadex.activity.brand;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.App;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.activity.goods.GoodsListActivity;
import com.velvadex.adapter.list.CarBrandlListAdapter;
import com.velvadex.bean.BrandBean;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.LoginUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.MyExpandableListView;
import com.velvadex.view.Titlebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 品牌页面
 */
public class BrandActivity extends BaseActivity {

	private Titlebar mTitlebar;// 头部
	private RelativeLayout rl_list_empty; // 无数据layout
	private MyExpandableListView mListView; // 主界面ExpadableListView
	private CarBrandlListAdapter mAdapter;
	private List<String> mCarModels;
	private List<Object> mDatas;
	private TextView fl_brand_key; // 固定显示的Key
	/**
	 * Maps a flat list position to the key String at that position; the scroll listener reads it
	 * to update the pinned label.
	 */
	private HashMap<Integer, String> mPosSelector; // <pos,key>
	private TextView mTvKey;// 中间显示的Key
	private LinearLayout ll_brand_keys; // 存放子Key的Layout

	private List<String> mKeys;// 主界面所有key的集合
	/**
	 * Key positions in ascending order, because findKeyInList walks mDatas from the start; the
	 * scroll listener steps back through it when moving toward the top.
	 */
	private List<Integer> mKeyPosBackup;// 备份
	private List<Integer> mKeyPos; // Key所在的位置
	/**
	 * Maps a key to its list position; the index strip uses it to jump the list to that key.
	 */
	private HashMap<String, Integer> mSelectorBackup; // Map的备份
	private HashMap<String, Integer> mSelector; // <key,pos>
	/**
	 * Pixel height of one index entry; touch y divided by this gives the entry index.
	 */
	private int mKeyItemHeight; // 子View高度
	/**
	 * Position of the key currently shown in the pinned label, written by both the scroll listener
	 * and the index touch handler.
	 */
	private int mLastKeyPos; // Key最后滚动位置

	/**
	 * True while a finger is on the index strip, so the scroll listener does not overwrite the
	 * label the touch just set.
	 */
	private boolean isTouchScrolling; // 是否手指滚动
	private FrameLayout fl_brand_layout;
	private DbManager mDb;
	private CustomDialog mLoadingDailog;
	/**
	 * Read in onFailure to decide whether to fall back to the database.
	 */
	private boolean isFirstLoad = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_brand);
		mHttp = new MyHttpUtils(this);
		mDb = App.getInstance().getDbManager();
		// initValue must run before initView because it creates the adapter that initView attaches
		// to the list.
		initValue();
		initView();
		loadDatas();
	}
	
	 private void loadDatas() {
		//判断网络是否连接
		 boolean netState = MyHttpUtils.isNetworkConnected(this);
		 if (netState) {
			 String url = URLConstants.GET_BRAND_URL;
			 if (UserInfo.getInstance().isLogin()) {
			 url += "?userId="
			 + UserInfo.getInstance().getUserId();
			 }
			 mHttp.doGet(url, new GetDatasCallBack());
		 } else {
			 getDataFromDb();
		 }
	}

	private void initValue() {
		mKeys = new ArrayList<String>();
		mKeyPos = new ArrayList<Integer>();
		mKeyPosBackup = new ArrayList<Integer>();
		mSelectorBackup = new HashMap<String, Integer>();
		mPosSelector = new HashMap<Integer, String>();

		mDatas = new ArrayList<Object>();
		mCarModels = new ArrayList<String>();
		// The adapter is given these same list objects, so clearing and refilling mDatas and then
		// calling notifyDataSetChanged updates the view without a new adapter.
		mAdapter = new CarBrandlListAdapter(this,mDatas,mCarModels);
		mSelector = new HashMap<String, Integer>();
	}
	/**
	 * 从本地数据库中获取数据
	 */
	private void getDataFromDb() {
		// Stays null if mDb is null or the query throws, which leads to the empty view below.
		List<BrandBean> brandDatas = null;
		try {
			if (mDb != null) {
				brandDatas = mDb.findAll(BrandBean.class);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (brandDatas != null && brandDatas.size()>0) {
			fl_brand_layout.setVisibility(View.VISIBLE);
			rl_list_empty.setVisibility(View.GONE);
			mDatas.clear();
			// Database rows hold only BrandBean items and no key Strings, and no key maps or index
			// strip are built on this path.
			mDatas.addAll(brandDatas);
			mAdapter.notifyDataSetChanged();
		} else {
			fl_brand_layout.setVisibility(View.GONE);
			rl_list_empty.setVisibility(View.VISIBLE);
		}
	}
	
	private void initView() {

		mTitlebar = (Titlebar) findViewById(R.id.titlebar);
		mTitlebar.setTitle("全部品牌");
		mTitlebar.showBackIcon(true);

		fl_brand_key = (TextView) findViewById(R.id.fl_brand_key);
		ll_brand_keys = (LinearLayout) findViewById(R.id.ll_brand_keys);
		fl_brand_layout = (FrameLayout) findViewById(R.id.fl_brand_layout);
		rl_list_empty = (RelativeLayout) findViewById(R.id.rl_list_empty);
		mTvKey = (TextView) findViewById(R.id.tv_brand_key);
		// Hidden until the index strip is touched.
		mTvKey.setVisibility(View.GONE);

		mListView = (MyExpandableListView) findViewById(R.id.lv_brand);
		mListView.setHeaderDividersEnabled(false);
		mListView.setAdapter(mAdapter);

		// 去掉ExpandableListView缩小时显示的箭头
		mListView.setGroupIndicator(null);
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View view,
					int pos, long id) {
				// 防止点击key时跳转
				if (mDatas.get(pos) instanceof BrandBean) {
					BrandBean bean = (BrandBean) mDatas.get(pos);
					Intent intent = new Intent(mContext, GoodsListActivity.class);
					intent.putExtra("name", bean.getBrand_name());
					intent.putExtra("cate_id", bean.getBrand_id());
					intent.putExtra("from", "brand");
					intent.putExtra("goodsName", "");
					startActivity(intent);
				}
				return true;
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Starts at 0, so the first onScroll call compares against the top of the list.
			private int mLastFirstVisibleItem;
			private boolean isDown = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 判断滚动方向
				if (mLastFirstVisibleItem < firstVisibleItem) {
					isDown = false;
				} else if (mLastFirstVisibleItem > firstVisibleItem) {
					isDown = true;
				}
				mLastFirstVisibleItem = firstVisibleItem;

				if (!isTouchScrolling) {
					if (!isDown) {
						// Moving forward, the label changes only when a key row is exactly the
						// first visible item; e.g. key at 12 reaching the top sets the label and
						// mLastKeyPos to 12.
						if (mPosSelector.containsKey(firstVisibleItem)) {
							fl_brand_key
									.setText(mPosSelector.get(firstVisibleItem));
							mLastKeyPos = firstVisibleItem;
						}
					} else {
						// Moving back past the current key steps one key earlier: with keys at 0,
						// 5, 12, mLastKeyPos 12 and first visible 11, indexOf gives 2, minus 1 is
						// 1, so position 5. If mLastKeyPos is not a key position, indexOf gives -1
						// and the index clamps to 0.
						if (firstVisibleItem < mLastKeyPos) {
							int keyIndex = mKeyPosBackup.indexOf(mLastKeyPos) - 1;
							keyIndex = keyIndex < 0 ? 0 : keyIndex;
							final int keyPos = mKeyPosBackup.get(keyIndex);
							fl_brand_key.setText(mPosSelector.get(keyPos));
							mLastKeyPos = keyPos;
						}
					}
				}

			}
		});
	}

	/**
	 * 从所有item遍历字母所在位置
	 */
	private void findKeyInList() {
		// Key rows are the String entries in mDatas; every other entry is a BrandBean.
		for (int i = 0; i < mDatas.size(); i++) {
			if (mDatas.get(i) instanceof String) {
				String key = (String) mDatas.get(i);
				mSelector.put(key, i);
				mSelectorBackup.put(key, i);
				mPosSelector.put(i, key);
				mKeyPos.add(i);
				mKeyPosBackup.add(i);
			}
		}
	}

	private void initKeysView() {
		fl_brand_key.setVisibility(View.VISIBLE);
		// 20dp per entry, e.g. 40px at density 2; the same value sets each TextView height, so the
		// touch math lines up.
		mKeyItemHeight = BaseUtils.dp2px(this, 20);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, mKeyItemHeight);
		String key = null;
		// Adds one TextView per sorted key in order, so entry i spans i to i+1 entry heights from
		// the strip top.
		for (int i = 0; i < mKeys.size(); i++) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(params);
			key = mKeys.get(i);
			tv.setText(key);
			tv.setTextSize(12);
			tv.setTextColor(getResources().getColor(
					R.color.main_rb_text_normal));
			ll_brand_keys.addView(tv);
		}

		ll_brand_keys.setOnTouchListener(new View.OnTouchListener() {

			private String mLastKey;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Cleared on each new press so touching the same key again still jumps the
					// list.
					mLastKey = null;
				}
				float y = event.getY();
				// Example with 40px entries: y=95 gives index 2, the third key. Casting truncates
				// toward zero, so y between -40 and 0 still maps to index 0; y past the last entry
				// fails the range check.
				final int index = (int) (y / mKeyItemHeight);
				if (index > -1 && index < mKeys.size()) {
					String key = mKeys.get(index);
					mTvKey.setText(key); // 显示手指按的对应key
					fl_brand_key.setText(key);
					if (!key.equals(mLastKey)) { // 防止重复加载同一个key
						// Puts the key row at the top and records it so later scrolling continues
						// from this key.
						mLastKeyPos = mSelectorBackup.get(key);
						mListView.setSelectionFromTop(mLastKeyPos, 0);
						mLastKey = key;
					}
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isTouchScrolling = true;
					mTvKey.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					isTouchScrolling = false;
					mTvKey.setVisibility(View.GONE);
					break;
				case MotionEvent.ACTION_MOVE:
					isTouchScrolling = true;
					mTvKey.setVisibility(View.VISIBLE);
					break;
				}

				// Returning true keeps MOVE and UP events coming to this listener.
				return true;
			}

		});
	}

	class GetDatasCallBack extends MyHttpCallback {

		@Override
		public void onStart() {
			// Shown at request start and dismissed in both onSuccess and onFailure.
			mLoadingDailog = CustomDialog.createDialog(BrandActivity.this,
					true, "正在加载...");
			mLoadingDailog.show();
		}

		@Override
		public void onSuccess(String result) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			JSONObject resultJobj = JSON.parseObject(result);
			int status = resultJobj.getIntValue("status");
			// Cleared for every status, before any branch runs.
			mKeys.clear();
			mDatas.clear();
			mCarModels.clear();
			if (status == 1) {
				String dataStr = resultJobj.getString("data");
				if (StringUtils.isJsonEmpty(dataStr)) {
					fl_brand_layout.setVisibility(View.GONE);
					rl_list_empty.setVisibility(View.VISIBLE);
				} else {
					fl_brand_layout.setVisibility(View.VISIBLE);
					rl_list_empty.setVisibility(View.GONE);
					JSONObject jobj = resultJobj.getJSONObject("data");
					// Collects the data object's field names, which become the letter keys.
					Iterator<String> iter = jobj.keySet().iterator();
					while (iter.hasNext()) {
						mKeys.add(iter.next().toString());
					}
					// Natural String order; e.g. {"B":[x],"A":[y,z]} flattens to ["A", y, z, "B",
					// x].
					Collections.sort(mKeys);
					for (int i = 0; i < mKeys.size(); i++) {
						String key = mKeys.get(i);
						mDatas.add(key);
						JSONArray jArray = jobj.getJSONArray(key);
						for (int j = 0; j < jArray.size(); j++) {
							BrandBean bean = new BrandBean();
							JSONObject beanObj = jArray.getJSONObject(j);
							bean.setBrand_id(beanObj.getString("id"));
							bean.setBrand_name(beanObj.getString("title"));
							bean.setBrand_logo(beanObj.getString("file_name"));
							mDatas.add(bean);
						}
					}
					// Runs after mDatas is filled, since it scans it for key positions.
					findKeyInList();
					fl_brand_key.setVisibility(View.VISIBLE);
					initKeysView();
					mListView.invalidate();
					mAdapter.notifyDataSetChanged();
				}
			} else if (status == 42170 || status == 42171 || status == 42172
					|| status == 42173) {
				LoginUtils.loginAgain(BrandActivity.this, true);
			}
		}

		@Override
		public void onFailure(Throwable e) {
			if (isFirstLoad) {
				// On a failed request, falls back to the rows stored in the local database.
				getDataFromDb();
			}
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
		}

	}
}
