/*
 * Shows car brands grouped under sorted index keys, with a side key bar for jumping and a floating
 * key label that follows the scroll. On resume it fetches the brand map, flattens each key and its
 * brands into one row list (mDatas), and records where each key row sits. Tapping a brand fetches
 * its models (step=1) and expands that group; tapping a model fetches step=2 data and, if that
 * data is not empty, opens CarModelActivity2 with a step=3 URL. Expanding or collapsing a group
 * calls resetKeyPos, which shifts later key positions by the child count so the bar and label
 * match the visible rows.
 */
package com.velvadex.activity.car;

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
import com.velvadex.R;
import com.velvadex.activity.SearchActivity;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.adapter.list.CarModelListAdapter;
import com.velvadex.bean.CarModelBean;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.LoginUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.MyExpandableListView;
import com.velvadex.view.Titlebar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * @Description: 车型列表界面
 */
public class CarModelActivity extends BaseActivity implements View.OnClickListener {

	/************************************* Title **********************************/
	private Titlebar mTitlebar;
	private final String TITLE = "车型";
	private TextView fl_key;
	
	/************************************* 左侧首字母导航栏 **********************************/
	/**
	 * 左侧首字母导航栏
	 */
	private LinearLayout ll_keys;
	
	/**
	 * key显示
	 */
	private TextView mTvKey;

	/**
	 * fl 的根布局，用来给隐藏掉显示无记录数据。
	 */
	private FrameLayout fl_car_layout;
	/**
	 * 当listview为空的时候进行显示的view布局。
	 */
	private RelativeLayout rl_list_empty;
	/**
	 * Opens SearchActivity through onClick.
	 */
	private TextView tv_search;

	private MyExpandableListView mListView;
	
	private CarModelListAdapter mAdapter;
	
	/**
	 * 全部数据
	 */
	private List<Object> mDatas;

	/**
	 * 关键字类
	 */
	private List<String> mKeys;

	/**
	 * 各个关键字在ListView中出现的位置
	 */
	private List<Integer> mKeyPos;
	
	/**
	 * 各个关键字在ListView中出现的位置（备份）
	 */
	private List<Integer> mKeyPosBackup;

	/**
	 * key：选中项的首字母 value：ListView相应的List中选中项的位置（备份）
	 */
	private HashMap<String, Integer> mSelectorBackup;

	/**
	 * key：选中项的首字母 value：ListView相应的List中选中项的位置
	 */
	private HashMap<String, Integer> mSelector;

	/**
	 * key：选中项在ListView中相应的List中的位置 value：所对应的显示的首字母
	 */
	private HashMap<Integer, String> mPosSelector;

	/**
	 * 车型
	 */
	private List<String> mCarModels;
	
	/**
	 * listview选中项position
	 */
	private int mCurrentItemPos = -1;
	
	/**
	 * Group last expanded, so it can be collapsed when another group opens; -1 until the first
	 * expansion.
	 */
	private int mLastItemPos = -1;
	
	/**
	 * Group position whose car models are being requested.
	 */
	private int mPendingItemPos = -1;
	
	/**
	 * Whether mCurrentItemPos is currently expanded; a second tap on the same brand flips this
	 * instead of asking the server again.
	 */
	private boolean mIsGroupOpen = false;
	
	/** 有手指触碰listview列表的标志位 */
	private boolean isTouchScrolling;
	
	/**
	 * Number of child rows under the open group, or 0 when it is collapsed; passed to resetKeyPos
	 * as the shift for later keys.
	 */
	private int mChildCount;
	
	/**
	 * Pixel height of one key in the side bar; the touch handler divides the touch y by it to find
	 * the key index.
	 */
	private int mKeyItemHeight;
	
	/**
	 * Row position of the key now shown in fl_key; the backward-scroll logic looks this value up
	 * in mKeyPosBackup.
	 */
	private int mLastKeyPos;
	
	/**
	 * Step=2 URL of the last tapped model, kept so the result callback can turn it into the step=3
	 * URL.
	 */
	private String mChildUrl = "";
	
	/**防止连续点击 */
	private boolean isJumping = false;
	
	/************************************* End **********************************/
	private CustomDialog mLoadingDailog = null;
	
	/**
	 * Brand title and model name of the last tapped child, forwarded to CarModelActivity2.
	 */
	private String firstItemName = "";
	private String secondItemName = "";
	
	/**
	 * 判断是否是请求服务器车型的时候就失败了。
	 */
	private boolean isFirstLoadFailure = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_car_model);
		
		// mHttp must exist before onResume calls loadData.
		mHttp = new MyHttpUtils(this);
		
		// The lists must exist before initView, because initView hands mAdapter to the list view.
		initValue();
		initView();
		
	}
	private void initValue() {
		mKeys = new ArrayList<String>();
		
		mKeyPos = new ArrayList<Integer>();
	
		mKeyPosBackup = new ArrayList<Integer>();
		
		mSelectorBackup = new HashMap<String, Integer>(); 
		
		mPosSelector = new HashMap<Integer, String>();
		
		mDatas = new ArrayList<Object>();
		
		mCarModels = new ArrayList<String>();
		
		// The adapter keeps these same list objects, so the callbacks refill them in place and
		// then call notifyDataSetChanged instead of building new lists.
		mAdapter = new CarModelListAdapter(CarModelActivity.this, mDatas, mCarModels);
		
		mSelector = new HashMap<String, Integer>();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// GetDatasCallBack sets the flag to true after a status 1 response and back to false on
		// failure, so the brand list is fetched on each resume until one such response arrives.
		if(!isFirstLoadFailure){
			loadData();
		}
		
	}

	/**
	 * Makes no request and gives no feedback when the device is offline.
	 */
	private void loadData(){
		//获取车型
		if(MyHttpUtils.isNetworkConnected(this)){
			mHttp.doGet(URLConstants.GET_CAR_MODEL_URL, new GetDatasCallBack());
		}
	}
	
	private void initView() {
		mTitlebar = (Titlebar)findViewById(R.id.titlebar);
		fl_key = (TextView)findViewById(R.id.fl_key);
		mTitlebar.setTitle(TITLE);
		mTitlebar.showBackIcon(true);
		
		ll_keys = (LinearLayout)findViewById(R.id.ll_keys);
		mTvKey = (TextView)findViewById(R.id.tv_key);
		
		fl_car_layout = (FrameLayout) findViewById(R.id.fl_car_layout);
		rl_list_empty = (RelativeLayout) findViewById(R.id.rl_list_empty);
		tv_search = (TextView)findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		//注意setVisibility(GONE) 必须在findViewById 下面，不然会报null。
		mTvKey.setVisibility(View.GONE);
				
		//主界面
		mListView = (MyExpandableListView)findViewById(R.id.listview);
		mListView.setHeaderDividersEnabled(false);
		mListView.setAdapter(mAdapter);
		mListView.setGroupIndicator(null);
		// Returns true so the list view never expands or collapses by itself. Every expansion is
		// driven from here or from GetCarModelCallBack, which keeps mIsGroupOpen, mChildCount and
		// the key positions in step with the view.
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View view,
					int pos, long id) {
				fl_key.setVisibility(View.VISIBLE);
				String url;
				// Key header rows hold a String, so a tap on one only shows the floating label.
				if(mDatas.get(pos) instanceof CarModelBean){
					for(int i=0;i<mDatas.size();i++){
						if(mDatas.get(i) instanceof CarModelBean){
							((CarModelBean)mDatas.get(i)).setExpend(false);
						}
					}
					// A different brand needs its models from the server, so the position is kept
					// in mPendingItemPos and only becomes current once the response arrives;
					// mCurrentItemPos stays unchanged if the request fails or returns nothing.
					if(mCurrentItemPos != pos){
						mPendingItemPos = pos;
							
						//获取车型
						CarModelBean bean = (CarModelBean)mDatas.get(pos);
						url = URLConstants.GET_CAR_MODEL_URL_STEP +
							  "brand_id=" + bean.getId() + "&step=1";
						mHttp.doGet(url, new GetCarModelCallBack());
						
					}else{
						// Same brand again: toggle using the models already cached in mCarModels,
						// with no request.
						if(mIsGroupOpen){
							((CarModelBean)mDatas.get(pos)).setExpend(false);
							mChildCount = 0;
							mListView.collapseGroup(mCurrentItemPos);
						}else{
							((CarModelBean)mDatas.get(pos)).setExpend(true);
							mChildCount = mCarModels.size();
							mListView.expandGroup(mCurrentItemPos);
						}
						mIsGroupOpen = !mIsGroupOpen;
						mLastItemPos = mCurrentItemPos;
						int position = mCurrentItemPos - 1;
					
						mListView.setSelectionFromTop(pos, 0);
						
						mAdapter.notifyDataSetChanged();
						
						// Collapsing passes an offset of 0, which puts every key back at its
						// unshifted position.
						resetKeyPos(mCurrentItemPos, mChildCount);
					}
				} 
				return true;
			}
		});
		
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// isJumping blocks further child taps until GetCarSetCallBack finishes, with
				// success or failure.
				if(!isJumping){
					isJumping = true;
					//获取年款
					CarModelBean bean = (CarModelBean)mDatas.get(groupPosition);
					String url = URLConstants.GET_CAR_MODEL_URL_STEP +
							  "brand_id=" + bean.getId() + "&car_model=" + 
							  encodeParam(mCarModels.get(childPosition)) + "&step=2";
					
					firstItemName = bean.getTitle();
					secondItemName = mCarModels.get(childPosition);
					
					
					// Only the model name is encoded; this replace also turns any spaces in the
					// brand id into %20.
					mChildUrl  = url.replace(" ", "%20");
					mHttp.doGet(mChildUrl, new GetCarSetCallBack());
				}
				return true;
			}
		});
		
		// Keeps the floating label on the key of the section at the top of the list, but only
		// while the key bar is not being dragged.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			private int mLastFirstVisibleItem;
			private boolean isDown = false;
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Equal positions keep the previous direction.
				if (mLastFirstVisibleItem < firstVisibleItem) {
					isDown = false;
				}
				if (mLastFirstVisibleItem > firstVisibleItem) {
					isDown = true;
				}
				mLastFirstVisibleItem = firstVisibleItem;
				if (!isTouchScrolling) {
					// Scrolling forward: the label changes only when a key row is exactly the
					// first visible item.
					if (!isDown) {
						if (mPosSelector.containsKey(firstVisibleItem)) {
							fl_key.setText(mPosSelector.get(firstVisibleItem));
							mLastKeyPos = firstVisibleItem;
						}
					} else {
						// Scrolling back above the current key's row steps to the key before it.
						// If mLastKeyPos is the first key, or is not in mKeyPosBackup, indexOf
						// gives -1 or -2 and the index is clamped to 0.
						if (firstVisibleItem < mLastKeyPos) {
							int keyIndex = mKeyPosBackup.indexOf(mLastKeyPos) - 1;
							if(keyIndex < 0){
								keyIndex = 0;
							}
							int keyPos = mKeyPosBackup.get(keyIndex);
							fl_key.setText(mPosSelector.get(keyPos));
							mLastKeyPos = keyPos;
						}
					}
				}
			}
		});
	}
	
	/**
	 * 初始化控件
	 */
	private void initKeysView() {
		
		//将筛选的长度Item的LayoutParams设置好。
		fl_key.setVisibility(View.VISIBLE);
		// Rebuilt after each brand load, so old key views are removed first.
		ll_keys.removeAllViews();
		mKeyItemHeight = BaseUtils.dp2px(this, 20);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mKeyItemHeight);
		
		for (int i = 0; i < mKeys.size(); i++) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(params);
			tv.setText(mKeys.get(i));
			tv.setTextSize(12);
			tv.setTextColor(getResources().getColor(R.color.main_rb_text_normal));
			ll_keys.addView(tv);
		}
		
		ll_keys.setOnTouchListener(new View.OnTouchListener() {
			private String mLastKey;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mLastKey = null;
				}
				float y = event.getY();
				// The cast truncates: with 40 px keys, y = 95 gives index 2, and y = -10 gives
				// -0.25, which also becomes 0.
				int index = (int) (y / mKeyItemHeight);
				if (index > -1 && index < mKeys.size()) {
					String key = mKeys.get(index);
					mTvKey.setText(key);
					fl_key.setText(key);
					// Scrolls only when the finger crosses into a new key, not on every move event
					// within the same key.
					if (!key.equals(mLastKey)) {
						// Uses the shifted map, so a jump lands on the right row even while a
						// group is expanded.
						mLastKeyPos = mSelectorBackup.get(key);
						mListView.setSelectionFromTop(mLastKeyPos, 0);
						mLastKey = key;
					}
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// While this flag is set, onScroll leaves the label alone so it does not fight
					// the value set here.
					isTouchScrolling = true;
					mTvKey.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_MOVE:
					isTouchScrolling = true;
					mTvKey.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					isTouchScrolling = false;
					mTvKey.setVisibility(View.GONE);
					break;
				}
				return true;
			}
		});
	}

	/**
	 * 寻找所有的首字母在ListView中的位置
	 */
	private void findKeyInList() {
		// mSelector and mKeyPos keep the positions with every group collapsed; the Backup copies
		// start equal to them and are later shifted by resetKeyPos.
		mSelector.clear();
		mSelectorBackup.clear();
		mPosSelector.clear();
		mKeyPos.clear();
		mKeyPosBackup.clear();
		for (int i = 0; i < mDatas.size(); i++) {
			if (mDatas.get(i) instanceof String) {
				String key = mDatas.get(i).toString();
				
				mSelector.put(key, i);
				mSelectorBackup.put(key, i);
				mPosSelector.put(i, key);
				mKeyPos.add(i);
				mKeyPosBackup.add(i);
			}
		}
	}

	/**
	 * Finds the last key whose collapsed row lies before mCurtItemPos (index 0 if none does) and
	 * shifts every later key by offset. Example: keys A,B,C at 0,3,7 and group 4 opened with 5
	 * children: index becomes 1, keyPos 3, so C moves to 12 while A and B stay put.
	 */
	public void resetKeyPos(int mCurtItemPos, int offset) {
		int index = 0;
		for (int i = 0; i < mKeyPos.size(); i++) {
			if (mKeyPos.get(i) >= mCurtItemPos) {
				break;
			}
			index = i;
		}
		int keyPos = mKeyPos.get(index);
		String curtKey = mKeys.get(index);
		Iterator<String> keys = mSelector.keySet().iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			// The keys are sorted, so a key comparing greater than curtKey comes after the open
			// group's section.
			mSelectorBackup.put(key, mSelector.get(key) + (key.compareTo(curtKey) > 0 ? offset : 0));
		}

		mPosSelector.clear();
		for (int i = 0; i < mKeyPos.size(); i++) {
			int pos = mKeyPos.get(i);
			if (pos > keyPos) {
				pos += offset;
			}
			mKeyPosBackup.set(i, pos);
			mPosSelector.put(pos, mKeys.get(i));
		}
	}
	/**
	 * URLEncoder writes spaces as '+', which is changed to %20: "A4 L" becomes "A4%20L". UTF-8
	 * support is required on every Java platform, so the fallback of returning the raw value is
	 * not expected to run.
	 */
	private String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search://搜索。
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("vinSearch", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * @Description: 点击车型之后获取年款
	 */
	class GetCarSetCallBack extends MyHttpCallback{
		
		@Override
		public void onStart() {
			// Each child request creates a new dialog and stores it in the shared mLoadingDailog
			// field.
			mLoadingDailog = CustomDialog.createDialog(CarModelActivity.this, true, "正在加载...");
			mLoadingDailog.show();
		}

		@Override
		public void onSuccess(String result) {
			isJumping = false;
			if(null != mLoadingDailog){
				mLoadingDailog.dismiss();
			}
			JSONObject resultJobj = JSON.parseObject(result);
			if(!StringUtils.isEmpty(resultJobj)){
				int status = resultJobj.getIntValue("status");
				if(status == 1){
					JSONArray jArr = resultJobj.getJSONArray("data");
					// Both an empty array and no array only show a toast; nothing opens.
					if(StringUtils.isEmpty(jArr)){
						ToastUtils.shortToast(CarModelActivity.this, "暂无搜索结果");
					}else{
						Intent intent = new Intent(CarModelActivity.this, CarModelActivity2.class);
						ArrayList<String> datas = new ArrayList<String>();
						
						for (int i = 0; i < jArr.size(); i++) {
							datas.add(jArr.getJSONObject(i).getString("displacement"));
						}
						
						isJumping = false;
						// The next screen receives the same query moved to step 3, with an empty
						// emssion parameter appended for it to fill in.
						String url = mChildUrl.replace("&step=2", "&step=3");
						intent.putExtra("url", url + "&emssion=");
						intent.putExtra("firstItemName", firstItemName);
						intent.putExtra("secondItemName", secondItemName);
						intent.putStringArrayListExtra("jsonArray", datas);
						startActivity(intent);
						
					}
					isJumping = false;
				}else if(status == 42170 || status == 42171 || status == 42172 || status == 42173){
					LoginUtils.loginAgain(CarModelActivity.this, true);
				}
			}
		}

		@Override
		public void onFailure(Throwable e) {
			isJumping = false;
			if(null != mLoadingDailog){
				mLoadingDailog.dismiss();
			}
		}
	}
		
	/**
	 * @Description: 点击品牌之后获取车型的回调类
	 */
	class GetCarModelCallBack extends MyHttpCallback{

		@Override
		public void onStart() {
			mLoadingDailog = CustomDialog.createDialog(CarModelActivity.this, true, "正在加载...");
			mLoadingDailog.show();
		}

		@Override
		public void onSuccess(String result) {
			if(null != mLoadingDailog){
				mLoadingDailog.dismiss();
			}
			JSONObject resultJobj = JSON.parseObject(result);
			if(!StringUtils.isEmpty(resultJobj)){
				int status = resultJobj.getIntValue("status");
				
				if(status == 1){
					JSONArray jArr = resultJobj.getJSONArray("data");
					// If the data is empty, nothing changes: the group stays closed and
					// mCurrentItemPos keeps its old value.
					if(!StringUtils.isEmpty(jArr)){
						mCarModels.clear();
						for (int i = 0; i < jArr.size(); i++) {
							JSONObject jobj = jArr.getJSONObject(i);
							mCarModels.add(jobj.getString("carSet"));
						}
						for(int i=0;i<mDatas.size();i++){
							if(mDatas.get(i) instanceof CarModelBean){
								((CarModelBean)mDatas.get(i)).setExpend(false);
							}
						}
						((CarModelBean)mDatas.get(mPendingItemPos)).setExpend(true);
						mCurrentItemPos = mPendingItemPos;
						mIsGroupOpen = true;
						mChildCount = mCarModels.size();
						mAdapter.notifyDataSetChanged();
						// Collapses the previously expanded group before the new one opens, so
						// only one group shows children at a time.
						if(mLastItemPos != -1){
							mListView.collapseGroup(mLastItemPos);
						}
						mListView.expandGroup(mCurrentItemPos);
						mLastItemPos = mCurrentItemPos;
						
						// Scrolls so the row above the opened brand is at the top, clamped to 0
						// for the first row.
						int pos = mCurrentItemPos - 1;
						if(pos < 0){
							pos = 0;
						}
						mListView.setSelectionFromTop(pos, 0);
						
						resetKeyPos(mCurrentItemPos
								, mChildCount);
					}
				}else if(status == 42170 || status == 42171 || status == 42172 || status == 42173){
					LoginUtils.loginAgain(CarModelActivity.this, true);
				}
			}
		}

		@Override
		public void onFailure(Throwable e) {
			if(null != mLoadingDailog){
				mLoadingDailog.dismiss();
			}
		}	
	}
	
	class GetDatasCallBack extends MyHttpCallback{

		@Override
		public void onStart() {
			// Reuses the existing dialog if there is one, whichever callback created it.
			if(mLoadingDailog == null){
				mLoadingDailog = CustomDialog.createDialog(CarModelActivity.this, true, "正在加载...");
			}
			mLoadingDailog.show();
			isFirstLoadFailure = false;
		}

		@Override
		public void onSuccess(String result) {
			if(null != mLoadingDailog){
				mLoadingDailog.dismiss();
			}
			
			
			JSONObject resultJobj = JSON.parseObject(result);
			if(StringUtils.isEmpty(resultJobj)){
				return;
			}
			int status = resultJobj.getIntValue("status");
			
			// These lists are cleared before the status is checked, so a response with another
			// status also empties them.
			mKeys.clear();
			mDatas.clear();
			mCarModels.clear();
			if(status == 1){
				// After a status 1 response, onResume stops reloading the brand list.
				isFirstLoadFailure = true;
				
				//先在这里进行判空操作。
				String dataStr = resultJobj.getString("data");
				// The data is checked as a string first, so an empty value shows the empty view
				// instead of being read as an object.
				if(StringUtils.isJsonEmpty(dataStr)){
					fl_car_layout.setVisibility(View.GONE);
					rl_list_empty.setVisibility(View.VISIBLE);
				}else{
					fl_car_layout.setVisibility(View.VISIBLE);
					rl_list_empty.setVisibility(View.GONE);
					
					JSONObject jobj = resultJobj.getJSONObject("data");
					Iterator<String> iter = jobj.keySet().iterator();
					while (iter.hasNext()) {
						mKeys.add(iter.next().toString());
					}
					
					// Sorting fixes the order of sections and of the side bar; resetKeyPos depends
					// on it when it compares keys.
					Collections.sort(mKeys);
					
					// Each key row is followed by its brands, which gives mDatas its shape: a
					// String header, then CarModelBean rows, repeated.
					for (int i = 0; i < mKeys.size(); i++) {
						String key = mKeys.get(i);
						mDatas.add(key);
						JSONArray jArray = jobj.getJSONArray(key);
						int len = jArray.size();
						for (int j = 0; j < len; j++) {
							CarModelBean bean = new CarModelBean();
							JSONObject beanObj = jArray.getJSONObject(j);
							bean.setId(beanObj.getString("id"));
							bean.setTitle(beanObj.getString("title"));
							bean.setFile_name(beanObj.getString("file_name"));
							bean.setExpend(false);
							mDatas.add(bean);
						}
					}
					
					// Key positions must be found before the bar is built, because its touch
					// handler reads mSelectorBackup.
					findKeyInList();
					fl_key.setVisibility(View.VISIBLE);
					initKeysView();
					
					mAdapter.notifyDataSetChanged();
				}
			}else if(status == 42170 || status == 42171 || status == 42172 || status == 42173){
				LoginUtils.loginAgain(CarModelActivity.this, true);
			}
		}
		
		@Override
		public void onFailure(Throwable e) {
			// Leaving the flag false lets the next onResume try the request again.
			isFirstLoadFailure = false;
			if(null != mLoadingDailog){
				mLoadingDailog.dismiss();
			}
		}
	}
}
