/*
 * Shows car brands in an expandable list grouped under sorted letter headers, with a side letter
 * bar for jumping. onResume calls loadData, and GetDatasCallBack fills mDatas with String headers
 * and CarModelBean brands, builds the key-position maps and draws the letter bar. Tapping a new
 * brand requests step 1, and GetCarModelCallBack fills mCarModels, expands that single group and
 * shifts the header positions by its child count through resetKeyPos. Tapping a child requests
 * step 2, and GetCarSetCallBack collects displacements and opens CarModelActivity2 with a step 3
 * url. The header maps must be rebuilt or shifted after every load, expand or collapse, or the
 * scroll label and letter jumps point at the wrong rows.
 */
package com.velvadex.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.App;
import com.velvadex.R;
import com.velvadex.activity.MainActivity;
import com.velvadex.activity.SearchActivity;
import com.velvadex.activity.car.CarModelActivity2;
import com.velvadex.adapter.list.CarModelListAdapter;
import com.velvadex.bean.CarModelBean;
import com.velvadex.bean.CategoryBean;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.MyExpandableListView;
import com.velvadex.view.Titlebar;
import com.windwolf.fg.IFGFragmentListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 车型
 * 
 */
public class CarModelFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Flat list in sorted key order that mixes String letter headers with CarModelBean brands;
	 * group positions index straight into it.
	 */
	private List<Object> mDatas;//车辆型号数据列表
	
	private CarModelListAdapter mAdapter;//车辆型号列表适配器

	private MyExpandableListView mListView;//车辆型号列表
	
	private View view;

	/**
	 * Key to its unshifted header position as found by findKeyInList; resetKeyPos uses it as the
	 * base and never changes it.
	 */
	private HashMap<String, Integer> mSelector;//字母与所在列表位置对应的HashMap

	/**
	 * Position to key, using positions shifted for the open group, so the scroll listener can tell
	 * when a header reaches the top.
	 */
	private HashMap<Integer, String> mPosSelector;//位置与字母索引所对应的HashMap

	/**
	 * -1 means no brand is requested or open; it is set on click before the response arrives.
	 */
	private int mCurrentItemPos = -1;//当前车辆型号列表项的位置
	
	private int mLastItemPos = -1;//车辆型号列表中上一次选中的列表项的位置
	
	private List<String> mKeys;//字母索引列表
	
	private TextView mTvKey;//当前选中的字母索引，在滑动时触摸到字母索引的时候会以浮层形式显示在列表上面
	
	private boolean mIsGroupOpen = false;//车辆型号列表项是否展开
	
	/**
	 * Car set names of the one expanded brand, filled by GetCarModelCallBack and read by child
	 * clicks.
	 */
	private List<String> mCarModels;//车辆型列表
	
	/**
	 * Rows the open group adds below its brand; 0 when collapsed. It is the offset passed to
	 * resetKeyPos.
	 */
	private int mChildCount;//车辆型号列表子项的数目
	
	/**
	 * Pixel height of each letter row; dividing a touch y by it gives the letter index.
	 */
	private int mKeyItemHeight;//字母索引的高度
	
	private DbManager mDb;//数据库（本地存储）管理器

	private Titlebar mTitlebar;//顶部标题栏
	
	/**
	 * Step-2 url of the last child click, which GetCarSetCallBack rewrites into the step-3 url.
	 */
	private String mChildUrl="";//请求子地址

	private TextView fl_key;//字母索引布局

	private TextView tv_search;//搜索布局

	private LinearLayout ll_keys;//字母索引拆分布局

	/**
	 * True while a finger is on the letter bar, so the scroll listener does not overwrite fl_key
	 * during the jump.
	 */
	private boolean isTouchScrolling;//是否滑动
	
	/**
	 * Header positions in the same order as mKeys, unshifted.
	 */
	private List<Integer> mKeyPos;//字母索引位置列表
	
	/**
	 * Same order as mKeyPos but shifted by resetKeyPos; the scroll listener steps backwards
	 * through it.
	 */
	private List<Integer> mKeyPosBackup;//字母索引位置列表辅助列表
	
	/**
	 * Position of the header whose letter fl_key currently shows.
	 */
	private int mLastKeyPos;	//上次移动的字母所对应车型列表项的索引位置
	
	/**
	 * Key to shifted header position, used by the letter bar to jump.
	 */
	private HashMap<String, Integer> mSelectorBackup;//字母与所在列表位置对应的HashMap辅助Map

	/**
	 * Blocks further child clicks while a step-2 request is pending; the set callback clears it on
	 * success or failure.
	 */
	private boolean isJumping=false;//是否正在跳转
	
	private CustomDialog mLoadingDailog =null;//加载框
	
	private String firstItemName="";
	private String secondItemName="";
	
	/**
	 * Despite the name, it becomes true after a successful load and makes onResume skip reloading;
	 * it is false again at request start and on failure.
	 */
	private boolean isFirstLoadFailure=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The adapter is created in initValue, before any view exists, so onCreateView can attach
		// it immediately.
		mHttp = new MyHttpUtils(getActivity());
		mDb = App.getInstance().getDbManager();
		
		initValue();
	}

	/**
	 * Creates the collections once; later loads clear and refill them.
	 */
	private void initValue() {
		mKeys = new ArrayList<String>();
		mKeyPos = new ArrayList<Integer>();
		mKeyPosBackup=new ArrayList<Integer>();
		mSelectorBackup=new HashMap<String, Integer>();
		mPosSelector=new HashMap<Integer, String>();
		mDatas = new ArrayList<Object>();
		mCarModels = new ArrayList<String>();
		mAdapter = new CarModelListAdapter(getActivity(), mDatas,
				mCarModels);
		mSelector = new HashMap<String, Integer>();
	}

	@Override
	public void onResume() {
		super.onResume();
		IFGFragmentListener mListener = MainActivity.getInstance().getPopBackListener();
		if (mListener != null) {
			mListener.onResume();
		}
		
	     // Reloads on every resume until one load succeeds.
	     if(!isFirstLoadFailure){//已成功加载过则不再重复加载
	    	 loadData(); 
	     }
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The inflated view is kept across calls. When it is reused, it is detached from its old
		// parent, because Android rejects adding a view that already has a parent.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_car_model, null);
			mTitlebar = (Titlebar) view.findViewById(R.id.titlebar);
			fl_key = (TextView) view.findViewById(R.id.fl_key);
			tv_search = (TextView) view.findViewById(R.id.tv_search);
			mTitlebar.setTitle("车型");
			mTitlebar.showBackIcon(false);
			ll_keys = (LinearLayout) view.findViewById(R.id.ll_keys);
			
			mTvKey = (TextView) view.findViewById(R.id.tv_key);
			mTvKey.setVisibility(View.GONE);
			
			mListView = (MyExpandableListView) view.findViewById(R.id.listview);
			mListView.setHeaderDividersEnabled(false);
			mListView.setAdapter(mAdapter);
			mListView.setGroupIndicator(null);
			tv_search.setOnClickListener(this);
			mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView parent, View view,
						int pos, long id) {
					fl_key.setVisibility(View.VISIBLE);
					
					// Header rows are Strings and their clicks do nothing. Returning true in every
					// case stops the list's own expand and collapse.
					if (mDatas.get(pos) instanceof CarModelBean) {
						// Clears every brand's expend flag so that at most one brand is marked.
						for (int i = 0; i < mDatas.size(); i++) {
							if (mDatas.get(i) instanceof CarModelBean) {
								((CarModelBean) mDatas.get(i)).setExpend(false);
							}
						}
						// A different brand fetches its car sets, and expansion waits for
						// GetCarModelCallBack. Tapping the same brand toggles it locally using the
						// cached mCarModels.
						if (mCurrentItemPos != pos) {
							((CarModelBean) mDatas.get(pos)).setExpend(true);
							mCurrentItemPos = pos;
							mIsGroupOpen = true;
							CarModelBean bean = (CarModelBean) mDatas.get(mCurrentItemPos);
							// E.g. a brand with id 12 gives GET_CAR_MODEL_URL_STEP +
							// "brand_id=12&step=1".
							String url = URLConstants.GET_CAR_MODEL_URL_STEP + "brand_id="
									+ bean.getId() + "&step=" + 1;
							mHttp.doGet(url, new GetCarModelCallBack());
							
						} else {
							// Collapsing sets mChildCount to 0 so resetKeyPos restores the
							// unshifted positions. Expanding applies the cached child count again.
							if (mIsGroupOpen) {
								((CarModelBean) mDatas.get(pos)).setExpend(false);
								mChildCount = 0;
								mListView.collapseGroup(mCurrentItemPos);
							} else {
								((CarModelBean) mDatas.get(pos)).setExpend(true);
								mChildCount = mCarModels.size();
								mListView.expandGroup(mCurrentItemPos);
							}
							mIsGroupOpen = !mIsGroupOpen;
							
							mLastItemPos = mCurrentItemPos;
							int position = mCurrentItemPos - 1;
							mListView.setSelectionFromTop(pos, 0);
							mAdapter.notifyDataSetChanged();
							resetKeyPos(mCurrentItemPos, mChildCount);
						}
					}
					return true;
				}

			});
			
			mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
						int childPosition, long id) {
				
					// Ignores taps until the pending step-2 request finishes.
					if(!isJumping){
						isJumping=true;
						CarModelBean bean = (CarModelBean) mDatas.get(groupPosition);
						// The car set name is URL-encoded with spaces as %20 by encodeParam.
						String url = URLConstants.GET_CAR_MODEL_URL_STEP + "brand_id="
								+ bean.getId() + "&car_model="
								+ encodeParam(mCarModels.get(childPosition)) + "&step=" + 2;

						// Saved for the next screen's extras, because the response callback no
						// longer knows which row was tapped.
						firstItemName=bean.getTitle();
						secondItemName=mCarModels.get(childPosition);
						
						// Turns any remaining spaces in the whole url, such as from the brand id,
						// into %20.
						mChildUrl = url.replace(" ", "%20");
						
						mHttp.doGet(mChildUrl,new GetCarSetCallBack());
					}

				
					return true;
				}
			});
			
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				private int mLastFirstVisibleItem;

				// 是否正向向下滑动
				private boolean isDown = false;

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// firstVisibleItem increasing means moving toward the end of the list (isDown
					// false); decreasing sets isDown true; equal keeps the last direction.
					if (mLastFirstVisibleItem < firstVisibleItem) {
						isDown = false;
					} else if (mLastFirstVisibleItem > firstVisibleItem) {
						isDown = true;
					}
					mLastFirstVisibleItem = firstVisibleItem;

					// 不是通过字母索引触摸滑动时，根据列表位置更新字母
					if (!isTouchScrolling) {
						// When moving toward the end, the label changes only when a header row
						// becomes the first visible row.
						if (!isDown) {
							if (mPosSelector.containsKey(firstVisibleItem)) {
								fl_key.setText(mPosSelector.get(firstVisibleItem));
								mLastKeyPos = firstVisibleItem;
							}
						} else {
							// When moving back above the current header, the label steps to the
							// previous header. E.g. with headers at 0, 5 and 12, mLastKeyPos 12
							// and first visible 11, the index is 1 and the key position is 5. The
							// first header clamps to index 0.
							if (firstVisibleItem < mLastKeyPos) {
								int index = mKeyPosBackup.indexOf(mLastKeyPos)-1;
								if(index<0){index =0 ;}
								int keyPos = mKeyPosBackup.get(index);
								fl_key.setText(mPosSelector.get(keyPos));
								mLastKeyPos = keyPos;
							}
						}
					}
				}
			});

		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}

		return view;
	}

	private void loadData(){
		// Offline does nothing; the flag stays false, so the next resume tries again.
		if(MyHttpUtils.isNetworkConnected(getActivity())){
			mHttp.doGet(URLConstants.GET_CAR_MODEL_URL, new GetDatasCallBack());
		}
	}
	
	
	/**
	 * Appends stored CategoryBean rows to mDatas. A database error is printed and leaves the list
	 * unchanged.
	 */
	private void getDataFromDB() {
		List<CategoryBean> cateDatas = null;
		try {
			if (mDb != null) {
				cateDatas = mDb.findAll(CategoryBean.class);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		if (cateDatas != null && cateDatas.size() > 0) {
			mDatas.addAll(cateDatas);
			
			mAdapter.notifyDataSetChanged();
		}
	}



	/**
	 * Builds one fixed-height TextView per key; the fixed height is what makes the y-to-index
	 * mapping in the touch listener valid.
	 */
	private void initKeysView() {
		fl_key.setVisibility(View.VISIBLE);
		
		mKeyItemHeight = BaseUtils.dp2px(getActivity(), 20);
		// Removing the old letters first keeps reloads from duplicating them.
		ll_keys.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, mKeyItemHeight);
		for (int i = 0; i < mKeys.size(); i++) {
			TextView tv = new TextView(getActivity());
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
				// Forgetting the last key on a new press lets tapping the same letter again jump
				// again.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mLastKey = null;
				}
				float y = event.getY();
				// E.g. a row height of 60px and y of 130 give index 2, the third key. Indexes
				// outside mKeys are ignored, but the touch state below is still updated.
				int index = (int) (y / mKeyItemHeight);
				if (index > -1 && index < mKeys.size()) {
					String key = mKeys.get(index);
					mTvKey.setText(key);
					fl_key.setText(key);
					if (!key.equals(mLastKey)) {
						
						// Uses the shifted position so that jumping past an open group lands on
						// the correct header.
						mLastKeyPos=mSelectorBackup.get(key);
						mListView.setSelectionFromTop(mLastKeyPos, 0);
						
						mLastKey = key;
					}
				}
				// The overlay letter shows while the finger is down or moving and hides on release
				// or cancel.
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
				return true;
			}
		});
	}

	/**
	 * 在拼音列表中找出拼音并将其在列表中的位置存储至HashMap中
	 */
	private void findKeyInList() {
		// Rebuilds all maps from the current mDatas, so the shifted copies equal the originals
		// until resetKeyPos runs. It must run after mDatas is filled.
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
	 * 重置拼音位置
	 * @param mCurtItemPos
	 * @param offset
	 */
	public void resetKeyPos(int mCurtItemPos,int offset){
		// Finds the last header before the opened group, which is that group's header; index
		// starts at 0 so an early position maps to the first key.
		int index=0;
		
		for (int i = 0; i < mKeyPos.size(); i++) {
			if(mKeyPos.get(i)<mCurtItemPos){
				index=i;
			}else{
				break;
			}
		}
		
		// Needs at least one key, and relies on mKeys and mKeyPos sharing the same sorted order.
		int keyPos=mKeyPos.get(index);
		String curtKey=mKeys.get(index);
		
		Iterator<String> keys=mSelector.keySet().iterator();
		while(keys.hasNext()){
			String key=keys.next();
			// Keys sorting after the current one move down by offset. compareTo agrees with the
			// Collections.sort order used to build mKeys.
			mSelectorBackup.put(key, mSelector.get(key)+(key.compareTo(curtKey)>0?offset:0));
		}
		
		mPosSelector.clear();
		
		// E.g. with A, B and C at 0, 5 and 12 and a group at 7 opened with 3 children, B is the
		// current key and the positions become 0, 5 and 15. An offset of 0 restores 0, 5 and 12.
		for (int i = 0; i < mKeyPos.size(); i++) {
			int pos=mKeyPos.get(i);
			
			if(pos>keyPos){
				pos+=offset;
			}
			mKeyPosBackup.set(i, pos);
			mPosSelector.put(pos,  mKeys.get(i));
		}
		
	}

	/**
	 * URLEncoder form-encodes a space as +, which is rewritten to %20. UTF-8 is a standard
	 * charset, so the fallback to the raw value is not expected to run.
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
		case R.id.tv_search://搜索
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			intent.putExtra("vinSearch", true);
			startActivity(intent);
			
			break;
		}
	}
	
	/***
	 * 车系请求的回调
	 *
	 */
	class GetCarSetCallBack extends MyHttpCallback{
		@Override
		public void onStart() {
			// Each request creates a new dialog and stores it in the shared field that the success
			// and failure handlers dismiss.
			mLoadingDailog = CustomDialog.createDialog(getActivity(), true,"正在加载...");
			mLoadingDailog.show();
		}
		
		@Override
		public void onSuccess(String result) {
			if(mLoadingDailog!=null){
				mLoadingDailog.dismiss();
			}
			
			JSONObject resultJobj = JSON.parseObject(result);

			isJumping = false;
			if (!StringUtils.isEmpty(resultJobj)) {
				int status = resultJobj.getIntValue("status");
				if (status == 1) {

					JSONArray jArr = resultJobj.getJSONArray("data");
					if (StringUtils.isEmpty(jArr)) {
						ToastUtils.shortToast(getActivity(), "暂无搜索结果");
					} else {
						Intent intent = new Intent(getActivity(),
								CarModelActivity2.class);

						ArrayList<String> datas = new ArrayList<String>();

						// Collects the displacement of every returned item for the next screen.
						for (int i = 0; i < jArr.size(); i++) {
							JSONObject jobj = jArr.getJSONObject(i);
							datas.add(jobj.getString("displacement"));
						}
						
						isJumping=false;
						// E.g. "...&step=2" becomes "...&step=3&emssion=", which is passed to
						// CarModelActivity2 with both item names and the displacements.
						String url=mChildUrl.replace("&step=2", "&step=3");
						intent.putExtra("url",url+ "&emssion=");
						intent.putExtra("firstItemName",firstItemName);
						intent.putExtra("secondItemName",secondItemName);
						intent.putStringArrayListExtra("jsonArray", datas);
						getActivity().startActivity(intent);
					}
					isJumping = false;
				} else if (status == 42170 || status == 42171
						|| status == 42172 || status == 42173) {

					// Each of the four listed statuses clears the stored login in preferences and
					// in the UserInfo singleton. It does not navigate anywhere.
					SharedPreferences.Editor edit = mSp.edit();
					edit.putBoolean("isLogin", false);
					edit.putString("userName", "");
					edit.putString("password", "");
					edit.putString("user_id", "");
					edit.putString("appToken", "");
					edit.commit();

					UserInfo.getInstance().setUserName(null);
					UserInfo.getInstance().setLogin(false);
					UserInfo.getInstance().setUserId(null);
					UserInfo.getInstance().setPassword(null);
					UserInfo.getInstance().setAppToken(null);

				} 
			}
		}
		
		@Override
		public void onFailure(Throwable e) {
			// Releasing isJumping lets child clicks work again after a failed request.
			isJumping=false;
			if(mLoadingDailog!=null){
				mLoadingDailog.dismiss();
			}
		}
	}
	
	
	/** 车型的请求的回调 **/
	class GetCarModelCallBack extends MyHttpCallback{
		@Override
		public void onStart() {
			mLoadingDailog = CustomDialog.createDialog(getActivity(), true,"正在加载...");
			mLoadingDailog.show();
		}
		
		@Override
		public void onSuccess(String result) {
			if(mLoadingDailog!=null){
				mLoadingDailog.dismiss();
			}
		
			JSONObject resultJobj = JSON.parseObject(result);

				// Kept at -1 unless data arrives, so the next tap on the same brand fetches again
				// instead of toggling an empty list.
				int requestedPos = mCurrentItemPos;
				mCurrentItemPos = -1;
				if (!StringUtils.isEmpty(resultJobj)) {
					int status = resultJobj.getIntValue("status");
					if (status == 1) {
					
						JSONArray jArr = resultJobj.getJSONArray("data");
						if(!StringUtils.isEmpty(jArr)){
							mCurrentItemPos = requestedPos;
							mCarModels.clear();
							for (int i = 0; i < jArr.size(); i++) {
								JSONObject jobj = jArr.getJSONObject(i);
								mCarModels.add(jobj.getString("carSet"));
							}
							
							mChildCount=mCarModels.size();
							mAdapter.notifyDataSetChanged();
							
							// Collapses the previously open group so only one group is open.
							if(mLastItemPos!=-1){
								mListView.collapseGroup(mLastItemPos);
							}
							mListView.expandGroup(mCurrentItemPos);
							mLastItemPos=mCurrentItemPos;
							
							// Scrolls to the row just above the opened brand, clamped at 0.
							int pos=(mCurrentItemPos)-1;
							pos=pos<0?0:pos;
							
							mListView.setSelectionFromTop(pos, 0);
							// Shifts header positions below the opened group by its child count.
							resetKeyPos(mCurrentItemPos, mChildCount);
						}
						
					}else if (status == 42170 || status == 42171
							 || status == 42172 || status == 42173) {
							
							SharedPreferences.Editor edit = mSp.edit();
							edit.putBoolean("isLogin", false);
							edit.putString("userName", "");
							edit.putString("password", "");
							edit.putString("user_id", "");
							edit.putString("appToken", "");
							edit.commit();

							UserInfo.getInstance().setUserName(null);
							UserInfo.getInstance().setLogin(false);
							UserInfo.getInstance().setUserId(null);
							UserInfo.getInstance().setPassword(null);
							UserInfo.getInstance().setAppToken(null);

					} 
				}
		}
		
		@Override
		public void onFailure(Throwable e) {
			// Resetting makes the next tap on this brand fetch again.
			mCurrentItemPos = -1;
			if(mLoadingDailog!=null){
				mLoadingDailog.dismiss();
			}
		}
	}
	
	
	
	
	class GetDatasCallBack extends MyHttpCallback {

		@Override
		public void onStart() {
			// This callback reuses its dialog, while the other callbacks replace it.
			if(mLoadingDailog==null){
				mLoadingDailog = CustomDialog.createDialog(getActivity(), true,"正在加载...");
			}
			mLoadingDailog.show();
			isFirstLoadFailure=false;
		}
		
		@Override
		public void onSuccess(String result) {
			if(mLoadingDailog!=null){
				mLoadingDailog.dismiss();
			}
			

			JSONObject resultJobj = JSON.parseObject(result);
			// An empty or unparsable response keeps the current list.
			if (resultJobj == null) {
				return;
			}
			int status = resultJobj.getIntValue("status");
			
			mKeys.clear();
			mDatas.clear();
			mCarModels.clear();
			
			if (status == 1) {
				isFirstLoadFailure=true;
				JSONObject jobj = resultJobj.getJSONObject("data");
				// The data object's keys are the letters; their JSON order does not matter because
				// they are sorted next.
				Iterator<String> iter = jobj.keySet().iterator();
				while (iter.hasNext()) {
					mKeys.add(iter.next().toString());
				}
				
				Collections.sort(mKeys);

				for (int i = 0; i < mKeys.size(); i++) {
					String key = mKeys.get(i);
					// Adds each header followed by its brands. E.g. {"B":[b1],"A":[a1,a2]} gives
					// [A, a1, a2, B, b1], with headers at 0 and 3.
					mDatas.add(key);
					JSONArray jArray = jobj.getJSONArray(key);
					for (int j = 0; j < jArray.size(); j++) {
						CarModelBean bean = new CarModelBean();
						JSONObject beanObj = jArray.getJSONObject(j);
						bean.setId(beanObj.getString("id"));
						bean.setTitle(beanObj.getString("title"));
						bean.setFile_name(beanObj.getString("file_name"));
						bean.setExpend(false);
						mDatas.add(bean);
					}
				}
				
				// The index maps must exist before the letter bar and scroll listener use them.
				findKeyInList();
				
				fl_key.setVisibility(View.VISIBLE);
				initKeysView();
				mAdapter.notifyDataSetChanged();
				
			} else if (status == 42170 || status == 42171
			 || status == 42172 || status == 42173) {
	
			SharedPreferences.Editor edit = mSp.edit();
			edit.putBoolean("isLogin", false);
			edit.putString("userName", "");
			edit.putString("password", "");
			edit.putString("user_id", "");
			edit.putString("appToken", "");
			edit.commit();
	
			UserInfo.getInstance().setUserName(null);
			UserInfo.getInstance().setLogin(false);
			UserInfo.getInstance().setUserId(null);
			UserInfo.getInstance().setPassword(null);
			UserInfo.getInstance().setAppToken(null);
	
		} 
		
		}
		
		@Override
		public void onFailure(Throwable e) {
			// Leaving the flag false makes the next resume reload.
			isFirstLoadFailure=false;
			if(mLoadingDailog!=null){
				mLoadingDailog.dismiss();
			}
		}
	}

}
