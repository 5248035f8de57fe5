/*
 * Builds the home screen from one JSON payload, filling ad carousels, ad blocks, category and
 * brand grids and four goods sections, and mirrors each section into a local table so it can be
 * rebuilt offline. onCreate builds adapters over shared lists, starts version and login checks and
 * registers two receivers; onCreateView inflates once, wires listeners and calls loadData, which
 * reads either the network or the cached tables. Each parse step clears its list, deletes its
 * table and refills both before refreshing its view. All ad taps meet in onAdsClick, and a
 * background thread rotates a news ticker through a Handler every four seconds.
 */
package com.velvadex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.velvadex.activity.MessageActivity;
import com.velvadex.activity.SearchActivity;
import com.velvadex.activity.SearchVoiceActivity;
import com.velvadex.activity.brand.BrandActivity;
import com.velvadex.activity.category.CategoryActivity;
import com.velvadex.activity.goods.GoodsDetailActivity;
import com.velvadex.activity.goods.GoodsListActivity;
import com.velvadex.activity.html5.HomeAdsH5Activity;
import com.velvadex.activity.jfshop.CreditsShopListActivity;
import com.velvadex.activity.loan.LoanExplainActivity;
import com.velvadex.activity.more.ScanVINCodeActivity;
import com.velvadex.activity.login.LoginActivity;
import com.velvadex.activity.news.HomeNewsActivity;
import com.velvadex.activity.news.NewsDetailActivity;
import com.velvadex.adapter.grid.HomeAds4Adapter;
import com.velvadex.adapter.grid.HomeCategoryAdapter;
import com.velvadex.adapter.grid.HomeHotBrandAdapter;
import com.velvadex.adapter.list.HomeAds5Adapter;
import com.velvadex.bean.HomeAds3Bean;
import com.velvadex.bean.HomeAds4Bean;
import com.velvadex.bean.HomeAds5Bean;
import com.velvadex.bean.HomeBrandItem;
import com.velvadex.bean.HomeCategoryItem;
import com.velvadex.bean.HomeHotGoodsItem;
import com.velvadex.bean.HomeImageAdsBean;
import com.velvadex.bean.HomeNewGoodsItem;
import com.velvadex.bean.HomeNewProductItem;
import com.velvadex.bean.HomeRecommedGoodsItem;
import com.velvadex.bean.NewsInfoBean;
import com.velvadex.bean.OneAndFourAds;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.Utils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.HomeGoodsGridView;
import com.velvadex.view.HomeHotGoodsGridView;
import com.velvadex.view.HomeNewGoodsGridView;
import com.velvadex.view.HomeNewProductGridView;
import com.velvadex.view.MyAdGallery;
import com.velvadex.view.MyAds3Gallery;
import com.velvadex.view.NoScrollGridView;
import com.velvadex.view.NonScrollListView;
import com.velvadex.view.ScrollTextView;
import com.velvadex.view.VersionPopupWindow;
import com.velvadex.view.image.DoubleSizeImageView1_1;
import com.velvadex.view.image.DoubleSizeImageView2_2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.windwolf.fg.IFGFragmentListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * Receives taps from three sources: the top carousel calls onAdItemClick, the scrolling ad strip
 * calls onAds3ItemClick, and every view that registers this fragment as its click listener lands
 * in onClick, which dispatches on the view id.
 */
public class HomeFragment extends BaseFragment implements MyAdGallery.MyOnItemClickListener,
        View.OnClickListener, MyAds3Gallery.MyOnAds3ItemClickListener {
    /**
     * Root view kept for the fragment's lifetime. onCreateView inflates it only while it is null,
     * and afterwards detaches and returns the same instance, so every child view reference below
     * stays valid when the view is created again.
     */
    private View view;
    /**
     * Database taken from App in onCreate. Each section has its own bean table, and the parse
     * methods delete and rewrite a whole table whenever fresh data for that section arrives.
     */
    private DbManager mDb;
    /**
     * Loading dialog created lazily by getDataFromDB or GetInfoCallBack.onStart and shared by
     * both; the callbacks dismiss it behind a null check because it may not have been created yet.
     */
    private CustomDialog mLoadingDailog;
    private MyAdGallery mGallery;
    private MyAds3Gallery adsHorizontalLv3;
    private LinearLayout mPointLL;
    private LinearLayout adspointLL3;
    private PullToRefreshScrollView mRefreshView;
    private NoScrollGridView mCategoryView, mBrandGridView;
    /**
     * Backing lists created once in initData. The category and brand adapters are built over them
     * and refreshed with notifyDataSetChanged after in-place changes, so these lists are only ever
     * cleared and refilled, never reassigned.
     */
    private List<HomeCategoryItem> mCateDatas;
    private List<HomeBrandItem> mBrandDatas;
    private List<HomeRecommedGoodsItem> mRecommedDatas;
    private List<HomeImageAdsBean> mAdsDatas;
    private List<OneAndFourAds> mOneAndFourDatas;
    private List<HomeAds3Bean> mAds3List;
    private List<HomeAds4Bean> mAds4List;
    private List<HomeAds5Bean> mAds5List;
    private List<HomeNewGoodsItem> mNewListDatas;
    private List<HomeNewProductItem> mNewProductListDatas;
    private List<HomeHotGoodsItem> mHotListDatas;
    private HomeCategoryAdapter mCateAdapter;
    private HomeHotBrandAdapter mhotBrandAdpter;
    private HomeAds4Adapter ads4Adapter;
    private HomeAds5Adapter ads5Adapter;
    private HomeNewProductGridView home_new_product_view;
    private HomeNewGoodsGridView home_new_view;
    private HomeHotGoodsGridView home_hot_view;
    private HomeGoodsGridView home_recommed_view;
    private NonScrollListView adsVerticalListView5;
    private NoScrollGridView ads4GridView;
    /**
     * Read by showOneAndFourAdsItem. They are assigned in displayOnAndFourAds, displayAds3 and the
     * cached path of getDataFromDB, so one of those has to run before the five-image block is
     * drawn.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private int IMAGE_WIDTH;
    private LjlIntentReceiver mLjlIntentReceiver;
    private HomeRefreshReceiver mRefreshReceiver;
    private View view_load_finish;
    private View home_hot_brand, home_ads, home_ads_1_4, mHomeAds3, mHomeAds4,
            mHomeAds5;
    private ImageView iv_scan, iv_news_list;
    private ScrollTextView stvNews;
    private DoubleSizeImageView2_2 iv_cate_1_4_1;
    private DoubleSizeImageView1_1 iv_cate_1_4_2, iv_cate_1_4_3,
            iv_cate_1_4_4, iv_cate_1_4_5;
    private LinearLayout llHomeLayout;
    private LinearLayout llMsgLayout;
    private LinearLayout llNewsLayout;
    private LinearLayout mLlNewProductMore;
    private LinearLayout mLlNewGoodsMore;
    private LinearLayout mLlRecommedMore;
    private LinearLayout mLlHotMore;
    private RelativeLayout rl_title_layout;
    private ImageView mIvVoiceSearch;
    private TextView tv_search_key;
    /**
     * Version data filled by GetVersionCallBack and then read by checkVersion, which hands the
     * server version, text, link and force flag to the update popup.
     */
    private String localVersion;
    private String serverVersion;
    private String linkStr;
    private String contentStr;
    private int isForceUpdate = 0;
    private VersionPopupWindow mpopupWindow;
    private TextView tv_home_more_brand;
    /**
     * Current ticker items. parseNewsList assigns a fresh list on each response before filling it,
     * and the Handler picks from it by index modulo its size.
     */
    private List<NewsInfoBean> mDataNewsList;
    /**
     * Ticker thread. It is non-null only after a news response has started it, which onCreateView
     * uses to decide whether to restart the ticker when the retained view is shown again.
     */
    private Thread myThread;
    /**
     * Loop flag for the ticker thread; startNewsTicker sets it true and onDestroyView sets it
     * false.
     */
    private boolean isContinue;
    /**
     * Number of ticker steps shown so far. The Handler shows the item at this count modulo the
     * list size and then increments it, so the count carries on across news reloads instead of
     * starting over.
     */
    private int mNewsDisplayCount = 0;
    /**
     * True until the first successful home response. Only while it is true does a network failure
     * fall back to the database; later failures leave the screen as it is.
     */
    private boolean isFirstLoad = true;
    /**
     * Search mode picked in SearchKeyPopWindow; it is sent to SearchActivity as the vinSearch
     * extra.
     */
    private boolean isVinSearch = false;
    private ImageView mIvGuideImg;
    private int mGuidePosition;
    private TextView tvHomeSearchTxt;
    /**
     * True while the ticker shows the empty placeholder instead of an item. onClick ignores ticker
     * taps in this state, and the Handler uses it to clear the placeholder once items arrive.
     */
    private boolean mHasNewsList;
    /**
     * Created on the first tap of the search-mode label and reused for later taps.
     */
    private SearchKeyPopWindow mKeyPopWindow;

    /**
     * Runs once per fragment instance, so the version check, the login check and the receiver
     * registration happen once, not on every view creation. mHttp and mSp must be set before
     * initData and the requests, which use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHttp = new MyHttpUtils(getActivity());
        mDb = App.getInstance().getDbManager();
        mSp = getActivity().getSharedPreferences("userinfo", getActivity().MODE_PRIVATE);
        initData();
        getVersionInfo();
        checkLogin();
        mRefreshReceiver = new HomeRefreshReceiver();
        IntentFilter filter = new IntentFilter();
        // A broadcast with this action reruns loadData through HomeRefreshReceiver. The receiver
        // is registered on the activity and removed only in onDestroy, so it stays live while the
        // view is detached.
        filter.addAction("com.qipeimall.home.refresh");
        getActivity().registerReceiver(mRefreshReceiver, filter);

        mLjlIntentReceiver = new LjlIntentReceiver();
        IntentFilter ljlFilter = new IntentFilter();
        // This action opens LoanExplainActivity directly, without the login check that showLjlLoan
        // applies for ad type 7.
        ljlFilter.addAction("com.qipeimall.home.ljlui");
        getActivity().registerReceiver(mLjlIntentReceiver, ljlFilter);
    }

    /**
     * Creates the backing lists and four adapters. It has to run before onCreateView, which gives
     * mCateAdapter and mhotBrandAdpter to their grids.
     */
    private void initData() {
        mAdsDatas = new ArrayList<HomeImageAdsBean>();
        mCateDatas = new ArrayList<HomeCategoryItem>();
        mOneAndFourDatas = new ArrayList<OneAndFourAds>();
        mAds3List = new ArrayList<HomeAds3Bean>();
        mAds4List = new ArrayList<HomeAds4Bean>();
        mAds5List = new ArrayList<HomeAds5Bean>();
        mBrandDatas = new ArrayList<HomeBrandItem>();
        mRecommedDatas = new ArrayList<HomeRecommedGoodsItem>();
        mNewListDatas = new ArrayList<HomeNewGoodsItem>();
        mNewProductListDatas = new ArrayList<HomeNewProductItem>();
        mHotListDatas = new ArrayList<HomeHotGoodsItem>();
        mCateAdapter = new HomeCategoryAdapter(getActivity(), mCateDatas);
        mhotBrandAdpter = new HomeHotBrandAdapter(getActivity(), mBrandDatas);
        ads4Adapter = new HomeAds4Adapter(getActivity(), mAds4List);
        ads5Adapter = new HomeAds5Adapter(getActivity(), mAds5List);
    }

    /**
     * Forwards the resume to the pop-back listener that MainActivity exposes, when one is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        IFGFragmentListener mListener = MainActivity.getInstance().getPopBackListener();
        if (mListener != null) {
            mListener.onResume();
        }
    }

    /**
     * Unregisters the two receivers registered in onCreate, so the activity does not keep
     * delivering broadcasts to a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRefreshReceiver != null) {
            getActivity().unregisterReceiver(mRefreshReceiver);
        }
        if (mLjlIntentReceiver != null) {
            getActivity().unregisterReceiver(mLjlIntentReceiver);
        }
    }

    /**
     * Picks the data source. With a connection it requests the home payload and the news list, and
     * GetInfoCallBack falls back to the database only if the first request fails; without one it
     * rebuilds from the cached tables at once. Called on first view creation, on pull-to-refresh
     * and on the refresh broadcast.
     */
    private void loadData() {
        if (MyHttpUtils.isNetworkConnected(getActivity())) {
            getInfoFromNet();
            getNewsInfoList();
        } else {
            getDataFromDB();
        }
    }

    /**
     * Rebuilds every section from the cached tables using the network path's rule: a table with
     * rows fills and shows its section, and an empty or null result hides it. It ends the
     * pull-to-refresh state itself because no network callback is involved.
     */
    private void getDataFromDB() {
        List<HomeImageAdsBean> adsBean = null;
        List<HomeCategoryItem> cateDatas = null;
        List<OneAndFourAds> oneFourAds = null;
        List<HomeAds3Bean> ads3List = null;
        List<HomeAds4Bean> ads4List = null;
        List<HomeAds5Bean> ads5List = null;
        List<HomeBrandItem> homeHotBrand = null;
        List<HomeRecommedGoodsItem> recommedGoods = null;
        List<HomeNewGoodsItem> newGoods = null;
        List<HomeNewProductItem> newProduct = null;
        List<HomeHotGoodsItem> hotGoods = null;

        // Same lazy creation as GetInfoCallBack.onStart, so whichever runs first makes the dialog
        // the other reuses.
        if (mLoadingDailog == null)
            mLoadingDailog = CustomDialog.createDialog(getActivity(), true, "正在加载...");
        mLoadingDailog.show();

        // The tables are read in a fixed order. If one read throws, the results read before it
        // keep their values and the rest stay null, so those sections are hidden below while
        // earlier ones still render. Example: a failure on the OneAndFourAds read leaves the
        // carousel and categories shown and hides everything from the five-image block onward.
        try {
            adsBean = mDb.findAll(HomeImageAdsBean.class);
            cateDatas = mDb.findAll(HomeCategoryItem.class);
            oneFourAds = mDb.findAll(OneAndFourAds.class);
            ads3List = mDb.findAll(HomeAds3Bean.class);
            ads4List = mDb.findAll(HomeAds4Bean.class);
            ads5List = mDb.findAll(HomeAds5Bean.class);
            homeHotBrand = mDb.findAll(HomeBrandItem.class);
            recommedGoods = mDb.findAll(HomeRecommedGoodsItem.class);
            newGoods = mDb.findAll(HomeNewGoodsItem.class);
            newProduct = mDb.findAll(HomeNewProductItem.class);
            hotGoods = mDb.findAll(HomeHotGoodsItem.class);

        } catch (DbException e) {
            if (mLoadingDailog != null) mLoadingDailog.dismiss();
            mRefreshView.onRefreshComplete();
            e.printStackTrace();
        }
        if (adsBean != null && adsBean.size() > 0) {
            mAdsDatas.clear();
            mAdsDatas.addAll(adsBean);
            // The gallery takes image names as a plain array, rotates every 4000 ms, and marks the
            // current slide in mPointLL with R.drawable.point_blue and the others with
            // point_white.
            String[] resource = new String[mAdsDatas.size()];
            for (int i = 0; i < mAdsDatas.size(); i++) {
                resource[i] = mAdsDatas.get(i).getFile_name();
            }
            mGallery.start(getActivity(), resource, 4000, mPointLL, R.drawable.point_blue,
                    R.drawable.point_white);
            home_ads.setVisibility(View.VISIBLE);
        } else {
            home_ads.setVisibility(View.GONE);
        }

        if (cateDatas != null && cateDatas.size() > 0) {
            mCateDatas.clear();
            mCateDatas.addAll(cateDatas);
            // The cache never holds the "more" entry, because displayCateList appends it only
            // after its save loop, so it is appended again here. Its cate_id 88888888 is what the
            // category click handler tests to open the full category screen instead of a goods
            // list.
            HomeCategoryItem item = new HomeCategoryItem();
            item.setCate_id("88888888");
            item.setTitle("更多");
            item.setIcon("");
            mCateDatas.add(item);
            mCategoryView.setVisibility(View.VISIBLE);
            mCateAdapter.notifyDataSetChanged();
        } else {
            mCategoryView.setVisibility(View.GONE);
        }

        if (oneFourAds != null && oneFourAds.size() > 0) {
            mOneAndFourDatas.clear();
            mOneAndFourDatas.addAll(oneFourAds);
            // showOneAndFourAdsItem reads imageLoader and options, so they are set before it is
            // called. RGB_565 stores each pixel in two bytes instead of the four used by
            // ARGB_8888.
            imageLoader = ImageLoader.getInstance();
            options =
                    ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading, Bitmap.Config.RGB_565);
            home_ads_1_4.setVisibility(View.VISIBLE);
            showOneAndFourAdsItem(mOneAndFourDatas);
        } else {
            home_ads_1_4.setVisibility(View.GONE);
        }

        if (ads3List != null && ads3List.size() > 0) {
            mAds3List.clear();
            mAds3List.addAll(ads3List);
            String[] resource = new String[mAds3List.size()];
            for (int i = 0; i < mAds3List.size(); i++) {
                resource[i] = mAds3List.get(i).getFile_name();
            }
            adsHorizontalLv3.start(getActivity(), resource, 4000, adspointLL3, R.drawable.point_blue,
                    R.drawable.point_white);
            mHomeAds3.setVisibility(View.VISIBLE);
        } else {
            mHomeAds3.setVisibility(View.GONE);
        }
        if (ads4List != null && ads4List.size() > 0) {
            mAds4List.clear();
            mAds4List.addAll(ads4List);
            mHomeAds4.setVisibility(View.VISIBLE);
            // A new adapter is built over the refilled list and set on the grid, as displayAds4
            // does, instead of notifying the one made in initData.
            ads4Adapter = new HomeAds4Adapter(getActivity(), mAds4List);
            ads4GridView.setAdapter(ads4Adapter);
        } else {
            mHomeAds4.setVisibility(View.GONE);
        }

        if (ads5List != null && ads5List.size() > 0) {
            mAds5List.clear();
            mAds5List.addAll(ads5List);
            mHomeAds5.setVisibility(View.VISIBLE);
            ads5Adapter = new HomeAds5Adapter(getActivity(), mAds5List);
            adsVerticalListView5.setAdapter(ads5Adapter);
        } else {
            mHomeAds5.setVisibility(View.GONE);
        }

        if (homeHotBrand != null && homeHotBrand.size() > 0) {
            mBrandDatas.clear();
            mBrandDatas.addAll(homeHotBrand);
            home_hot_brand.setVisibility(View.VISIBLE);
            mhotBrandAdpter.notifyDataSetChanged();
        } else {
            home_hot_brand.setVisibility(View.GONE);
        }

        if (recommedGoods != null && recommedGoods.size() > 0) {
            mRecommedDatas.clear();
            mRecommedDatas.addAll(recommedGoods);
            home_recommed_view.initData(getString(R.string.home_rmd_title), R.drawable.home_recommed_icon, mRecommedDatas);
            home_recommed_view.setVisibility(View.VISIBLE);
            // view_load_finish is set by each of the four goods blocks in turn, so the hot-goods
            // block, which runs last, decides its final state. For example, cached recommended
            // goods with no cached hot goods leave it hidden.
            view_load_finish.setVisibility(View.VISIBLE);
        } else {
            home_recommed_view.setVisibility(View.GONE);
            view_load_finish.setVisibility(View.GONE);
        }

        if (newGoods != null && newGoods.size() > 0) {
            mNewListDatas.clear();
            mNewListDatas.addAll(newGoods);
            home_new_view.initData(getString(R.string.home_new_title), R.drawable.home_new_icon, mNewListDatas);
            home_new_view.setVisibility(View.VISIBLE);
            view_load_finish.setVisibility(View.VISIBLE);
        } else {
            home_new_view.setVisibility(View.GONE);
            view_load_finish.setVisibility(View.GONE);
        }

        if (newProduct != null && newProduct.size() > 0) {
            mNewProductListDatas.clear();
            mNewProductListDatas.addAll(newProduct);
            home_new_product_view.initData(getString(R.string.home_new_product_title), R.drawable.home_new_icon, mNewProductListDatas);
            home_new_product_view.setVisibility(View.VISIBLE);
            view_load_finish.setVisibility(View.VISIBLE);
        } else {
            home_new_product_view.setVisibility(View.GONE);
            view_load_finish.setVisibility(View.GONE);
        }

        if (hotGoods != null && hotGoods.size() > 0) {
            mHotListDatas.clear();
            mHotListDatas.addAll(hotGoods);
            home_hot_view.initData(getString(R.string.home_hot_title), R.drawable.home_hot_icon, mHotListDatas);
            home_hot_view.setVisibility(View.VISIBLE);
            view_load_finish.setVisibility(View.VISIBLE);
        } else {
            home_hot_view.setVisibility(View.GONE);
            view_load_finish.setVisibility(View.GONE);
        }
        // The catch block above also dismisses the dialog and ends the refresh, so both run on the
        // failure path as well as the normal one.
        if (mLoadingDailog != null) mLoadingDailog.dismiss();
        mRefreshView.onRefreshComplete();
    }

    /**
     * The first call inflates fragment_home, binds every view, wires the listeners and starts
     * loadData. Later calls reuse the retained view, so the sections keep their content without
     * reloading.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home, null);
            llHomeLayout = (LinearLayout) view.findViewById(R.id.ll_home_layout);
            tvHomeSearchTxt = (TextView) view.findViewById(R.id.tv_home_search_txt);
            tvHomeSearchTxt.setOnClickListener(this);
            llMsgLayout = (LinearLayout) view.findViewById(R.id.ll_msg_layout);
            llMsgLayout.setOnClickListener(this);
            tv_search_key = (TextView) view.findViewById(R.id.tv_search_key);
            tv_search_key.setOnClickListener(this);
            rl_title_layout = (RelativeLayout) view.findViewById(R.id.rl_title_layout);
            mIvVoiceSearch = (ImageView) view.findViewById(R.id.iv_voice_search);
            mIvVoiceSearch.setOnClickListener(this);
            if (isVinSearch) {
                tv_search_key.setText("VIN");
                tvHomeSearchTxt.setText(getString(R.string.is_search_key_vin_txt));
            } else {
                tv_search_key.setText("关键字");
                tvHomeSearchTxt.setText(getString(R.string.is_search_key_txt));
            }
            home_hot_brand = view.findViewById(R.id.home_hot_brand);
            iv_scan = (ImageView) view.findViewById(R.id.iv_scan);
            iv_scan.setOnClickListener(this);
            iv_news_list = (ImageView) view.findViewById(R.id.iv_news_list);
            stvNews = (ScrollTextView) view.findViewById(R.id.stv_news);
            stvNews.setOnClickListener(this);
            iv_news_list.setOnClickListener(this);
            llNewsLayout = (LinearLayout) view.findViewById(R.id.ll_home_news);
            home_ads_1_4 = view.findViewById(R.id.home_ads_1_4);
            iv_cate_1_4_1 = (DoubleSizeImageView2_2) view.findViewById(R.id.iv_cate_1_4_1);
            iv_cate_1_4_2 = (DoubleSizeImageView1_1) view.findViewById(R.id.iv_cate_1_4_2);
            iv_cate_1_4_3 = (DoubleSizeImageView1_1) view.findViewById(R.id.iv_cate_1_4_3);
            iv_cate_1_4_4 = (DoubleSizeImageView1_1) view.findViewById(R.id.iv_cate_1_4_4);
            iv_cate_1_4_5 = (DoubleSizeImageView1_1) view.findViewById(R.id.iv_cate_1_4_5);
            mLlNewProductMore = (LinearLayout) view.findViewById(R.id.ll_news_product_more);
            mLlNewGoodsMore = (LinearLayout) view.findViewById(R.id.ll_news_goods_more);
            mLlRecommedMore = (LinearLayout) view.findViewById(R.id.ll_home_recommed_more);
            mLlHotMore = (LinearLayout) view.findViewById(R.id.ll_home_hot_more);
            mLlNewProductMore.setOnClickListener(this);
            mLlNewGoodsMore.setOnClickListener(this);
            mLlRecommedMore.setOnClickListener(this);
            mLlHotMore.setOnClickListener(this);
            iv_cate_1_4_1.setOnClickListener(this);
            iv_cate_1_4_2.setOnClickListener(this);
            iv_cate_1_4_3.setOnClickListener(this);
            iv_cate_1_4_4.setOnClickListener(this);
            iv_cate_1_4_5.setOnClickListener(this);
            mHomeAds3 = view.findViewById(R.id.home_ads_3);
            adsHorizontalLv3 = (MyAds3Gallery) view.findViewById(R.id.adsHorizontalLv3);
            adspointLL3 = (LinearLayout) view.findViewById(R.id.adspointLL3);
            adsHorizontalLv3.setListener(this);
            mHomeAds4 = view.findViewById(R.id.home_ads_4);
            ads4GridView = (NoScrollGridView) view.findViewById(R.id.ads4GridView);
            // The tap position indexes mAds4List, and the size check skips positions past its end.
            // The "" prefix turns a null type or value into the text "null", which matches no ad
            // type in onAdsClick.
            ads4GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mAds4List != null && mAds4List.size() > position) {
                        String adsType = "" + mAds4List.get(position).getAd_type();
                        String adsValue = "" + mAds4List.get(position).getAd_value();
                        onAdsClick(adsType, adsValue);
                    }
                }
            });
            mHomeAds5 = view.findViewById(R.id.home_ads_5);
            adsVerticalListView5 = (NonScrollListView) view.findViewById(R.id.adsVerticalListView5);
            // Same position lookup and bounds check as the ad-4 grid, applied to mAds5List.
            adsVerticalListView5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mAds5List != null && mAds5List.size() > position) {
                        String adsType = "" + mAds5List.get(position).getAd_type();
                        String adsValue = "" + mAds5List.get(position).getAd_value();
                        onAdsClick(adsType, adsValue);
                    }
                }
            });
            mRefreshView = (PullToRefreshScrollView) view
                    .findViewById(R.id.refresh_scrollview);
            tv_home_more_brand = (TextView) view.findViewById(R.id.tv_home_more_brand);
            tv_home_more_brand.setOnClickListener(this);
            home_ads = view.findViewById(R.id.home_ads);
            mGallery = (MyAdGallery) view.findViewById(R.id.adgallery);
            mPointLL = (LinearLayout) view.findViewById(R.id.pointLL);
            mCategoryView = (NoScrollGridView) view.findViewById(R.id.category_view);
            mBrandGridView = (NoScrollGridView) view.findViewById(R.id.home_hot_brand_view);
            mCategoryView.setAdapter(mCateAdapter);
            mBrandGridView.setAdapter(mhotBrandAdpter);

            // 最新产品
            home_new_product_view = (HomeNewProductGridView) view.findViewById(R.id.home_new_product);
            home_new_product_view.initView();

            home_new_view = (HomeNewGoodsGridView) view.findViewById(R.id.home_new_view);
            home_new_view.initView();
            home_hot_view = (HomeHotGoodsGridView) view.findViewById(R.id.home_hot_view);
            home_hot_view.initView();
            home_recommed_view = (HomeGoodsGridView) view.findViewById(R.id.home_recommed_view);
            home_recommed_view.initView();

            view_load_finish = view.findViewById(R.id.view_load_finish);
            mIvGuideImg = (ImageView) view.findViewById(R.id.iv_guide_img);
            mIvGuideImg.setOnClickListener(this);
            // Pulling down reruns loadData. The refresh indicator is ended by GetInfoCallBack on
            // the network path or by getDataFromDB on the offline path.
            mRefreshView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                        @Override
                        public void onRefresh(
                                PullToRefreshBase<ScrollView> refreshView) {
                            loadData();
                        }
                    });
            mGallery.setListener(this);
            // The sentinel cate_id opens the full category screen. Any other entry opens
            // GoodsListActivity with its id and title and "category" as the from extra.
            mCategoryView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            HomeCategoryItem item = mCateDatas.get(position);
                            Intent intent;
                            if ("88888888".equals(item.getCate_id())) {
                                intent = new Intent(getActivity(),
                                        CategoryActivity.class);
                                startActivity(intent);
                            } else {
                                intent = new Intent(getActivity(),
                                        GoodsListActivity.class);
                                intent.putExtra("cate_id", item.getCate_id());
                                intent.putExtra("name", item.getTitle());
                                intent.putExtra("from", "category");
                                intent.putExtra("goodsName","");
                                startActivity(intent);
                            }
                        }
                    });
            // Brand cells reuse the goods-list screen. They send the brand id under the cate_id
            // key, with "brand" as the from extra to tell it apart from a category.
            mBrandGridView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            HomeBrandItem item = mBrandDatas.get(position);
                            Intent intent = new Intent(getActivity(),
                                    GoodsListActivity.class);
                            intent.putExtra("cate_id", item.getBrand_id());
                            intent.putExtra("name", item.getTitle());
                            intent.putExtra("from", "brand");
                            intent.putExtra("goodsName","");
                            startActivity(intent);
                        }
                    });
            // The only automatic load for the fragment; later loads come from pull-to-refresh or
            // the refresh broadcast.
            loadData();
        } else {
            // The retained view may still be attached to the container from the previous view
            // creation. A view can have only one parent, so it is removed before it is returned
            // again.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            // onDestroyView stopped the ticker loop. A non-null thread means news has loaded
            // before, so the ticker is started again for the reshown view.
            if (myThread != null) {
                startNewsTicker();
            }
        }
        return view;
    }

    /**
     * Replaces the top carousel data: it clears the list, deletes all cached rows, then adds and
     * saves each entry in response order. A failed save is only logged, so the screen can show
     * entries the cache lacks. The caller sets the section's visibility.
     */
    private void displayAds(JSONArray adsArray) {
        mAdsDatas.clear();
        try {
            if (mDb != null) mDb.delete(HomeImageAdsBean.class);
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        for (int i = 0; i < adsArray.size(); i++) {
            JSONObject adsData = adsArray.getJSONObject(i);
            HomeImageAdsBean bean = new HomeImageAdsBean();
            bean.setTitle(adsData.getString("title"));
            bean.setFile_name(adsData.getString("file_name"));
            bean.setAd_type(adsData.getString("ad_type"));
            bean.setAd_value(adsData.getString("ad_value"));
            mAdsDatas.add(bean);
            try {
                mDb.save(bean);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // The gallery is restarted only when at least one entry exists; the caller calls this only
        // for arrays that pass its non-empty check.
        if (mAdsDatas.size() > 0) {
            String[] resource = new String[mAdsDatas.size()];
            for (int i = 0; i < mAdsDatas.size(); i++) {
                resource[i] = mAdsDatas.get(i).getFile_name();
            }
            mGallery.start(getActivity(), resource, 4000, mPointLL, R.drawable.point_blue,
                    R.drawable.point_white);
        }
    }


    /**
     * Same clear, delete and save cycle for the five-image block. It also sets imageLoader and
     * options, which showOneAndFourAdsItem needs.
     */
    private void displayOnAndFourAds(JSONArray adsArray) {
        imageLoader = ImageLoader.getInstance();
        options =
                ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading, Bitmap.Config.RGB_565);
        mOneAndFourDatas.clear();
        try {
            if (mDb != null) mDb.delete(OneAndFourAds.class);
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        for (int i = 0; i < adsArray.size(); i++) {
            JSONObject adsData = adsArray.getJSONObject(i);
            OneAndFourAds bean = new OneAndFourAds();
            bean.setTitle(adsData.getString("title"));
            bean.setFile_name(adsData.getString("file_name"));
            bean.setAd_type(adsData.getString("ad_type"));
            bean.setAd_value(adsData.getString("ad_value"));
            mOneAndFourDatas.add(bean);
            try {
                mDb.save(bean);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        if (mOneAndFourDatas != null && mOneAndFourDatas.size() > 0) {
            showOneAndFourAdsItem(mOneAndFourDatas);
        }
    }

    /**
     * 首页四合一广告图
     *
     * @param datas
     */
    private void showOneAndFourAdsItem(List<OneAndFourAds> datas) {
        // Maps entry positions 0 to 4 onto the five image views, the first being the
        // DoubleSizeImageView2_2. Entries past the fifth are ignored, and with fewer than five
        // entries the remaining views keep whatever image they had. Example: three entries fill
        // iv_cate_1_4_1 to iv_cate_1_4_3 only.
        for (int j = 0; j < datas.size(); j++) {
            if (j == 0) {
                imageLoader.displayImage(datas.get(j).getFile_name(), iv_cate_1_4_1, options);
            } else if (j == 1) {
                imageLoader.displayImage(datas.get(j).getFile_name(), iv_cate_1_4_2, options);
            } else if (j == 2) {
                imageLoader.displayImage(datas.get(j).getFile_name(), iv_cate_1_4_3, options);
            } else if (j == 3) {
                imageLoader.displayImage(datas.get(j).getFile_name(), iv_cate_1_4_4, options);
            } else if (j == 4) {
                imageLoader.displayImage(datas.get(j).getFile_name(), iv_cate_1_4_5, options);
            }
        }
    }

    /**
     * 首页滚动广告图
     *
     * @param adsArray
     */
    private void displayAds3(JSONArray adsArray) {
        // Same clear, delete and save cycle for the scrolling strip, then restarts that gallery
        // with the same 4000 ms interval and dot drawables as the top carousel.
        imageLoader = ImageLoader.getInstance();
        options =
                ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading, Bitmap.Config.RGB_565);
        mAds3List.clear();
        try {
            if (mDb != null) mDb.delete(HomeAds3Bean.class);
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        for (int i = 0; i < adsArray.size(); i++) {
            JSONObject adsData = adsArray.getJSONObject(i);
            HomeAds3Bean bean = new HomeAds3Bean();
            bean.setTitle(adsData.getString("title"));
            bean.setFile_name(adsData.getString("file_name"));
            bean.setAd_type(adsData.getString("ad_type"));
            bean.setAd_value(adsData.getString("ad_value"));
            mAds3List.add(bean);
            try {
                mDb.save(bean);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        if (mAds3List.size() > 0) {
            String[] resource = new String[mAds3List.size()];
            for (int i = 0; i < mAds3List.size(); i++) {
                // The "" prefix makes a null file name the text "null" instead of a null array
                // element.
                resource[i] = "" + mAds3List.get(i).getFile_name();
            }
            adsHorizontalLv3.start(getActivity(), resource, 4000, adspointLL3, R.drawable.point_blue,
                    R.drawable.point_white);
        }
    }

    /**
     * 首页 ads_4 广告图
     *
     * @param adsArray
     */
    private void displayAds4(JSONArray adsArray) {
        // Refills and caches the ad-4 entries, then sets a new adapter on the grid. The caller
        // sets the section's visibility.
        mAds4List.clear();
        try {
            if (mDb != null) mDb.delete(HomeAds4Bean.class);
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        for (int i = 0; i < adsArray.size(); i++) {
            JSONObject adsData = adsArray.getJSONObject(i);
            HomeAds4Bean bean = new HomeAds4Bean();
            bean.setTitle(adsData.getString("title"));
            bean.setFile_name(adsData.getString("file_name"));
            bean.setAd_type(adsData.getString("ad_type"));
            bean.setAd_value(adsData.getString("ad_value"));
            mAds4List.add(bean);
            try {
                mDb.save(bean);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        ads4Adapter = new HomeAds4Adapter(getActivity(), mAds4List);
        ads4GridView.setAdapter(ads4Adapter);
    }

    /**
     * 首页 ads_5 广告列表
     *
     * @param adsArray
     */
    private void displayAds5(JSONArray adsArray) {
        // Same cycle for the ad-5 list, again with a fresh adapter each time.
        mAds5List.clear();
        try {
            if (mDb != null) mDb.delete(HomeAds5Bean.class);
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        for (int i = 0; i < adsArray.size(); i++) {
            JSONObject adsData = adsArray.getJSONObject(i);
            HomeAds5Bean bean = new HomeAds5Bean();
            bean.setTitle(adsData.getString("title"));
            bean.setFile_name(adsData.getString("file_name"));
            bean.setAd_type(adsData.getString("ad_type"));
            bean.setAd_value(adsData.getString("ad_value"));
            mAds5List.add(bean);
            try {
                mDb.save(bean);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        ads5Adapter = new HomeAds5Adapter(getActivity(), mAds5List);
        adsVerticalListView5.setAdapter(ads5Adapter);
    }

    // 调用接口获取首页信息
    private void getInfoFromNet() {
        // Logged-in users add their id as a user_id query parameter, and guests get the bare URL.
        // The response goes to GetInfoCallBack, whose onStart shows the loading dialog.
        String url = URLConstants.HOME_URL;
        if (UserInfo.getInstance().isLogin()) {
            url += "?user_id=" + UserInfo.getInstance().getUserId();
        }
        mHttp.doGet(url, new GetInfoCallBack());
    }

    /**
     * Status 1 carries the sections under data. Each section is parsed, cached and shown when
     * present, or hidden when absent, and in most cases its table is deleted too. Statuses 42170
     * to 42173 log the user out locally. Any other status leaves the screen and the cache
     * untouched.
     */
    private void parseHomeDatas(String datas) {
        JSONObject rootObject = JSON.parseObject(datas);
        if (!StringUtils.isEmpty(rootObject)) {
            int status = rootObject.getIntValue("status");
            if (status == 1) {
                String dataStr = rootObject.getString("data");
                // When data is an empty array or object, the method returns before any section is
                // touched, so the previous content and cache stay as they were.
                if (StringUtils.isEmpty(datas) || "[]".equals(dataStr) || "{}".equals(dataStr)) {
                    return;
                }
                JSONObject dataObject = rootObject.getJSONObject("data");
                if (!StringUtils.isEmpty(dataObject)) {
                    /*轮播图*/
                    JSONArray adsArray = dataObject.getJSONArray("ads_1");
                    if (!StringUtils.isEmpty(adsArray)) {
                        displayAds(adsArray);
                        home_ads.setVisibility(View.VISIBLE);
                    } else {
                        home_ads.setVisibility(View.GONE);
                    }

					/*首页四合一广告图*/
                    JSONArray oneAndFourArray = dataObject.getJSONArray("ads_2");
                    if (!StringUtils.isEmpty(oneAndFourArray)) {
                        displayOnAndFourAds(oneAndFourArray);
                        home_ads_1_4.setVisibility(View.VISIBLE);
                    } else {
                        try {
                            if (mDb != null) mDb.delete(OneAndFourAds.class);
                        } catch (DbException e1) {
                            e1.printStackTrace();
                        }
                        home_ads_1_4.setVisibility(View.GONE);
                    }

					/*首页 滚动广告图*/
                    String ads3Str = dataObject.getString("ads_3");
                    // ads_3, ads_4 and ads_5 are checked first as strings. A missing value or an
                    // empty array hides the section and deletes its cached rows.
                    if (!StringUtils.isJsonEmpty(ads3Str)) {
                        // If the string passes but the array then fails the emptiness check,
                        // neither branch runs, so the section's visibility and cache stay as they
                        // were.
                        JSONArray ads3Array = dataObject.getJSONArray("ads_3");
                        if (!StringUtils.isEmpty(ads3Array)) {
                            displayAds3(ads3Array);
                            mHomeAds3.setVisibility(View.VISIBLE);
                        }
                    } else {
                        try {
                            if (mDb != null) mDb.delete(HomeAds3Bean.class);
                        } catch (DbException e1) {
                            e1.printStackTrace();
                        }
                        mHomeAds3.setVisibility(View.GONE);
                    }

					/*首页 ads_4 广告图*/
                    String ads4Str = dataObject.getString("ads_4");
                    if (!StringUtils.isJsonEmpty(ads4Str)) {
                        // Same two-level check as ads_3: an array that fails the inner check
                        // changes nothing.
                        JSONArray ads4Array = dataObject.getJSONArray("ads_4");
                        if (!StringUtils.isEmpty(ads4Array)) {
                            displayAds4(ads4Array);
                            mHomeAds4.setVisibility(View.VISIBLE);
                        }
                    } else {
                        try {
                            if (mDb != null) mDb.delete(HomeAds4Bean.class);
                        } catch (DbException e1) {
                            e1.printStackTrace();
                        }
                        mHomeAds4.setVisibility(View.GONE);
                    }

					/*首页 ads_5 广告列表*/
                    String ads5Str = dataObject.getString("ads_5");
                    if (!StringUtils.isJsonEmpty(ads5Str)) {
                        JSONArray ads5Array = dataObject.getJSONArray("ads_5");
                        if (!StringUtils.isEmpty(ads5Array)) {
                            displayAds5(ads5Array);
                            mHomeAds5.setVisibility(View.VISIBLE);
                        }
                    } else {
                        try {
                            if (mDb != null) mDb.delete(HomeAds5Bean.class);
                        } catch (DbException e1) {
                            e1.printStackTrace();
                        }
                        mHomeAds5.setVisibility(View.GONE);
                    }

					/*首页 分类列表*/
                    JSONArray cateListArray = dataObject.getJSONArray("cate_list");
                    if (!StringUtils.isEmpty(cateListArray)) {
                        // displayCateList appends the "more" entry after the parsed categories.
                        displayCateList(cateListArray);
                        mCategoryView.setVisibility(View.VISIBLE);
                    } else {
                        try {
                            if (mDb != null) mDb.delete(HomeCategoryItem.class);
                        } catch (DbException e1) {
                            e1.printStackTrace();
                        }
                        mCategoryView.setVisibility(View.GONE);
                    }

					/*首页 热门品牌*/
                    JSONArray hotBrandArray = dataObject.getJSONArray("hot_brand");
                    if (!StringUtils.isEmpty(hotBrandArray)) {
                        // displayHotBrandList keeps at most the first 12 brands.
                        displayHotBrandList(hotBrandArray);
                        home_hot_brand.setVisibility(View.VISIBLE);
                    } else {
                        try {
                            if (mDb != null) mDb.delete(HomeBrandItem.class);
                        } catch (DbException e1) {
                            e1.printStackTrace();
                        }
                        home_hot_brand.setVisibility(View.GONE);
                    }

                    /**
                     * 最新产品
                     */
                    JSONArray newGoodsArray = dataObject.getJSONArray("new_goods");
                    // An empty array for this section and the next two hides the view and deletes
                    // its cached rows.
                    if (!StringUtils.isEmpty(newGoodsArray)) {
                        // The new_goods key feeds the new-product grid and its HomeNewProductItem
                        // table, not home_new_view, which is fed by new_list below.
                        parseNewProductListArray(newGoodsArray);
                        home_new_product_view.setVisibility(View.VISIBLE);
                    } else {
                        try {
                            if (mDb != null) mDb.delete(HomeNewProductItem.class);
                        } catch (DbException e1) {
                            e1.printStackTrace();
                        }
                        home_new_product_view.setVisibility(View.GONE);
                    }

                    /**
                     * 今日爆款
                     */
                    JSONArray newListArray = dataObject.getJSONArray("new_list");
                    if (!StringUtils.isEmpty(newListArray)) {
                        parseNewListArray(newListArray);
                        home_new_view.setVisibility(View.VISIBLE);
                    } else {
                        try {
                            if (mDb != null) mDb.delete(HomeNewGoodsItem.class);
                        } catch (DbException e1) {
                            e1.printStackTrace();
                        }
                        home_new_view.setVisibility(View.GONE);
                    }

					/*首页 热销产品*/
                    JSONArray hotListArray = dataObject.getJSONArray("recommend_list");
                    if (!StringUtils.isEmpty(hotListArray)) {
                        // Keys and views cross here: recommend_list fills home_hot_view, and
                        // hot_list below fills home_recommed_view.
                        parseHotArray(hotListArray);
                        home_hot_view.setVisibility(View.VISIBLE);
                    } else {
                        try {
                            if (mDb != null) mDb.delete(HomeHotGoodsItem.class);
                        } catch (DbException e1) {
                            e1.printStackTrace();
                        }
                        home_hot_view.setVisibility(View.GONE);
                    }

					/*首页 推荐列表*/
                    JSONArray recommendListArray = dataObject.getJSONArray("hot_list");
                    if (!StringUtils.isEmpty(recommendListArray)) {
                        // parseRecommedArray makes the view visible itself, so only the empty
                        // branch sets visibility here.
                        parseRecommedArray(recommendListArray);
                    } else {
                        try {
                            if (mDb != null) mDb.delete(HomeRecommedGoodsItem.class);
                        } catch (DbException e1) {
                            e1.printStackTrace();
                        }
                        home_recommed_view.setVisibility(View.GONE);
                    }


                    // The end marker is shown after every status-1 parse that has data, even when
                    // every goods section is hidden.
                    view_load_finish.setVisibility(View.VISIBLE);

                    // The guide overlay appears while the isGuideImg preference is unset and
                    // isShowGuide holds. Because this runs on each successful parse, a refresh can
                    // show it again until it is tapped. It hides MainActivity's footer until the
                    // tap stores the preference and restores the footer.
                    boolean isGuideImg = mSp.getBoolean("isGuideImg", false);
                    if (!isGuideImg && isShowGuide()) {
                        if (getActivity() instanceof MainActivity) {
                            MainActivity mainActivity = (MainActivity) getActivity();
                            mainActivity.setFooterViewVisible(false);
                        }
                        mIvGuideImg.setVisibility(View.VISIBLE);
                        mGuidePosition = 1;
                    }

                }

            } else if (status == 42170 || status == 42171 || status == 42172
                    || status == 42173) {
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

	/*
	 * 解析首页 推荐
	 */

    private void parseRecommedArray(JSONArray recommendListArray) {
        // The item id is stored twice: as an int through getIntValue, which yields 0 for a missing
        // field, and as the goods_id string. The method then shows the view and passes it the
        // title, icon and list.
        mRecommedDatas.clear();
        try {
            if (mDb != null) mDb.delete(HomeRecommedGoodsItem.class);
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        for (int i = 0; i < recommendListArray.size(); i++) {
            JSONObject jobj = recommendListArray.getJSONObject(i);
            HomeRecommedGoodsItem goods = new HomeRecommedGoodsItem();
            goods.setId(jobj.getIntValue("id"));
            goods.setGoods_id(jobj.getString("id"));
            goods.setGoods_name(jobj.getString("title"));
            goods.setGood_price(jobj.getString("good_price"));
            goods.setGoods_img(jobj.getString("file_name"));
            goods.setIsActivity(jobj.getIntValue("is_activity"));

            mRecommedDatas.add(goods);
            try {
                mDb.save(goods);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        home_recommed_view.setVisibility(View.VISIBLE);
        home_recommed_view.initData(getString(R.string.home_rmd_title),R.drawable.home_recommed_icon,mRecommedDatas);
    }

    /**
     * 首页热销
     * @param hotListArray
     */
    private void parseHotArray(JSONArray hotListArray) {
        // Same fields and cycle as the recommended parser, written to the HomeHotGoodsItem table
        // and home_hot_view.
        mHotListDatas.clear();
        try {
            if (mDb != null) mDb.delete(HomeHotGoodsItem.class);
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        for (int i = 0; i < hotListArray.size(); i++) {
            JSONObject jobj = hotListArray.getJSONObject(i);
            HomeHotGoodsItem goods = new HomeHotGoodsItem();
            goods.setId(jobj.getIntValue("id"));
            goods.setGoods_id(jobj.getString("id"));
            goods.setGoods_name(jobj.getString("title"));
            goods.setGood_price(jobj.getString("good_price"));
            goods.setGoods_img(jobj.getString("file_name"));
            goods.setIsActivity(jobj.getIntValue("is_activity"));

            mHotListDatas.add(goods);
            try {
                mDb.save(goods);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        home_hot_view.setVisibility(View.VISIBLE);
        home_hot_view.initData(getString(R.string.home_hot_title),R.drawable.home_hot_icon,mHotListDatas);
    }

    /**
     * 最新产品ui
     *
     * @param newListArray
     */
    private void parseNewProductListArray(JSONArray newListArray) {
        // Same cycle as the other goods parsers, except that is_activity is not read, so no
        // activity flag is set on these items.
        mNewProductListDatas.clear();
        try {
            if (mDb != null) mDb.delete(HomeNewProductItem.class);
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        for (int i = 0; i < newListArray.size(); i++) {
            JSONObject jobj = newListArray.getJSONObject(i);
            HomeNewProductItem goods = new HomeNewProductItem();
            goods.setId(jobj.getIntValue("id"));
            goods.setGoods_id(jobj.getString("id"));
            goods.setGoods_name(jobj.getString("title"));
            goods.setGood_price(jobj.getString("good_price"));
            goods.setGoods_img(jobj.getString("file_name"));

            mNewProductListDatas.add(goods);
            try {
                mDb.save(goods);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        home_new_product_view.setVisibility(View.VISIBLE);
        home_new_product_view.initData(getString(R.string.home_new_product_title),R.drawable.home_new_icon,mNewProductListDatas);
    }

    /**
     * 今日爆款ui
     *
     * @param newListArray
     */
    private void parseNewListArray(JSONArray newListArray) {
        // Same cycle for the items shown in home_new_view, cached in the HomeNewGoodsItem table.
        mNewListDatas.clear();
        try {
            if (mDb != null) mDb.delete(HomeNewGoodsItem.class);
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        for (int i = 0; i < newListArray.size(); i++) {
            JSONObject jobj = newListArray.getJSONObject(i);
            HomeNewGoodsItem goods = new HomeNewGoodsItem();
            goods.setId(jobj.getIntValue("id"));
            goods.setGoods_id(jobj.getString("id"));
            goods.setGoods_name(jobj.getString("title"));
            goods.setGood_price(jobj.getString("good_price"));
            goods.setGoods_img(jobj.getString("file_name"));
            goods.setIsActivity(jobj.getIntValue("is_activity"));

            mNewListDatas.add(goods);
            try {
                mDb.save(goods);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        home_new_view.setVisibility(View.VISIBLE);
        home_new_view.initData(getString(R.string.home_new_title),R.drawable.home_new_icon,mNewListDatas);
    }


    /**
     * Rebuilds the category list and its table from the response, then appends the "more" entry
     * and notifies the grid's adapter.
     */
    private void displayCateList(JSONArray cateArray) {
        mCateDatas.clear();
        try {
            if (mDb != null) {
                mDb.delete(HomeCategoryItem.class);
            }
        } catch (DbException e1) {
            e1.printStackTrace();
        }

        // 将json数组中的数据封装到自定义的集合
        for (int i = 0; i < cateArray.size(); i++) {
            HomeCategoryItem item = new HomeCategoryItem();
            JSONObject cateItem = cateArray.getJSONObject(i);
            item.setCate_id(cateItem.getString("id"));
            item.setTitle(cateItem.getString("title"));
            item.setIcon(cateItem.getString("icon"));
            mCateDatas.add(item);
            try {
                mDb.save(item);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        // 自己添加一个“更多”的分类
        HomeCategoryItem item = new HomeCategoryItem();
        // The sentinel is added after the save loop, so it is never cached; getDataFromDB appends
        // it again when rebuilding offline.
        item.setCate_id("88888888");
        item.setTitle("更多");
        item.setIcon("");
        mCateDatas.add(item);
        mCateAdapter.notifyDataSetChanged();
    }

    private void displayHotBrandList(JSONArray brandArray) {
        mBrandDatas.clear();
        try {
            if (mDb != null) mDb.delete(HomeBrandItem.class);
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        // At most 12 brands are kept and cached. A response of 20 yields indices 0 to 11, and one
        // of 5 yields all 5.
        for (int i = 0; i < 12 && i < brandArray.size(); i++) {
            HomeBrandItem item = new HomeBrandItem();
            JSONObject brandItem = brandArray.getJSONObject(i);
            item.setBrand_id(brandItem.getString("id"));
            item.setTitle(brandItem.getString("title"));
            item.setFile_name(brandItem.getString("file_name"));
            mBrandDatas.add(item);
            try {
                mDb.save(item);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        mhotBrandAdpter.notifyDataSetChanged();
    }

    /**
     * The gallery passes the index of the tapped slide, and the bounds check skips indexes past
     * the list. Type and value are passed without the "" prefix used elsewhere, so a null type
     * simply matches no branch in onAdsClick.
     */
    @Override
    public void onAdItemClick(int curIndex) {
        if (mAdsDatas != null && mAdsDatas.size() > curIndex) {
            String adsType = mAdsDatas.get(curIndex).getAd_type();
            String adsValue = mAdsDatas.get(curIndex).getAd_value();
            onAdsClick(adsType, adsValue);
        }
    }

    /**
     * 首页四合一广告图的点击事件
     *
     * @param datas
     * @param position
     */
    private void onAdsItemClick(List<OneAndFourAds> datas, int position) {
        // onClick passes positions 0 to 4. The size check guards a tap on an image with no entry,
        // for example the fifth image when only three entries arrived.
        if (datas != null && datas.size() > position) {
            String adsType = "" + datas.get(position).getAd_type();
            String adsValue = "" + datas.get(position).getAd_value();
            onAdsClick(adsType, adsValue);
        }
    }

    /**
     * 广告图点击事件
     *
     * @param adsType  广告类型
     * @param adsValue 广告值
     */
    private void onAdsClick(String adsType, String adsValue) {
        // 跳转至html页面
        if ("1".equals(adsType)) {
            // Type 1 opens the H5 page only when the value starts with http; otherwise the intent
            // is built but never started, so the tap does nothing. Types other than 1, 2, 3, 4, 6
            // and 7 also do nothing.
            Intent intent = new Intent(getActivity(), HomeAdsH5Activity.class);
            if (!Utils.isNull(adsValue) && adsValue.startsWith("http")) {
                intent.putExtra("url", adsValue);
                startActivity(intent);
            }
        } else if ("2".equals(adsType)) {
            // An empty value opens the full category screen. Otherwise the value is treated as a
            // category id for the goods list, flagged with isFromAds.
            if (StringUtils.isEmpty(adsValue)) {
                Intent intent = new Intent(getActivity(), CategoryActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), GoodsListActivity.class);
                intent.putExtra("cate_id", adsValue);
                intent.putExtra("name", "");
                intent.putExtra("isFromAds", true);
                intent.putExtra("from", "category");
                intent.putExtra("goodsName","");
                startActivity(intent);
            }
        } else if ("3".equals(adsType)) {
            // The value is the goods id; with a null value no screen opens.
            Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
            if (!Utils.isNull(adsValue)) {
                intent.putExtra("goods_id", adsValue);
                startActivity(intent);
            }
        } else if ("4".equals(adsType)) {
            // Same as type 2 but for brands: an empty value opens the brand screen, and any other
            // value opens the goods list with "brand" as the from extra.
            if (StringUtils.isEmpty(adsValue)) {
                Intent intent = new Intent(getActivity(), BrandActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), GoodsListActivity.class);
                intent.putExtra("cate_id", adsValue);
                intent.putExtra("name", "");
                intent.putExtra("isFromAds", true);
                intent.putExtra("from", "brand");
                intent.putExtra("goodsName","");
                startActivity(intent);
            }

        } else if ("6".equals(adsType)) {
            Intent intent;
            // The credits shop requires login, so guests are sent to LoginActivity with
            // isFromDetail false.
            if (UserInfo.getInstance().isLogin()) {
                intent = new Intent(getActivity(), CreditsShopListActivity.class);
            } else {
                intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("isFromDetail", false);
            }
            startActivity(intent);
        } else if ("7".equals(adsType)) {
            showLjlLoan();
        }
    }

    /**
     * The reply goes to GetVersionCallBack, which fills the version fields and calls checkVersion.
     */
    private void getVersionInfo() {
        mHttp.doGet(URLConstants.VERSION_UPDATE, new GetVersionCallBack());
    }

    public void checkVersion() {
        localVersion = BaseUtils.getVersionName(getActivity());
        // Versions are compared segment by segment as integers, a missing segment counting as 0.
        // For example, "2.1.3" and "2.1.4" differ in the last segment, so the server is newer. Equal
        // strings skip the whole comparison. Any segment that is not digits makes parseInt throw,
        // and the catch below then shows no popup.
        if (!StringUtils.isEmpty(localVersion) && !StringUtils.isEmpty(serverVersion) && !localVersion.equals(serverVersion)) {
            try {
                // split takes a regular expression, so the dot is escaped; an unescaped dot would
                // match every character.
                String[] localVersionArray = localVersion.split("\\.");
                String[] serverVersionArray = serverVersion.split("\\.");
                // The joined strings only test that some segment text remains. A version made only
                // of dots splits into an empty array, joins to an empty string and skips the
                // comparison.
                String localVersionStr = "";
                for (int i = 0; i < localVersionArray.length; i++) {
                    localVersionStr += localVersionArray[i];
                }
                String serverVersionStr = "";
                for (int i = 0; i < serverVersionArray.length; i++) {
                    serverVersionStr += serverVersionArray[i];
                }
                if (!StringUtils.isEmpty(localVersionStr) && !StringUtils.isEmpty(serverVersionStr)) {
                    int compare = 0;
                    // The loop stops at the first segment that differs. Example: local 2.10 and
                    // server 2.9 compare 9 minus 10 = -1, so no popup is shown, whereas a plain
                    // string comparison would put "2.9" after "2.10".
                    for (int i = 0; compare == 0 && i < Math.max(localVersionArray.length, serverVersionArray.length); i++) {
                        int localIntVersion = i < localVersionArray.length ? Integer.parseInt(localVersionArray[i]) : 0;
                        int serverIntVersion = i < serverVersionArray.length ? Integer.parseInt(serverVersionArray[i]) : 0;
                        compare = serverIntVersion - localIntVersion;
                    }
                    if (compare > 0) {
                        // The popup is centred on the home layout and receives the force flag,
                        // which it alone interprets.
                        mpopupWindow = new VersionPopupWindow(getActivity(), serverVersion, contentStr, linkStr, isForceUpdate);
                        mpopupWindow.showAtLocation(llHomeLayout, Gravity.CENTER, 0, 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cate_1_4_1: // 首页四合一广告
                // The five images map to entries 0 to 4 in the same order that
                // showOneAndFourAdsItem filled them.
                onAdsItemClick(mOneAndFourDatas, 0);
                break;
            case R.id.iv_cate_1_4_2: // 首页四合一广告
                onAdsItemClick(mOneAndFourDatas, 1);
                break;
            case R.id.iv_cate_1_4_3: // 首页四合一广告
                onAdsItemClick(mOneAndFourDatas, 2);
                break;
            case R.id.iv_cate_1_4_4: // 首页四合一广告
                onAdsItemClick(mOneAndFourDatas, 3);
                break;
            case R.id.iv_cate_1_4_5: // 首页四合一广告
                onAdsItemClick(mOneAndFourDatas, 4);
                break;
            case R.id.tv_home_more_brand: // 更多品牌
                // The intent declared in this case is reused by later cases, because all cases of
                // a switch share one scope.
                Intent intent = new Intent(getActivity(), BrandActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_news_list: // 资讯列表
                intent = new Intent(getActivity(), HomeNewsActivity.class);
                startActivity(intent);
                break;
            case R.id.stv_news: // 滚动资讯
                try {
                    // The Handler stores the shown item as the view's tag. A null tag, meaning no
                    // item has been shown yet, or the placeholder state means the tap is ignored.
                    // The catch also absorbs a failed cast.
                    NewsInfoBean newsInfoBean = (NewsInfoBean) v.getTag();
                    if (newsInfoBean == null || mHasNewsList) {
                        return;
                    }
                    intent = new Intent(getActivity(), NewsDetailActivity.class);
                    intent.putExtra("newsId", StringUtils.isEmptyInit(newsInfoBean.getId()));
                    intent.putExtra("createdAt", StringUtils.isEmptyInit(newsInfoBean.getCreatedAt()));
                    intent.putExtra("newsType", newsInfoBean.getInfoType());
                    intent.putExtra("fromHome", true);
                    startActivity(intent);
                } catch (Exception e) {
                    // 忽略异常，不跳转
                }
                break;
            case R.id.iv_voice_search:
                intent = new Intent(getActivity(), SearchVoiceActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_home_recommed_more: // 促销产品 推荐页面

                // The goodsType codes follow the list in showGoodListMore.
                showGoodListMore("促销产品", 2);
                break;
            case R.id.ll_home_hot_more: // 热销
                showGoodListMore("热销产品", 3);
                break;
            case R.id.ll_news_goods_more: // 今日爆款
                showGoodListMore("今日爆款", 1);
                break;
            case R.id.ll_msg_layout:
                // Messages require login; guests are sent to LoginActivity with isFromDetail
                // false.
                if (UserInfo.getInstance().isLogin()) {
                    intent = new Intent(getActivity(), MessageActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("isFromDetail", false);
                }
                startActivity(intent);
                break;

            case R.id.tv_home_search_txt:
                // The current search mode goes along, so SearchActivity opens in keyword or VIN
                // mode.
                intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("vinSearch", isVinSearch);
                startActivity(intent);
                break;
            case R.id.ll_news_product_more: // 最新产品
                showGoodListMore("新品推荐", 4);
                break;
            case R.id.iv_guide_img: // 引导图：点击后关闭，不再显示
                // Storing the preference keeps the guide from showing on later loads.
                mIvGuideImg.setVisibility(View.GONE);
                mSp.edit().putBoolean("isGuideImg", true).commit();
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setFooterViewVisible(true);
                }
                break;
            case R.id.iv_scan: // 扫描VIN码
                startActivity(new Intent(getActivity(), ScanVINCodeActivity.class));
                break;
            case R.id.tv_search_key: // 选择关键字或VIN搜索
                // The popup is created once and reused. It sets its option colours from
                // isVinSearch when created, and its own clicks keep them current after that.
                if (mKeyPopWindow == null) {
                    mKeyPopWindow = new SearchKeyPopWindow(getActivity());
                }
                mKeyPopWindow.showPopupWindow(tv_search_key);
                break;
            default:
                break;
        }
    }

    /**
     * isHomeMore together with goodsType selects the list on the goods-list screen; the category,
     * brand and name extras are sent empty.
     */
    private void showGoodListMore(String title, int goodsType) {
        Intent intent = new Intent(getActivity(), GoodsListActivity.class);
        intent.putExtra("isHomeMore", true);
        intent.putExtra("title", title);
        intent.putExtra("name", "");
        intent.putExtra("from", "");
        intent.putExtra("cate_id", "");
        intent.putExtra("goodsName", "");
        // 1今日爆款  2促销产品 3热销产品 4新品推荐
        intent.putExtra("goodsType", goodsType);
        startActivity(intent);
    }


    /**
     * 初始化popupWindow的属性
     *
     * @param pWindow
     */
    private void initPopopWindow(PopupWindow pWindow, boolean isAddAnim) {
        // Sizes the window to its content. The transparent ColorDrawable(0) background together
        // with outside touch lets a tap outside close it, and focusable lets it take key events
        // such as back. update applies the settings to a window that is already showing.
        pWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(0);
        pWindow.setBackgroundDrawable(dw);
        pWindow.setFocusable(true);
        pWindow.setOutsideTouchable(true);
        pWindow.update();
    }

    /**
     * Same bounds check and "" prefixing as the ad-4 and ad-5 handlers, applied to the scrolling
     * strip's entries.
     */
    @Override
    public void onAds3ItemClick(int curIndex) {
        if (mAds3List != null && mAds3List.size() > curIndex) {
            String adsType = "" + mAds3List.get(curIndex).getAd_type();
            String adsValue = "" + mAds3List.get(curIndex).getAd_value();
            onAdsClick(adsType, adsValue);
        }
    }

    /**
     * Runs only for a logged-in user; the user id is appended directly to the CHECK_LOGIN URL, and
     * CheckLoginCallBack acts on the reply.
     */
    private void checkLogin() {
        if (UserInfo.getInstance().isLogin()) {
            String url = URLConstants.CHECK_LOGIN;
            url += UserInfo.getInstance().getUserId();
            mHttp.doGet(url, new CheckLoginCallBack());
        }
    }

    //获取新闻列表
    private void getNewsInfoList() {
        // Guests send user id 0. The request asks for the first page of five items.
        String url = URLConstants.NEWS_INFO_LIST;
        String userId = "0";
        if (UserInfo.getInstance().isLogin()) {
            userId = UserInfo.getInstance().getUserId();
        }
        url += "userId=" + userId + "&limit=5&page=1&pageSize=5";
        mHttp.doGet(url, new GetNewsInfoListCallBack());
    }

    /**
     * A failed news request is ignored, so the ticker keeps running on its current list. A
     * successful one also dismisses the shared loading dialog.
     */
    class GetNewsInfoListCallBack extends MyHttpCallback {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String result) {
            if (mLoadingDailog != null) mLoadingDailog.dismiss();
            parseNewsList(result);
        }

        @Override
        public void onFailure(Throwable error) {
        }
    }

    /**
     * Only status 1 fills anything. A non-empty array fills the list, shows the news row and
     * starts the ticker, and an empty array hides the row. Missing or empty data posts one
     * message, so the Handler shows the placeholder without a running ticker.
     */
    private void parseNewsList(String result) {
        // The list is replaced before the status is checked, so a non-1 status leaves an empty
        // list, and the next tick of a running ticker shows the placeholder.
        mDataNewsList = new ArrayList<>();
        JSONObject parseObject = JSON.parseObject(result);
        int status = parseObject.getIntValue("status");
        if (status == 1) {
            String data = parseObject.getString("data");
            if (!StringUtils.isEmpty(data)) {
                if (!StringUtils.isJsonEmpty(data)) {
                    List<NewsInfoBean> tempList = JSON.parseArray(data, NewsInfoBean.class);
                    if (!StringUtils.isEmpty(tempList)) {
                        mDataNewsList.addAll(tempList);
                        llNewsLayout.setVisibility(View.VISIBLE);
                    } else {
                        llNewsLayout.setVisibility(View.GONE);
                    }
                    startNewsTicker();
                } else {
                    handler.sendEmptyMessage(0);
                }
            } else {
                handler.sendEmptyMessage(0);
            }

        }

    }

    /**
     * Keeps at most one live ticker thread: a new one starts only when none exists or the previous
     * one has ended. Each pass sleeps 4000 ms and then posts message 0, so the first item appears
     * four seconds after the ticker starts.
     */
    private void startNewsTicker() {
        if (myThread == null || !myThread.isAlive()) {
            isContinue = true;
            myThread = new Thread() {
                @Override
                public void run() {
                    while (isContinue) {
                        // Thread.sleep, unlike SystemClock.sleep, blocks on every
                        // host; the interrupt from onDestroyView ends the loop.
                        try {
                            Thread.sleep(4000);
                        } catch (InterruptedException e) {
                            return;
                        }
                        handler.sendEmptyMessage(0);
                    }
                }
            };
            myThread.start();
        }
    }

    /**
     * Made with the no-argument constructor, so messages run on the looper of the thread that
     * constructs the fragment. The ticker thread changes views only by posting here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Rotation example: with five items and mNewsDisplayCount at 7, item 7 % 5 = 2
                    // is shown and the count becomes 8. Info types 1 and 2 get a bracketed prefix,
                    // and other types show the bare title.
                    if (!StringUtils.isEmpty(mDataNewsList)) {
                        if (mHasNewsList) {
                            // Clears the placeholder text left over from the empty state before
                            // the first real item is shown.
                            stvNews.setText("");
                        }
                        mHasNewsList = false;
                        int size = mDataNewsList.size();
                        NewsInfoBean newsInfoBean = mDataNewsList.get(mNewsDisplayCount % size);
                        String newsText = newsInfoBean.getTitle();
                        if (newsInfoBean.getInfoType() == 1) {
                            newsText = "[资讯] " + newsText;
                        } else if (newsInfoBean.getInfoType() == 2) {
                            newsText = "[公告] " + newsText;
                        }
                        stvNews.next();
                        stvNews.setText(StringUtils.isEmptyInit(newsText));
                        stvNews.setTag(newsInfoBean);
                        mNewsDisplayCount++;
                    } else {
                        // The placeholder is set only when the empty state begins, so repeated
                        // empty ticks do not set the text again.
                        if (!mHasNewsList) {
                            stvNews.setText("暂无公告");
                        }
                        mHasNewsList = true;
                    }
                    break;
            }
        }
    };

    /**
     * Statuses 2 and 3 clear the stored credentials, as parseHomeDatas does for its logout
     * statuses, and then open LoginActivity with isFromDetail true. Other statuses and failures
     * change nothing.
     */
    class CheckLoginCallBack extends MyHttpCallback {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String result) {
            if (mLoadingDailog != null) mLoadingDailog.dismiss();
            int status = JSON.parseObject(result).getIntValue("status");
            if (status == 2 || status == 3) {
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

                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("isFromDetail", true);
                startActivity(intent);
            }
        }

        @Override
        public void onFailure(Throwable error) {
        }
    }

    /**
     * The status is compared as the string "1". The fields are built with "" prefixes, so a
     * missing versionNo becomes the text "null", which makes parseInt throw inside checkVersion,
     * and no popup is shown. A missing isForceUpdate reads as 0 through getIntValue.
     */
    class GetVersionCallBack extends MyHttpCallback {

        @Override
        public void onSuccess(String result) {
            JSONObject object = JSON.parseObject(result);
            String status = object.getString("status");
            if ("1".equals(status)) {
                String dataStr = object.getString("data");
                if (!StringUtils.isEmpty(dataStr)) {
                    JSONObject dataObj = JSON.parseObject(dataStr);
                    serverVersion = "" + dataObj.getString("versionNo");
                    linkStr = "" + dataObj.getString("link");
                    contentStr = "" + dataObj.getString("updatedContent");
                    isForceUpdate = dataObj.getIntValue("isForceUpdate");
                    checkVersion();
                }
            }

        }

        @Override
        public void onFailure(Throwable error) {

        }
    }

    /**
     * Drives the loading dialog and the refresh indicator around the home request and feeds
     * successful replies to parseHomeDatas.
     */
    class GetInfoCallBack extends MyHttpCallback {

        @Override
        public void onStart() {
            if (mLoadingDailog == null) {
                mLoadingDailog = CustomDialog.createDialog(getActivity(), true, "正在加载...");
            }
            // The dialog is shown only while the fragment is attached to its activity.
            if (mLoadingDailog != null && !isDetached()) {
                mLoadingDailog.show();
            }
        }

        @Override
        public void onSuccess(String result) {
            // isFirstLoad is cleared before parsing, even when the result is empty, so from then
            // on failures never fall back to the database.
            isFirstLoad = false;
            if (!Utils.isNull(result)) {
                parseHomeDatas(result);
            }
            if (mLoadingDailog != null) mLoadingDailog.dismiss();
            mRefreshView.onRefreshComplete();
        }

        @Override
        public void onFailure(Throwable error) {
            if (isFirstLoad) { // 第一次进入时 数据库读取数据
                getDataFromDB();
            }
            if (mLoadingDailog != null) mLoadingDailog.dismiss();
            mRefreshView.onRefreshComplete();
        }

    }

    /**
     * Reloads the home data on each refresh broadcast. It stays registered until onDestroy, so it
     * also runs while the view is detached.
     */
    class HomeRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }

    }

    /**
     * Opens the loan explanation screen on each broadcast, without a login check.
     */
    class LjlIntentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Intent loanIntent = new Intent(getActivity(), LoanExplainActivity.class);
            startActivity(loanIntent);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticker loop. The retained view is reused if the view is created again, and the
        // thread is restarted then.
        isContinue = false;
        // The interrupt wakes the thread from its sleep, so it ends at once instead of posting one
        // more tick.
        if (myThread != null && myThread.isAlive()) {
            myThread.interrupt();
        }
    }

    /**
     * Drop-down with two search modes. Each option sets isVinSearch, copies its own text into the
     * mode label and switches the hint. The chosen option is coloured title_bg and the other
     * main_text.
     */
    private class SearchKeyPopWindow extends PopupWindow {
        private View contentView;
        private TextView tv_search_key_word, tv_search_key_vin;

        public SearchKeyPopWindow(Context context) {
            contentView = View.inflate(context, R.layout.pop_search_key_type, null);
            setContentView(contentView);

            tv_search_key_word = (TextView) contentView.findViewById(R.id.tv_search_key_word);
            tv_search_key_vin = (TextView) contentView.findViewById(R.id.tv_search_key_vin);

            if (isVinSearch) {
                tv_search_key_vin.setTextColor(getResources().getColor(R.color.title_bg));
                tv_search_key_word.setTextColor(getResources().getColor(R.color.main_text));
            } else {
                tv_search_key_word.setTextColor(getResources().getColor(R.color.title_bg));
                tv_search_key_vin.setTextColor(getResources().getColor(R.color.main_text));
            }

            tv_search_key_word.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    tv_search_key.setText(tv_search_key_word.getText().toString());
                    tvHomeSearchTxt.setText(getString(R.string.is_search_key_txt));
                    tv_search_key_word.setTextColor(getResources().getColor(R.color.title_bg));
                    tv_search_key_vin.setTextColor(getResources().getColor(R.color.main_text));
                    isVinSearch = false;
                }
            });

            tv_search_key_vin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    tv_search_key.setText(tv_search_key_vin.getText().toString());
                    tvHomeSearchTxt.setText(getString(R.string.is_search_key_vin_txt));
                    isVinSearch = true;
                    tv_search_key_vin.setTextColor(getResources().getColor(R.color.title_bg));
                    tv_search_key_word.setTextColor(getResources().getColor(R.color.main_text));
                }
            });

            initPopopWindow(this, false);
        }

        private void showPopupWindow(View parent) {
            if (!this.isShowing()) {
                // Anchors below tv_search_key rather than the passed view, shifted 5 pixels up; a
                // tap while the popup is already showing does nothing.
                this.showAsDropDown(tv_search_key, 0, -5);
            }
        }

    }

    /**
     * Guests are sent to LoginActivity with fromType 1 instead of the loan screen.
     */
    private void showLjlLoan() {
        Intent intent;
        if (UserInfo.getInstance().isLogin()) {
            intent = new Intent(getActivity(), LoanExplainActivity.class);
        } else {
            intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("fromType", 1);
        }
        startActivity(intent);
    }

    /**
     * True only when Utils.getVersion returns exactly 300, so the guide overlay is limited to that
     * single version value.
     */
    private boolean isShowGuide() {
        int version = Utils.getVersion(getActivity());
        return version == 300;
    }

    /**
     * One-method interface. The guide code calls a method of the same name on MainActivity through
     * a cast, not through this interface.
     */
    public interface FooterViewChangeListener {
        void setFooterViewVisible(boolean visible);
    }
}
