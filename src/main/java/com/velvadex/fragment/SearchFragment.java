/*
 * Shows the search landing screen, with grids of hot categories, hot brands and car models.
 * Tapping a cell opens GoodsListActivity with an id, a name and a "from" tag. onCreate builds the
 * backing lists and adapters, and onCreateView inflates and wires the layout once, then caches it.
 * loadData either sends a GET request to the search endpoint or, when offline, fills the grids
 * from the local database. A successful response replaces both the in-memory lists and the stored
 * rows, so the database keeps the last good result for offline use, and pull-to-refresh runs
 * loadData again.
 */
package com.velvadex.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velvadex.App;
import com.velvadex.R;
import com.velvadex.activity.MainActivity;
import com.velvadex.activity.brand.BrandActivity;
import com.velvadex.activity.car.CarModelActivity;
import com.velvadex.activity.category.CategoryActivity;
import com.velvadex.activity.goods.GoodsListActivity;
import com.velvadex.adapter.grid.SearchCategoryAdapter;
import com.velvadex.adapter.grid.SearchHotBrandAdapter;
import com.velvadex.adapter.grid.SearchHotCarModelAdapter;
import com.velvadex.bean.BrandItem;
import com.velvadex.bean.CarModel;
import com.velvadex.bean.CategoryItem;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.NoScrollGridView;
import com.velvadex.view.Titlebar;
import com.windwolf.fg.IFGFragmentListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * @Description: 搜索界面
 * 
 */

public class SearchFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Root view cached across onCreateView calls, so the inflated layout, listeners and adapters
	 * built on first creation are reused when the fragment's view is requested again.
	 */
	private View view;
	private Titlebar mTitlebar;
	private NoScrollGridView mGridViewCategory;
	private NoScrollGridView mGridViewBrand;
	private PullToRefreshScrollView mRefreshView;

	private MyHttpUtils mHttp;
	private SearchCategoryAdapter mCateAdapter;
	/**
	 * The load paths refill this same list instance with clear/addAll and then call
	 * notifyDataSetChanged on the adapter that was built from it.
	 */
	private List<CategoryItem> mCateDatas;
	private SearchHotBrandAdapter mBrandAdapter;
	private List<BrandItem> mBrandDatas;
	private List<CarModel> mCarModelDatas;
	private SearchHotCarModelAdapter mCarModelAdapter;

	private RelativeLayout rl_brand_item;
	private RelativeLayout rl_category_item;
	private RelativeLayout rl_car_item;
	private TextView tv_more_car_model;
	private TextView tv_more_brand;
	private TextView tv_more_category;
	private NoScrollGridView mGridViewCarModel;
	private RelativeLayout rl_list_empty;
	private View search_hot_cate;
	private View search_hot_brand;
	private View search_hot_car_model;

	/**
	 * Stays true until the first onSuccess; it decides whether onStart shows the loading dialog
	 * and whether onFailure falls back to the database.
	 */
	private boolean isFirstLoad = true;

	/**
	 * May be null; the reads in readDataFromDB and the table deletes in onSuccess check it first.
	 */
	private DbManager mDb;

	private CustomDialog mLoadingDailog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 通知返回监听器
		IFGFragmentListener mListener = MainActivity.getInstance()
				.getPopBackListener();
		if (mListener != null) {
			mListener.onResume();
		}
	}

	/**
	 * Runs from onCreate, before onCreateView, so the lists and adapters already exist when the
	 * grids are bound to them.
	 */
	private void initData() {
		mHttp = new MyHttpUtils(getActivity());
		mCateDatas = new ArrayList<CategoryItem>();
		mBrandDatas = new ArrayList<BrandItem>();
		mCarModelDatas = new ArrayList<CarModel>();
		mDb = App.getInstance().getDbManager();
		mCateAdapter = new SearchCategoryAdapter(getActivity(), mCateDatas);
		mBrandAdapter = new SearchHotBrandAdapter(getActivity(), mBrandDatas);
		mCarModelAdapter = new SearchHotCarModelAdapter(getActivity(),
				mCarModelDatas);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates and wires the layout; later calls return the cached view.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_search, null);
			mTitlebar = (Titlebar) view.findViewById(R.id.titlebar);
			mTitlebar.setTitle("查找");
			mTitlebar.showBackIcon(false);
			mGridViewCategory = (NoScrollGridView) view
					.findViewById(R.id.gridview);
			mGridViewBrand = (NoScrollGridView) view
					.findViewById(R.id.gridview2);
			mGridViewCarModel = (NoScrollGridView) view
					.findViewById(R.id.gridview_card_model);
			rl_list_empty = (RelativeLayout) view
					.findViewById(R.id.rl_list_empty);
			search_hot_cate = view.findViewById(R.id.search_hot_cate);
			search_hot_brand = view.findViewById(R.id.search_hot_brand);
			search_hot_car_model = view.findViewById(R.id.search_hot_car_model);
			rl_category_item = (RelativeLayout) view
					.findViewById(R.id.rl_category_item);
			mRefreshView = (PullToRefreshScrollView) view
					.findViewById(R.id.refresh_scrollview);

			rl_brand_item = (RelativeLayout) view
					.findViewById(R.id.rl_brand_item);
			rl_car_item = (RelativeLayout) view.findViewById(R.id.rl_car_item);
			tv_more_category = (TextView) view
					.findViewById(R.id.tv_more_category);
			tv_more_brand = (TextView) view.findViewById(R.id.tv_more_brand);
			tv_more_car_model = (TextView) view
					.findViewById(R.id.tv_more_car_model);

			rl_category_item.setOnClickListener(this);
			rl_brand_item.setOnClickListener(this);
			rl_car_item.setOnClickListener(this);
			tv_more_category.setOnClickListener(this);
			tv_more_brand.setOnClickListener(this);
			tv_more_car_model.setOnClickListener(this);

			// 分类
			mGridViewCategory.setAdapter(mCateAdapter);
			mGridViewCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					CategoryItem item = mCateDatas.get(position);
					Intent intent = new Intent(getActivity(),
							GoodsListActivity.class);
					intent.putExtra("cate_id", item.getCate_id());
					intent.putExtra("name", item.getCate_name());
					intent.putExtra("from", "category");
					intent.putExtra("goodsName", "");
					startActivity(intent);
				}
			});
			// 品牌列表
			mGridViewBrand.setAdapter(mBrandAdapter);
			mGridViewBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					BrandItem item = mBrandDatas.get(position);
					Intent intent = new Intent(getActivity(),
							GoodsListActivity.class);
					// The brand id goes under the same "cate_id" key the other grids use; only the
					// "from" value ("category", "brand" or "car") tells the kinds of id apart.
					intent.putExtra("cate_id", item.getBrand_id());
					intent.putExtra("name", item.getBrand_name());
					intent.putExtra("from", "brand");
					intent.putExtra("goodsName", "");
					startActivity(intent);
				}
			});
			// 车型列表
			mGridViewCarModel.setAdapter(mCarModelAdapter);
			mGridViewCarModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					CarModel item = mCarModelDatas.get(position);
					Intent intent = new Intent(getActivity(),
							GoodsListActivity.class);
					intent.putExtra("cate_id", item.getCate_id());
					intent.putExtra("name", item.getTitle());
					intent.putExtra("from", "car");
					intent.putExtra("goodsName", "");
					startActivity(intent);
				}
			});

			// The initial load runs only when the view is first built; a reused view is not
			// reloaded, and later reloads come from pull-to-refresh.
			loadData();

			mRefreshView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

						@Override
						public void onRefresh(
								PullToRefreshBase<ScrollView> refreshView) {
							loadData();
						}
					});
		} else {
			// An Android view can have only one parent, so the cached view is detached from its
			// old container before it is returned for reattachment.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		return view;
	}

	/**
	 * When online, the search URL gets the user id appended if logged in, e.g. a user id of 42
	 * gives SEARCH_URL + "?userId=42"; otherwise the request goes without it. When offline, the
	 * grids are filled at once from the database and no request is sent.
	 */
	private void loadData() {
		boolean isNetworkConnected = MyHttpUtils
				.isNetworkConnected(getActivity());
		if (isNetworkConnected) {
			String url = URLConstants.SEARCH_URL;
			if (UserInfo.getInstance().isLogin()) {
				url += "?userId=" + UserInfo.getInstance().getUserId();
			}
			mHttp.doGet(url, new GetDatasCallBack());
		} else {
			readDataFromDB();
		}
	}

	/**
	 * Offline path, also used by onFailure before the first success: reads the stored categories
	 * and brands. If the database throws, both lists stay null and their sections are hidden.
	 */
	private void readDataFromDB() {
		List<CategoryItem> cateDatas = null;
		List<BrandItem> brandDatas = null;
		try {
			if (mDb != null) {
				cateDatas = mDb.findAll(CategoryItem.class);
				brandDatas = mDb.findAll(BrandItem.class);
				mDb.findAll(CarModel.class);
			}
		} catch (DbException e) {
			e.printStackTrace();
			mRefreshView.onRefreshComplete();
		}

		// The in-memory list is replaced only when the database returned rows; otherwise its
		// previous entries stay but the section is hidden.
		if (cateDatas != null && cateDatas.size() > 0) {
			mCateDatas.clear();
			mCateDatas.addAll(cateDatas);
			search_hot_cate.setVisibility(View.VISIBLE);
			mCateAdapter.notifyDataSetChanged();
		} else {
			search_hot_cate.setVisibility(View.GONE);
		}

		if (brandDatas != null && brandDatas.size() > 0) {
			mBrandDatas.clear();
			mBrandDatas.addAll(brandDatas);
			search_hot_brand.setVisibility(View.VISIBLE);
			mBrandAdapter.notifyDataSetChanged();
		} else {
			search_hot_brand.setVisibility(View.GONE);
		}

		search_hot_car_model.setVisibility(View.GONE);

		// The scroll view or the empty placeholder is chosen from both lists together, so one
		// non-empty section is enough to show the content.
		if (StringUtils.isEmpty(cateDatas) && StringUtils.isEmpty(brandDatas)) {
			mRefreshView.setVisibility(View.GONE);
			rl_list_empty.setVisibility(View.VISIBLE);
		} else {
			mRefreshView.setVisibility(View.VISIBLE);
			rl_list_empty.setVisibility(View.GONE);
		}
		// Ends any running pull-to-refresh animation, including on the offline path where no
		// request was made.
		mRefreshView.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		// Each section's header row and its "more" text open the same full-list activity.
		switch (v.getId()) {
		case R.id.rl_category_item:
			switchCategory();
			break;
		case R.id.rl_brand_item:
			switchBrand();
			break;
		case R.id.rl_car_item:
			switchCarModel();
			break;
		case R.id.tv_more_brand:
			switchBrand();
			break;
		case R.id.tv_more_car_model:
			switchCarModel();
			break;
		case R.id.tv_more_category:
			switchCategory();
			break;
		default:
			break;
		}
	}

	private void switchCategory() {
		Intent intent = new Intent(getActivity(), CategoryActivity.class);
		startActivity(intent);
	}

	private void switchBrand() {
		Intent intent = new Intent(getActivity(), BrandActivity.class);
		startActivity(intent);
	}

	private void switchCarModel() {
		Intent intent = new Intent(getActivity(), CarModelActivity.class);
		startActivity(intent);
	}

	class GetDatasCallBack extends MyHttpCallback {

		@Override
		public void onStart() {
			// The dialog is shown only before the first success; refreshes rely on the
			// pull-to-refresh indicator instead.
			if (isFirstLoad) {
				mLoadingDailog = CustomDialog.createDialog(getActivity(),
						true, "正在加载...");
				mLoadingDailog.show();
			}
		}

		@Override
		public void onSuccess(String result) {
			// Cleared before the status is checked, so even an error-status response stops later
			// loads from showing the dialog or reading the database.
			isFirstLoad = false;
			mRefreshView.onRefreshComplete();
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			JSONObject resultJobj = JSON.parseObject(result);
			int status = resultJobj.getIntValue("status");
			// Status 1 is the only status whose "data" is shown.
			if (status == 1) {
				String dataStr = resultJobj.getString("data");
				// An empty "data" field shows the placeholder and leaves the lists and stored rows
				// as they were.
				if (StringUtils.isJsonEmpty(dataStr)) {// 搜索数据异常
					mRefreshView.setVisibility(View.GONE);
					rl_list_empty.setVisibility(View.VISIBLE);
				} else {
					mRefreshView.setVisibility(View.VISIBLE);
					rl_list_empty.setVisibility(View.GONE);

					JSONObject dataObj = resultJobj.getJSONObject("data");
					// 热门分类
					JSONArray cateArray = dataObj.getJSONArray("hot_cate");
					// The stored rows are deleted before the loop, and each new item is saved as
					// it is added, so the table follows the latest response instead of building up
					// old entries.
					if (!StringUtils.isEmpty(cateArray)) {
						mCateDatas.clear();
						try {
							if (mDb != null) {
								mDb.delete(CategoryItem.class);
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
						// At most 12 categories are kept, e.g. 20 entries gives the first 12 and 5
						// entries gives all 5. Fields are read from the "id", "title" and "icon"
						// keys.
						for (int i = 0; i < 12 && i < cateArray.size(); i++) {
							CategoryItem item = new CategoryItem();
							JSONObject cateItem = cateArray.getJSONObject(i);
							item.setCate_id(cateItem.getString("id"));
							item.setCate_name(cateItem.getString("title"));
							item.setImg_url(cateItem.getString("icon"));
							mCateDatas.add(item);
							try {
								mDb.save(item);
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
						search_hot_cate.setVisibility(View.VISIBLE);
						mCateAdapter.notifyDataSetChanged();
					} else {
						search_hot_cate.setVisibility(View.GONE);
					}
					// 品牌
					JSONArray brandArray = dataObj.getJSONArray("hot_brand");
					if (!StringUtils.isEmpty(brandArray)) {
						mBrandDatas.clear();
						try {
							if (mDb != null) {
								mDb.delete(BrandItem.class);
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
						// At most 16 brands are kept; here the logo comes from the "file_name"
						// key, not "icon".
						for (int i = 0; i < 16 && i < brandArray.size(); i++) {
							BrandItem item = new BrandItem();
							JSONObject cateItem = brandArray.getJSONObject(i);
							item.setBrand_id(cateItem.getString("id"));
							item.setBrand_name(cateItem.getString("title"));
							item.setBrand_logo(cateItem.getString("file_name"));
							mBrandDatas.add(item);
							try {
								mDb.save(item);
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
						search_hot_brand.setVisibility(View.VISIBLE);
						mBrandAdapter.notifyDataSetChanged();
					} else {
						search_hot_brand.setVisibility(View.GONE);
					}
					// 车型
					search_hot_car_model.setVisibility(View.GONE);
				}
			} else if (status == 42170
					|| status == 42171
					|| status == 42172
					|| status == 42173) {// 登录异常
				// For these statuses the saved login fields in mSp and the UserInfo singleton are
				// both cleared, which logs the user out. The grids keep whatever they showed
				// before. commit() writes synchronously before the singleton is reset.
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
			// Before any success, a failed request falls back to the stored data. After that, the
			// grids keep what was last shown and only the refresh indicator and dialog are closed.
			if (isFirstLoad) {
				readDataFromDB();
			}
			mRefreshView.onRefreshComplete();
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
		}

	}
}
