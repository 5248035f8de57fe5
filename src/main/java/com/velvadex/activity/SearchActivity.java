/*
 * Shows a search screen that sends a typed, recent or hot-listed term to GoodsListActivity and
 * keeps a history of past searches. onCreate runs initData before initView because the views read
 * the mode flag and adapter that initData builds. It then requests the hot keywords and loads the
 * saved history. History is one SharedPreferences string of ';'-separated records
 * "name,type,id,isVin", newest first and capped at ten; each search path re-saves its record and
 * rebuilds historyList from that string. A popup switches between keyword and 17-character VIN
 * mode.
 */
package com.velvadex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.activity.goods.GoodsListActivity;
import com.velvadex.adapter.list.SearchHistoryListAdapter;
import com.velvadex.bean.HotSearchBean;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 * 
 */

public class SearchActivity extends BaseActivity implements View.OnClickListener,
		SearchHistoryListAdapter.OnSearchCopyListener {

	private ListView lv_history_search;
	private TextView tv_search_history_null;
	private LayoutInflater mInflater;
	private SearchHistoryListAdapter historyAdapter;
	private EditText et_search;
	private Button btn_search;
	private Button btn_clear_history;
	private FrameLayout titlebar_fl_back;
	private ImageView mIvVoiceSearch;
	private List<HotSearchBean> historyList;// 历史列表数据
	private List<HotSearchBean> hotList;// 热词列表数据
	/**
	 * Assigned in flushHistorySearch during onCreate; setHistoryList reads it without a null
	 * check, so that load has to happen first.
	 */
	private SharedPreferences mSp;
	private GetHotSearchCallBack mGetHotCallBack;
	/**
	 * Holds the term of whichever launch path ran last; every path overwrites it before starting
	 * GoodsListActivity.
	 */
	private String mKeyword;
	private PullToRefreshScrollView mRefreshView;
	private FlowLayout fl_hot_search;
	private LinearLayout ll_show_his_list;
	private TextView tv_search_key;
	/**
	 * Created lazily on the first tap of the mode label and then reused, so its highlight colours
	 * persist between openings.
	 */
	private SearchKeyPopWindow mKeyPopWindow;
	private View view_search_layout;
	/**
	 * 是否是通过VIN码搜索
	 */
	private boolean isVinSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search);
		// Builds the lists and adapter and reads the mode flag; initView dereferences
		// historyAdapter and isVinSearch, so this must come first.
		initData();
		initView();
		// The hot-word result arrives later through mGetHotCallBack; the history below loads at
		// once from local storage.
		mHttp.doGet(URLConstants.SEARCH_KEYWORD, mGetHotCallBack);
		flushHistorySearch();

	}

	private void initData() {
		// Chooses the starting mode; initView sets the label and hint from it, and
		// SearchKeyPopWindow uses it to highlight the active option.
		isVinSearch = getIntent().getBooleanExtra("vinSearch", false);// 是否是VIN搜索
		mHttp = new MyHttpUtils(this);
		hotList = new ArrayList<HotSearchBean>();
		mGetHotCallBack = new GetHotSearchCallBack();
		mInflater = LayoutInflater.from(this);
		historyList = new ArrayList<HotSearchBean>();
		historyAdapter = new SearchHistoryListAdapter(this, historyList);
		historyAdapter.setOnSearchCopyListener(this);

		// 处理VIN码搜索带过来的VIN码
		String vin = getIntent().getStringExtra("vin");
		// Only a value of exactly 17 characters is prefilled. The lookup works because
		// setContentView has already run, and initView later fetches the same view again.
		if (!StringUtils.isEmpty(vin) && vin.length() == 17) {
			et_search = (EditText) findViewById(R.id.et_search);
			et_search.setText(vin);
		}

	}

	private void initView() {
		titlebar_fl_back = (FrameLayout) findViewById(R.id.titlebar_fl_back);
		titlebar_fl_back.setOnClickListener(this);
		mRefreshView = (PullToRefreshScrollView) findViewById(R.id.pull_to_refresh);
		et_search = (EditText) findViewById(R.id.et_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		tv_search_key = (TextView) findViewById(R.id.tv_search_key);

		view_search_layout = findViewById(R.id.view_search_layout);
		tv_search_key.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		btn_clear_history = (Button) findViewById(R.id.btn_clear_history);
		btn_clear_history.setOnClickListener(this);
		fl_hot_search = (FlowLayout) findViewById(R.id.fl_hot_search);
		ll_show_his_list = (LinearLayout) findViewById(R.id.ll_show_history_list);
		tv_search_history_null = (TextView) findViewById(R.id.tv_search_history_null);
		mIvVoiceSearch = (ImageView) findViewById(R.id.iv_voice_search);
		mIvVoiceSearch.setOnClickListener(this);

		if (isVinSearch) {
			tv_search_key.setText("VIN");
			et_search.setHint(getString(R.string.is_search_key_vin_txt));
		} else {
			tv_search_key.setText("关键字");
			et_search.setHint(getString(R.string.is_search_key_txt));
		}

		lv_history_search = (ListView) findViewById(R.id.lv_history_search);
		lv_history_search.setDivider(null);
		lv_history_search.setAdapter(historyAdapter);
		lv_history_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Takes the stored fields of the tapped record and re-saves it, which moves it to
				// the front of the history before launching.
				mKeyword = historyList.get(position).getSearchName();
				String searchType = historyList.get(position).getSearchType();
				// A single space marks a missing type or id; it is the value the branch below
				// tests for a plain search.
				if (StringUtils.isEmpty(searchType)) {
					searchType = " ";
				}

				String searchId = historyList.get(position).getSearchId();
				if (StringUtils.isEmpty(searchId)) {
					searchId = " ";
				}

				boolean isVin = historyList.get(position).isVin();
				setHistoryList(mKeyword, searchType, searchId, isVin);
				Intent intent = new Intent();
				intent.setClass(mContext, GoodsListActivity.class);
				intent.putExtra("name", mKeyword);
				// With no type or id this is a plain search, sent as a VIN or a goods name
				// according to the stored flag. Otherwise it is a category search, sent with from
				// and cate_id and an empty goodsName.
				if (" ".equals(searchType) || " ".equals(searchId)) {
					intent.putExtra("from", "");
					intent.putExtra("cate_id", "");
					if (isVin) {
						intent.putExtra("goodsName", "");
						intent.putExtra("vin", mKeyword);
					} else {
						intent.putExtra("goodsName", mKeyword);
						intent.putExtra("vin", "");
					}
					intent.putExtra("vinSearch", isVin);
				} else {
					intent.putExtra("from", searchType);
					intent.putExtra("cate_id", searchId);
					intent.putExtra("goodsName", "");
				}

				startActivity(intent);
			}
		});

		mRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pull-to-refresh repeats the hot-word request; the callback ends the
						// refresh animation on success or failure.
						mHttp.doGet(URLConstants.SEARCH_KEYWORD, mGetHotCallBack);
					}
				});

		et_search.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false lets the edit text keep handling the key as usual.
				// 按下与抬起各来一次，只搜一次
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					search();
				}
				return false;
			}
		});
	}

	/**
	 * 加载历史记录
	 */
	private void flushHistorySearch() {
		mSp = getSharedPreferences("search_history_config",
				MODE_PRIVATE);
		String history_str = mSp.getString("search_history", "");
		// Appends to the list the adapter already holds, so the ListView shows the parsed records
		// with no adapter swap.
		historyList.addAll(getListFromHistoryStr(history_str));
		if (BaseUtils.isEmpty(historyList)) {
			ll_show_his_list.setVisibility(View.GONE);
			tv_search_history_null.setVisibility(View.VISIBLE);
		} else {
			ll_show_his_list.setVisibility(View.VISIBLE);
			tv_search_history_null.setVisibility(View.GONE);
			historyAdapter.notifyDataSetChanged();
			// The height is recomputed once rows exist, so the list shows every saved entry at
			// full height.
			setListViewHeight(lv_history_search);
		}
	}

	/**
	 * 保存搜索，并更新
	 */
	private void setHistoryList(String search_key, String searchType,
			String cateId, boolean isVin) {
		String his_str = mSp.getString("search_history", "");
		HotSearchBean bean = new HotSearchBean();
		bean.setSearchId(cateId);
		bean.setSearchName(search_key);
		bean.setSearchType(searchType);
		bean.setVin(isVin);
		// Builds the same record format that getListFromHistoryStr parses; for example a typed
		// "brake" becomes "brake, , ,false".
		String searchItemStr = search_key + "," + searchType + "," + cateId;
		if (isVin) {
			searchItemStr += ",true";
		} else {
			searchItemStr += ",false";
		}
		// An empty history takes the else branch and stores this single record.
		if (his_str.length() > 1) {
			String[] strs = his_str.split(";");
			// Fewer than ten stored records: the new one is added without dropping anything, so
			// the total can reach ten.
			if (strs.length >= 1 && strs.length <= 9) {

				int commonCount = 0;
				int commonPosition = -1;// 重复的搜索的列表位置
				for (int i = 0; i < strs.length; i++) {
					String firstStr = strs[i];
					// A duplicate has to match all four fields, so the same name saved with a
					// different type or id counts as a new record.
					if (firstStr.equals(searchItemStr)) {
						commonCount++;
						commonPosition = i;
					}
				}
				// A new record is prepended to both the stored string and the in-memory list,
				// which keeps them in the same order.
				if (commonCount == 0) {
					his_str = searchItemStr + ";" + his_str;
					SharedPreferences.Editor edit = mSp.edit();
					edit.putString("search_history", his_str);
					edit.commit();
					historyList.add(0, bean);
					historyAdapter.notifyDataSetChanged();
				} else {
					// Rebuilds the string without the old copy and puts the record first. For
					// example, searching "b" in "a;b;c" stores "b;a;c".
					String newHistoryStr = "";
					for (int j = 0; j < strs.length; j++) {
						if (j != commonPosition)
							newHistoryStr += ";" + strs[j];
					}
					newHistoryStr = searchItemStr + newHistoryStr;
					SharedPreferences.Editor edit = mSp.edit();
					edit.putString("search_history", newHistoryStr);
					edit.commit();
					historyList.clear();
					historyList.addAll(getListFromHistoryStr(newHistoryStr));
					historyAdapter.notifyDataSetChanged();
				}
			} else {
				// Ten or more records: a new search keeps only the newest nine old ones, so the
				// history stays at ten.
				int commonCount = 0;
				int commonPosition = -1;// 重复的搜索的列表位置
				String newHistoryStr = "";
				for (int i = 0; i < strs.length; i++) {
					String firstStr = strs[i];
					if (firstStr.equals(searchItemStr)) {
						commonCount++;
						commonPosition = i;
					}
				}
				if (commonCount == 0) {
					for (int j = 0; j < strs.length; j++) {
						// Indices 0–8 are the nine most recent records, because records are always
						// prepended.
						if (j < 9) {
							newHistoryStr += ";" + strs[j];
						}
					}
				} else {
					// A repeated record is moved to the front, and the count stays the same.
					for (int j = 0; j < strs.length; j++) {
						if (j != commonPosition) {
							newHistoryStr += ";" + strs[j];
						}
					}
				}
				newHistoryStr = searchItemStr + newHistoryStr;
				SharedPreferences.Editor edit = mSp.edit();
				edit.putString("search_history", newHistoryStr);
				edit.commit();
				historyList.clear();
				historyList.addAll(getListFromHistoryStr(newHistoryStr));
				historyAdapter.notifyDataSetChanged();
			}

		} else {
			SharedPreferences.Editor edit = mSp.edit();
			edit.putString("search_history", searchItemStr);
			edit.commit();
			historyList.add(0, bean);
			historyAdapter.notifyDataSetChanged();
		}
		// Needed after the first save, when the empty-state text was showing instead of the list.
		if (!ll_show_his_list.isShown()) {
			ll_show_his_list.setVisibility(View.VISIBLE);
		}
		if (tv_search_history_null.isShown()) {
			tv_search_history_null.setVisibility(View.GONE);
		}

		// Rows were added or reordered, so the fixed list height has to be measured again.
		setListViewHeight(lv_history_search);

	}

	/**
	 * Gives the ListView an explicit height: the measured heights of up to ten rows plus the
	 * divider gaps, so it occupies its full content height.
	 */
	private void setListViewHeight(ListView listView) {
		int totalHeight = 0;
		int listCount;
		// At most ten rows are measured, which matches the history cap kept by setHistoryList.
		if (historyAdapter.getCount() >= 10) {
			listCount = 10;
		} else {
			listCount = historyAdapter.getCount();
		}
		for (int i = 0; i < listCount; i++) {
			View listItem = historyAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
		// For example, three rows of 40px with a 1px divider give 120 + 1 × 2 = 122px.
		params.height = totalHeight + listView.getDividerHeight()
				* (historyAdapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	// 历史记录数组转化成列表-----------searchName,searchType,searchId,isVin
	private List<HotSearchBean> getListFromHistoryStr(String history_str) {
		List<HotSearchBean> dataList = new ArrayList<HotSearchBean>();
		// Each ';'-separated record is split on ',' and kept only when it has exactly four fields.
		if (history_str != "") {
			String[] str = history_str.split(";");
			for (int i = 0; i < str.length; i++) {
				String[] strs = str[i].split(",");
				// A record whose name contains a comma, such as "a,b, , ,false", splits into five
				// fields and is skipped.
				if (strs.length == 4) {
					HotSearchBean bean = new HotSearchBean();
					bean.setSearchName(strs[0]);
					bean.setSearchType(strs[1]);
					bean.setSearchId(strs[2]);
					// Any fourth field other than "true" reads as a keyword search.
					if ("true".equals(strs[3])) {
						bean.setVin(true);
					} else {
						bean.setVin(false);
					}
					dataList.add(bean);
				}
			}
		}
		return dataList;
	}

	/**
	 * 列表复制事件
	 */
	@Override
	public void onSearchCopyClick(HotSearchBean searchBean) {
		// Puts the tapped history entry's name on the clipboard; the adapter calls this through
		// OnSearchCopyListener.
		ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		cm.setText(StringUtils.isEmptyInit(searchBean.getSearchName()));
		ToastUtils.shortToast(this, "复制成功！");
	}

	private void setHotWordContent(final List<HotSearchBean> list) {
		// 12dp is converted to pixels once and used as the left and bottom gap of every tag in the
		// FlowLayout.
		final int margin = BaseUtils.dp2px(mContext, 12.0F);
		for (int i = 0; i < list.size(); i++) {
			final TextView tv = (TextView) mInflater.inflate(
					R.layout.item_hot_tag, null);
			tv.setText(list.get(i).getSearchName());
			// The tag stores the index into hotList, so the click handler can find the tag's type
			// and id.
			tv.setTag("" + i);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = margin;
			lp.bottomMargin = margin;
			tv.setLayoutParams(lp);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mKeyword = ((TextView) v).getText().toString();
					int position = Integer.parseInt(v.getTag().toString());
					String searchType = "";
					String searchId = "";
					// If hotList no longer has this index, type and id stay empty strings rather
					// than " ", and the launch below takes the category branch with empty values.
					if (position < hotList.size()) {
						searchType = "" + hotList.get(position).getSearchType();
						searchId = "" + hotList.get(position).getSearchId();

						if (StringUtils.isEmpty(searchType)) {
							searchType = " ";
						}
						if (StringUtils.isEmpty(searchId)) {
							searchId = " ";
						}
					}

					// Hot words are always saved as keyword searches, never as VIN searches.
					setHistoryList(mKeyword, searchType, searchId, false);

					Intent intent = new Intent();
					intent.setClass(mContext, GoodsListActivity.class);
					intent.putExtra("name", mKeyword);

					// This matches the history-tap rules: a missing type or id gives a plain
					// goods-name search, and otherwise a category search.
					if (" ".equals(searchType) || " ".equals(searchId)) {
						intent.putExtra("from", "");
						intent.putExtra("cate_id", "");
						intent.putExtra("goodsName", mKeyword);
					} else {
						intent.putExtra("from", searchType);
						intent.putExtra("cate_id", searchId);
						intent.putExtra("goodsName", "");
					}
					intent.putExtra("vinSearch", false);

					startActivity(intent);
				}
			});
			fl_hot_search.addView(tv);
		}
	}

	/**
	 * 初始化popWindow共同部分
	 */
	private void initPopopWindow(PopupWindow pWindow, boolean isAddAnim) {
		pWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		pWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent background together with outside-touchable lets a touch outside the popup
		// close it.
		ColorDrawable dw = new ColorDrawable(0);
		pWindow.setBackgroundDrawable(dw);
		pWindow.setFocusable(true);
		pWindow.setOutsideTouchable(true);

		pWindow.update();
	}

	private class SearchKeyPopWindow extends PopupWindow {
		private TextView tv_search_key_word;
		private TextView tv_search_key_vin;
		private View contentView;

		public SearchKeyPopWindow(Context context) {
			contentView = View.inflate(context, R.layout.pop_search_key_type,
					null);
			setContentView(contentView);

			tv_search_key_word = (TextView) contentView
					.findViewById(R.id.tv_search_key_word);
			tv_search_key_vin = (TextView) contentView
					.findViewById(R.id.tv_search_key_vin);
			// The option for the current mode is drawn in title_bg and the other in main_text.
			if (isVinSearch) {
				tv_search_key_vin.setTextColor(getResources().getColor(
						R.color.title_bg));
				tv_search_key_word.setTextColor(getResources().getColor(
						R.color.main_text));
			} else {
				tv_search_key_word.setTextColor(getResources().getColor(
						R.color.title_bg));
				tv_search_key_vin.setTextColor(getResources().getColor(
						R.color.main_text));
			}
			tv_search_key_word.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					tv_search_key.setText(tv_search_key_word.getText()
							.toString());
					et_search.setHint(getString(R.string.is_search_key_txt));
					// Switching mode clears the box, so text typed in one mode is not submitted
					// under the other's rules.
					et_search.setText("");
					tv_search_key_word.setTextColor(getResources().getColor(
							R.color.title_bg));
					tv_search_key_vin.setTextColor(getResources().getColor(
							R.color.main_text));

					isVinSearch = false;

				}
			});
			tv_search_key_vin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					tv_search_key
							.setText(tv_search_key_vin.getText().toString());
					et_search
							.setHint(getString(R.string.is_search_key_vin_txt));
					isVinSearch = true;
					tv_search_key_vin.setTextColor(getResources().getColor(
							R.color.title_bg));
					tv_search_key_word.setTextColor(getResources().getColor(
							R.color.main_text));
					et_search.setText("");
				}
			});
			// Shared width, height, background and touch settings are applied after the content
			// view is set.
			initPopopWindow(this, false);
		}

		private void showPopupWindow(View parent) {
			// Does nothing while the popup is already open, so a second tap doesn't show it again;
			// it drops just below the mode label, 5px up.
			if (!isShowing()) {
				// 以下拉方式显示popupwindow
				showAsDropDown(tv_search_key, 0, -5);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_fl_back:
			((Activity) mContext).finish();
			break;

		case R.id.btn_clear_history:
			// The preferences are reopened here; clearing stores an empty string, which
			// getListFromHistoryStr turns into an empty list.
			mSp = getSharedPreferences("search_history_config",
					MODE_PRIVATE);
			SharedPreferences.Editor edit = mSp.edit();
			edit.putString("search_history", "");
			edit.commit();
			historyList.clear();
			historyAdapter.notifyDataSetChanged();
			setListViewHeight(lv_history_search);
			ll_show_his_list.setVisibility(View.GONE);
			tv_search_history_null.setVisibility(View.VISIBLE);
			break;

		case R.id.btn_search:
			search();
			break;
		case R.id.tv_search_key:
			// Built on the first tap only and reused after that.
			if (mKeyPopWindow == null) {
				mKeyPopWindow = new SearchKeyPopWindow(this);
			}
			mKeyPopWindow.showPopupWindow(tv_search_key);
			break;
		case R.id.iv_voice_search:
			Intent intent = new Intent(this,SearchVoiceActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void search() {
		mKeyword = et_search.getText().toString();
		// The input is trimmed first, so input of only spaces is treated as empty.
		mKeyword = mKeyword.trim();
		if (StringUtils.isEmpty(mKeyword)) {
			if (!isVinSearch) {
				ToastUtils.shortToast(mContext, R.string.search_keyword_not_null);
			} else {
				ToastUtils.shortToast(mContext, "VIN不能为空");
			}

		} else if (isVinSearch && mKeyword.length() != 17) {
			// VIN mode accepts only exactly 17 characters after trimming; keyword mode has no
			// length limit.
			ToastUtils.shortToast(mContext, "请输入正确的17位vin码");
		} else {
			boolean isVin = false;
			Intent intent = new Intent(mContext, GoodsListActivity.class);
			intent.putExtra("name", mKeyword);
			intent.putExtra("cate_id", "");
			intent.putExtra("from", "");
			// 搜索VIN
			if (isVinSearch) {
				intent.putExtra("goodsName", "");
				intent.putExtra("vin", mKeyword);
				isVin = true;
			} else {
				intent.putExtra("goodsName", mKeyword);
				intent.putExtra("vin", "");
			}
			intent.putExtra("vinSearch", isVin);
			// Stored with " " type and id, so tapping this record later repeats the same plain
			// keyword or VIN search.
			setHistoryList(mKeyword, " ", " ", isVin);
			startActivity(intent);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0); //强制隐藏键盘
	}

	class GetHotSearchCallBack extends MyHttpCallback {
		@Override
		public void onSuccess(String result) {
			// The refresh indicator is stopped first, so it ends even when the response holds no
			// hot words.
			mRefreshView.onRefreshComplete();
			String hot_data = JSON.parseObject(result).getString("data");
			if (!StringUtils.isEmpty(hot_data)) {
				JSONArray hotArray = JSON.parseArray(hot_data);
				// The old tags are cleared only when a non-empty array arrives, so an empty
				// response leaves the current hot words shown.
				if (!StringUtils.isEmpty(hotArray)) {
					hotList.clear();
					// Old tag views are removed before the rebuild, so a refresh doesn't add the
					// tags a second time.
					fl_hot_search.removeAllViews();
					for (int i = 0; i < hotArray.size(); i++) {
						JSONObject hot_obj = hotArray.getJSONObject(i);
						HotSearchBean bean = new HotSearchBean();
						bean.setSearchName(hot_obj.getString("searchName"));
						bean.setSearchId(hot_obj.getString("searchId"));
						bean.setSearchType(hot_obj.getString("searchType"));
						bean.setVin(false);
						hotList.add(bean);
					}
					setHotWordContent(hotList);
				}
			}
		}

		@Override
		public void onFailure(Throwable e) {
			// A failed request only stops the refresh; the hot words already shown are kept.
			mRefreshView.onRefreshComplete();
		}
	}

}
