/*
 * Shows a paged list of goods from the server, narrowed by category, brand, car series and a
 * keyword or VIN, with a horizontal row of removable filter chips and side popups that build new
 * filters. onCreate reads the intent extras, initData turns them into the first chips and the
 * query fields, and initView wires the views and asks for page 1. GetGoodListCallBack hands each
 * raw response to mHandler, which checks the status, fills mDatas through parseGoodsList and sets
 * the paging footer. The filter popups write into carFilterBean, cateFilterBean and
 * brandFilterBean; setFilter merges these into filterDatas, rebuilds the query fields from the
 * chips and reloads page 1. The query fields (cateId, brandIds, carSeriesId, goodsName, vin) and
 * the pair mCurrentPage/mTotalPage are shared by every request path, and a touch hook slides the
 * title area away on vertical swipes while setMarginTop keeps the list below whatever is still
 * visible.
 */
package com.velvadex.activity.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.SearchActivity;
import com.velvadex.activity.SearchVoiceActivity;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.activity.car.CartActivity;
import com.velvadex.activity.login.LoginActivity;
import com.velvadex.adapter.grid.CategoryChildAdapter;
import com.velvadex.adapter.list.BrandFilterListAdapter;
import com.velvadex.adapter.list.CarModelListAdapter;
import com.velvadex.adapter.list.CarModelListAdapter2;
import com.velvadex.adapter.list.CategoryAdapter;
import com.velvadex.adapter.list.GoodsListAdapter;
import com.velvadex.adapter.recycleview.GoodFilterAdapter;
import com.velvadex.bean.BrandBean;
import com.velvadex.bean.CarModelBean;
import com.velvadex.bean.CarModelChildItemBean;
import com.velvadex.bean.CarModelChildItemBean2;
import com.velvadex.bean.CategoryBean;
import com.velvadex.bean.GoodItem;
import com.velvadex.bean.GoodListFilterBean;
import com.velvadex.bean.UserInfo;
import com.velvadex.interfaces.OnGoodFilterClickListener;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.LoginUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.Utils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.BadgeView;
import com.velvadex.view.CategoryChildGridView;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.MyExpandableListView;
import com.velvadex.view.Titlebar;
import com.velvadex.view.mylistview.MyListView;
import com.velvadex.view.mylistview.MyListViewFooter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Activity behind the goods list screen: it gets list taps through View.OnClickListener, cart taps
 * through the title bar listener, end-of-slide events from the header animation, and
 * pull-to-refresh and load-more calls from MyListView.
 */
public class GoodsListActivity extends BaseActivity implements View.OnClickListener,
        Titlebar.ITitleBarListener, Animator.AnimatorListener, MyListView.MyListViewListener {

    /**
     * Sent as goodsType only when the screen was opened in home-more mode and the value is above
     * 0.
     */
    private int mGoodsType;
    /**
     * In home-more mode the search bar and the chip row are hidden and a plain module title is
     * shown.
     */
    private boolean mIsHomeMore;
    private TextView mTvModuleTitle;
    private String mTitle;
    /**
     * Request code for the login started from the cart icon; onActivityResult matches it and
     * reloads page 1.
     */
    private final int REQUEST_LOGIN = 1;
    /**
     * Id, name and source of the filter the screen was opened with; filterFrom chooses which chip
     * initData adds ("category", "brand", "car" or none of these).
     */
    private String filterId;
    private String filterName;
    private String filterFrom;
    /**
     * When true for a category or brand entry, the first chip is not added in initData but later
     * in mHandler, once the first response supplies cate_name or brand_name; the handler then
     * resets the flag so this happens once.
     */
    private boolean isFromAds = false;
    private boolean isFilterNull = false;
    private String carSelectUrl = "";
    /**
     * List position of the brand group expanded in the car popup; -1 means none has been opened
     * yet.
     */
    private int mCurrentItemPos = -1;
    private boolean mIsGroupOpen = false;
    private int mLastItemPos = -1;
    /**
     * Blocks a second child tap in the car popup while the step=2 request is running;
     * GetCarSetCallBack clears it.
     */
    private boolean isJumping = false;
    private String carModelName1 = "";
    private String carModelName2 = "";
    private String mChildUrl = "";
    /**
     * Number of brand requests retried after an empty answer; it is reset to 0 each time the brand
     * popup opens.
     */
    private int mCateRequestCount = 0;
    private String mCarUrl2 = "";
    private int mCarCurrentItemPos2 = -1;
    private int mCarLastItemPos2 = -1;
    private boolean mCarIsGroupOpen2 = false;
    private String carModelName3 = "";
    private String carModelName4 = "";
    private String mChildUrl2 = "";
    private String cate_name = "";
    private String cateSelectUrl = "";
    /**
     * Id of the first-level category picked in CateSelectPopupWindow; it becomes the filter id
     * when the child popup's synthetic "all" entry is chosen or when the category has no children.
     */
    private String tempCateId = "";
    /**
     * Page count from the last response, with 0 read as 1; load-more stops once mCurrentPage
     * reaches it.
     */
    private int mTotalPage = 0;
    /**
     * 1-based page number of the request in flight or last loaded; page 1 replaces the list and
     * later pages append to it.
     */
    private int mCurrentPage = 1;
    private boolean fromCategory = false;
    private boolean fromHomeSearch = false;
    private String mSearchUrl = "";
    private String cateId = "";
    private String brandIds = "";
    private String carSeriesId = "";
    private String goodsName = "";
    private String vin = "";
    private boolean isVinSearch = false;
    /**
     * Step URL whose act=getLevelId part GetChildDataCallBack swaps for act=search before passing
     * it to a new list screen.
     */
    private String carSearchUrl2;
    /**
     * True while the category popup's first request (started from the filter panel) is pending;
     * parseCateDatas clears it, so an empty level-2 answer can tell "no children under the current
     * category" from "the user's pick has no children".
     */
    private boolean isFirstLevelRequest;
    private RelativeLayout mRlSearchTitle;
    private ImageView mIvVoiceSearch;
    private TextView tv_search_txt;


    /**
     * The order is needed: mHttp must exist before initData, which may request the cart count, and
     * initData must fill mDatas, filterDatas and the query fields before initView builds adapters
     * over them and sends the first list request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_list);
        mHttp = new MyHttpUtils(this);
        mIsHomeMore = getIntent().getBooleanExtra("isHomeMore", false);
        if (mIsHomeMore) {
            mGoodsType = getIntent().getIntExtra("goodsType", 0);
            mTitle = getIntent().getStringExtra("title");
        }
        isVinSearch = getIntent().getBooleanExtra("vinSearch", false);
        mIsFromVinScan = getIntent().getBooleanExtra("fromVinScan", false);
        // isInitVinSearch starts equal to isVinSearch, so only a VIN entry adds the car-model chip
        // on its first response.
        if (isVinSearch) {
            isInitVinSearch = true;
        } else {
            isInitVinSearch = false;
        }
        initData();
        initView();
        initListener();

    }


    /**
     * Reads the entry extras and turns them into both the first chip and the matching query field,
     * for example from="brand", cate_id="7" gives a brandIds chip with id 7 and brandIds = "7".
     */
    private void initData() {
        mDatas = new ArrayList<>();
        filterDatas = new ArrayList<>();
        tempFilterDatas = new ArrayList<>();
        mCurrentPage = 1;
        filterName = getIntent().getStringExtra("name");
        filterFrom = getIntent().getStringExtra("from");
        filterId = getIntent().getStringExtra("cate_id");
        goodsName = getIntent().getStringExtra("goodsName");
        vin = getIntent().getStringExtra("vin");
        // Normalised to an empty string so the query string carries vin= rather than the text
        // null, which string concatenation would add.
        if (vin == null) {
            vin = "";
        }
        isFromAds = getIntent().getBooleanExtra("isFromAds", false);
        // Category and brand entries always set the query field, but with isFromAds the chip waits
        // for the server-supplied name; a car entry always adds its chip at once.
        if ("category".equals(filterFrom)) {
            if (!isFromAds) {
                setInitFilter("cate_id", filterId, filterName);
            }
            cateId = filterId;
        } else {
            if ("brand".equals(filterFrom)) {
                if (!isFromAds) {
                    setInitFilter("brandIds", filterId, filterName);
                }
                brandIds = filterId;
            } else if ("car".equals(filterFrom)) {
                setInitFilter("carSeriesId", filterId, filterName);
                carSeriesId = filterId;
            } else {
                // Only reached when both from and cate_id are present as empty strings; a missing
                // extra is null and fails these equals checks, so it adds no chip. Exactly one of
                // goodsName and vin must be set for the "other" chip to appear.
                if ("".equals(filterFrom) && "".equals(filterId) && !isVinSearch) {
                    if (!StringUtils.isEmpty(goodsName) &&
                            StringUtils.isEmpty(vin)) {//商品名称搜索
                        setInitFilter("other", filterId, filterName);
                    } else if (StringUtils.isEmpty(goodsName) &&
                            !StringUtils.isEmpty(vin)) {//VIN搜索
                        setInitFilter("other", filterId, filterName);
                    }
                }
            }
        }

        // One callback instance is shared by every page request; its onStart reads mCurrentPage to
        // choose between the loading dialog and the footer spinner.
        mGetListCallBack = new GetGoodListCallBack();
        // The cart badge is filled only for a logged-in user; the answer goes to
        // GetCarAmoutCallBack, which calls setCartQuantity.
        if (UserInfo.getInstance().isLogin()) {
            mHttp.doGet(URLConstants.CAR_AMOUNT + UserInfo.getInstance().getUserId(), new GetCarAmoutCallBack());
        }
    }

    /**
     * Appends one chip to filterDatas. The adapter refresh is skipped while mFilterAdapter is
     * still null, as it is during initData before initView creates it; later calls from mHandler
     * refresh the chip row at once.
     */
    private void setInitFilter(String filter, String filterId, String filterName) {
        GoodListFilterBean goodListFilterBean = new GoodListFilterBean();
        goodListFilterBean = new GoodListFilterBean();
        goodListFilterBean.setFilter(filter);
        goodListFilterBean.setFilterId(filterId);
        goodListFilterBean.setFilterName(filterName);
        filterDatas.add(goodListFilterBean);
        if (mFilterAdapter != null)
            mFilterAdapter.notifyDataSetChanged();
    }


    /**
     * Creates fresh brand state each time BrandSelectPopWindow is built. mBrandDatas is one flat
     * list in which each letter String is followed by its BrandBean rows, and the adapter is built
     * over the same list objects, so the callbacks fill these lists in place and then notify.
     */
    private void initBrandValue() {
        mKeys = new ArrayList<String>();
        mKeyPos = new ArrayList<Integer>();
        mKeyPosBackup = new ArrayList<Integer>();
        mSelectorBackup = new HashMap<>();
        mPosSelector = new HashMap<>();
        mBrandDatas = new ArrayList<>();
        mCateModels = new ArrayList<>();
        mBrandAdapter = new BrandFilterListAdapter(this, mBrandDatas, mCateModels);
        mSelector = new HashMap<String, Integer>();
    }

    /**
     * The same setup for the car popup: mCarDatas holds letter Strings and CarModelBean rows, and
     * mCarModels holds the child rows of the one group that is open.
     */
    private void initCarValue() {
        mCarKeys = new ArrayList<String>();
        mCarKeyPos = new ArrayList<>();
        mCarKeyPosBackup = new ArrayList<>();
        mCarSelectorBackup = new HashMap<>();
        mCarPosSelector = new HashMap<>();
        mCarDatas = new ArrayList<>();
        mCarModels = new ArrayList<>();
        mCarAdapter = new CarModelListAdapter(this, mCarDatas, mCarModels);
        mCarSelector = new HashMap<String, Integer>();
    }

    /**
     * Builds the groups of the second car popup from the displacement strings that
     * GetCarSetCallBack stored in carChildDatas2, all collapsed, and takes mChildUrl2 as the base
     * URL to which a displacement is appended when a group is opened.
     */
    private void initCarValue2() {
        mCarDatasTemp2 = new ArrayList<>();
        mCarChildDatas = new ArrayList<>();
        mCarChildDatas2 = new ArrayList<>();
        mCarUrl2 = mChildUrl2;
        mCarDatasTemp2 = carChildDatas2;
        mCarChildDatas.clear();
        for (int i = 0; i < mCarDatasTemp2.size(); i++) {
            CarModelChildItemBean bean = new CarModelChildItemBean();
            bean.setDisplacement(mCarDatasTemp2.get(i));
            bean.setExpend(false);
            mCarChildDatas.add(bean);
        }
        mCarAdapter2 = new CarModelListAdapter2(this, mCarChildDatas, mCarChildDatas2);
    }

    /**
     * Builds the list query from the current filter values and sends it with the shared list
     * callback. Example, logged out, cateId "12", brandIds "3,5", page 2:
     * GOOD_LIST_URL?cateId=12&brandIds=3,5&carSeriesId=&goodsName=&vin=&pageSize=10&currentPageNo=2.
     */
    private void getGoodList(String cateId, String brandIds, String carSeriesId,
                             String goodsName, String vin, int pageSize, int page) {
        String url = URLConstants.GOOD_LIST_URL;
        if (UserInfo.getInstance().isLogin()) {
            url += "?userId=" + UserInfo.getInstance().getUserId() + "&cateId=" + cateId;
        } else {
            url += "?cateId=" + cateId;
        }
        // Only the goods name is URL-encoded, as UTF-8. The encoded text goes into the parameter,
        // not the field, so the field keeps the plain name and each request encodes it once. If
        // the encoding fails, the raw name is sent.
        try {
            if (!StringUtils.isEmpty(goodsName)) {
                goodsName = URLEncoder.encode(goodsName, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url += "&brandIds=" + brandIds + "&carSeriesId=" + carSeriesId + "&goodsName=" +
                goodsName + "&vin=" + vin + "&pageSize=" +
                pageSize + "&currentPageNo=" + page;

        if (mIsHomeMore) {
            if (mGoodsType > 0) {
                url += "&goodsType=" + mGoodsType;
            }
        }
        Log.i("Vin", url);
        mHttp.doGet(url, mGetListCallBack);
    }

    /**
     * Puts a new BadgeView over the cart icon showing the count; a count of 0 sets the text but
     * does not show the badge.
     */
    public void setCartQuantity(int quantity) {
        mBadge = new BadgeView(mContext, mFlCart);
        mBadge.setTextSize(9);
        if (mBadge != null) {
            mBadge.setText(String.valueOf(quantity));
            if (quantity != 0) {
                mBadge.show();
            }
        }
    }

    public BadgeView mBadge;
    private ImageView iv_back;
    private ListView mCateListView;
    private MyExpandableListView mBrandListView;
    private MyExpandableListView mCarListView;
    private ExpandableListView mCarListView2;
    private TextView fl_car_key;
    private LinearLayout ll_car_popwindow;
    public LinearLayout ll_car_model2_pwindow;
    private FrameLayout mFlCart;
    private TextView fl_brand_key;
    private LinearLayout ll_brand_popwindow;  //品牌筛选的布局
    private RelativeLayout ll_select;
    private LinearLayout ll_brand_keys;
    private CategoryChildGridView gridView;
    private LinearLayout ll_car_keys;
    private RelativeLayout popup_layout;
    private RelativeLayout rl_root_layout;
    private RelativeLayout rl_list_empty;

    private CategoryAdapter mCateAdapter;
    private CategoryChildAdapter mCateChildAdapter;
    private BrandFilterListAdapter mBrandAdapter;
    private GoodsListAdapter mAdapter;
    private CarModelListAdapter mCarAdapter;
    private CarModelListAdapter2 mCarAdapter2;

    private CateSelectPopupWindow mPopCateSelect;
    private CateChildSelectPopWindow mPopCateChildSelect;
    private BrandSelectPopWindow mBrandPopWindow;
    private CarSelectPopWindow mPopCarSelect;
    private CarSelectPopWindow2 mPopCarSelect2;

    private CustomDialog mLoadingDailog;

    private List<CategoryBean> mCateDatas;
    /**
     * Flat rows of the brand popup: a String letter header followed by the BrandBean rows filed
     * under it.
     */
    private List<Object> mBrandDatas;
    private List<CategoryBean> mCateChildList;
    private List<Object> mCarDatas;

    /**
     * List position of the letter header now shown in the floating brand letter view; the scroll
     * listener moves it up or down.
     */
    private int mLastKeyPos;
    /**
     * Letter to list position in mBrandDatas, filled by findKeyInList; the Backup map is the one
     * the letter strip jumps with.
     */
    private HashMap<String, Integer> mSelector;
    /**
     * List position to letter, used by the scroll listener to name the header that reaches the
     * top.
     */
    private HashMap<Integer, String> mPosSelector;
    /**
     * Sorted letters, one per row of the letter strip; the row index of a touch is the index into
     * this list.
     */
    private List<String> mKeys;
    private List<Integer> mKeyPos;
    private List<Integer> mKeyPosBackup;
    private HashMap<String, Integer> mSelectorBackup;
    private String brandSelectStr;

    /**
     * Car-popup letter maps. mCarSelector and mCarKeyPos keep the positions as first built, while
     * the Backup copies and mCarPosSelector are rebuilt by resetKeyPos to take account of the
     * child rows of the open group.
     */
    private HashMap<String, Integer> mCarSelector;
    private HashMap<Integer, String> mCarPosSelector;
    private List<String> mCarKeys;
    private List<Integer> mCarKeyPos;
    private int mCarLastKeyPos;
    private List<Integer> mCarKeyPosBackup;
    private HashMap<String, Integer> mCarSelectorBackup;
    private LinearLayout ll_sort;

    /**
     * Model names of the one expanded brand group in the car popup; every group's children are
     * read from this single list.
     */
    private List<String> mCarModels;

    /**
     * Row height of the letter strips, 20dp in pixels; dividing a touch's y by it gives the letter
     * index.
     */
    private int mKeyItemHeight;
    private int mCarKeyItemHeight;
    private List<String> mCarDatasTemp2;
    private List<CarModelChildItemBean> mCarChildDatas;
    private List<CarModelChildItemBean2> mCarChildDatas2;
    /**
     * Number of child rows now open under the expanded car group (0 when collapsed), passed to
     * resetKeyPos as the shift.
     */
    private int mChildCount;
    /**
     * The "info" value of the last category response; 1 and 2 pick how parseCateDatas reads the
     * list.
     */
    private int mCateLevel;
    /**
     * Rows of the goods list; the item click reads list position p as mDatas index p - 1.
     */
    private List<GoodItem> mDatas;
    /**
     * The chips on screen and the source from which every request path rebuilds cateId, brandIds,
     * carSeriesId and goodsName.
     */
    private List<GoodListFilterBean> filterDatas;
    /**
     * Scratch copy used by setFilter while it clears and rebuilds filterDatas.
     */
    private List<GoodListFilterBean> tempFilterDatas;
    private List<String> mCateModels;
    private ArrayList<String> carChildDatas2;
    private MyListView mListView;

    private GetGoodListCallBack mGetListCallBack;

    /**
     * Selections made in the filter panel's sub-popups; SelectPopWindow1 creates them fresh each
     * time it opens and setFilter reads them on commit.
     */
    private GoodListFilterBean carFilterBean;
    private GoodListFilterBean brandFilterBean;
    private GoodListFilterBean cateFilterBean;
    private GoodListFilterBean otherFilterBean;

    private TextView tv_car_model_filter_all, tv_brand_filter_all, tv_cate_filter_all;

    private RecyclerView recyclerview_select;
    private GoodFilterAdapter mFilterAdapter;

    private boolean isInitVinSearch; //是否vin搜索入口进入的加载过数据，初始化进来为true
    private boolean mIsFromVinScan; //判断是否是VIN扫描跳转过来
    /**
     * VIN echoed by the last VIN-search response; it is shown in the search text and passed on to
     * SearchActivity.
     */
    private String mVinResult;
    /**
     * Runs on the main thread. Message 2 carries the raw body of a list response, and message 999
     * marks that the last page has been reached.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    JSONObject object = JSON.parseObject((String) msg.obj);
                    if (!StringUtils.isEmpty(object)) {
                        rl_list_empty.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        int status = object.getIntValue("status");
                        String errorMsg = object.getString("msg");
                        JSONObject dataObj = object.getJSONObject("data");
                        // Status 1 is success; any other value goes to the session check or a
                        // toast below.
                        if (status == 1) {
                            JSONArray listArrsy = dataObj.getJSONArray("list");
                            // For a VIN search the response also gives the car model name, the
                            // echoed VIN and car_info_id. The first such response adds one "other"
                            // chip named after the car model (or filterName if that is empty) and
                            // clears isInitVinSearch, so later pages and refreshes add no second
                            // chip. Exceptions are swallowed so a missing field does not stop the
                            // list.
                            if (isVinSearch) {
                                try {
                                    String carModeName = dataObj.getString("car_mode_name");
                                    mVinResult = dataObj.getString("vin");
                                    tv_search_txt.setText(StringUtils.isEmptyInit(mVinResult));
                                    mCarInfoId = dataObj.getIntValue("car_info_id");
                                    if (isInitVinSearch) {
                                        if (!StringUtils.isEmpty(carModeName)) {
                                            setInitFilter("other", filterId, carModeName);
                                        } else {
                                            setInitFilter("other", filterId, filterName);
                                        }
                                        isInitVinSearch = false;
                                    }
                                } catch (Exception e) {

                                }
                            }
                            if ("category".equals(filterFrom)) { //此来源为分类
                                String filterName = dataObj.getString("cate_name");
                                // An ad entry shows the chip row only now, pushing the list below
                                // the title, sort and chip rows (the sort row height is used again
                                // for the chip row, plus 2dp), and names the chip from the
                                // response.
                                if (isFromAds) {
                                    rl_select.setVisibility(View.VISIBLE);
                                    mLayout.invalidate();
                                    setMarginTop(rl_top.getHeight() + ll_sort.getHeight() * 2 + BaseUtils.dp2px(GoodsListActivity.this, 2f));
                                    setInitFilter("cate_id", filterId, filterName);
                                    isFromAds = false;
                                }
                            } else if ("brand".equals(filterFrom)) {
                                String filterName = dataObj.getString("brand_name");
                                if (isFromAds) {
                                    rl_select.setVisibility(View.VISIBLE);
                                    mLayout.invalidate();
                                    setMarginTop(rl_top.getHeight() + ll_sort.getHeight() * 2 + BaseUtils.dp2px(GoodsListActivity.this, 2f));
                                    setInitFilter("brandIds", filterId, filterName);
                                    isFromAds = false;
                                }
                            }

                            // A non-empty page. While the title area is slid away, the list's top
                            // margin stays at 0.
                            if (!StringUtils.isJsonEmpty(dataObj.getString("list")) &&
                                    !StringUtils.isEmpty(listArrsy)) {
                                if (mIsTitleHide) {
                                    setMarginTop(0);
                                }
                                // Example: total_page 0 becomes mTotalPage 1, so load-more is
                                // turned off and the footer shows STATE_ZERO; total_page 4 turns
                                // load-more on.
                                int totalPage = dataObj.getIntValue("total_page");
                                if (totalPage == 0) {
                                    mTotalPage = 1;
                                } else {
                                    mTotalPage = totalPage;
                                }
                                if (mTotalPage == 1) {
                                    mListView.setPullLoadEnable(false);
                                    changeFooterViewState(MyListViewFooter.STATE_ZERO);
                                } else {
                                    changeFooterViewState(-1);
                                    mListView.setPullLoadEnable(true);
                                }
                                parseGoodsList(listArrsy);
                            } else {
                                // An empty page counts as "no results" only when it is the
                                // first page. On a later page, an empty response just stops
                                // further loading and keeps the rows already shown.
                                if (mCurrentPage == 1) {
                                    mDatas.clear();
                                    mAdapter.notifyDataSetChanged();
                                    mListView.setPullLoadEnable(false);
                                    changeFooterViewState(-1);
                                    rl_list_empty.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                } else {
                                    mListView.setPullLoadEnable(false);
                                    changeFooterViewState(MyListViewFooter.STATE_ZERO);
                                }
                            }
                        } else if (status == 42170 || status == 42171
                                || status == 42172 || status == 42173) {
                            LoginUtils.loginAgain(GoodsListActivity.this, true);
                        } else {
                            ToastUtils.shortToast(GoodsListActivity.this, errorMsg);
                        }
                    }
                    break;

                case 999:
                    // finish load-more and refresh on the list
                    mListView.cHandler.sendEmptyMessage(0);
                    mListView.cHandler.sendEmptyMessage(1);
                    // Turns pull-load off and sets the footer to STATE_ZERO so no further page is
                    // asked for until a refresh turns it back on.
                    mListView.setPullLoadEnable(false);
                    changeFooterViewState(MyListViewFooter.STATE_ZERO);
                    break;

            }
        }
    };


    /**
     * Binds the views, chooses between the module title and the search bar, sets up the horizontal
     * chip row and the paged goods list, and ends by asking for page 1 with the fields initData
     * set. ll_select and rl_select are looked up by the same id.
     */
    private void initView() {
        mLayout = findViewById(R.id.layout);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        mTvModuleTitle = (TextView) findViewById(R.id.tv_module_title);
        mRlSearchTitle = (RelativeLayout) findViewById(R.id.rl_search_title);
        if (mIsHomeMore) {
            mRlSearchTitle.setVisibility(View.GONE);
            mTvModuleTitle.setVisibility(View.VISIBLE);
            mTvModuleTitle.setText(StringUtils.isEmptyInit(mTitle));
        } else {
            mTvModuleTitle.setVisibility(View.GONE);
            mRlSearchTitle.setVisibility(View.VISIBLE);
        }
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        ll_select = (RelativeLayout) findViewById(R.id.rl_select);
        if (mIsHomeMore) {
            ll_select.setVisibility(View.GONE);
        }
        tv_search_txt = (TextView) findViewById(R.id.tv_search_txt);
        mFlCart = (FrameLayout) findViewById(R.id.fl_cart_layout);
        tv_search_txt.setOnClickListener(this);
        rl_select = (RelativeLayout) findViewById(R.id.rl_select);
        mFlCart.setOnClickListener(this);
        mIvVoiceSearch = (ImageView) findViewById(R.id.iv_voice_search);
        mIvVoiceSearch.setOnClickListener(this);
        ll_sort = (LinearLayout) findViewById(R.id.ll_sort);
        rl_root_layout = (RelativeLayout) findViewById(R.id.rl_goods_list_layout);
        recyclerview_select = (RecyclerView) findViewById(R.id.recyclerview_select);
        rl_list_empty = (RelativeLayout) findViewById(R.id.rl_list_empty);
        tv_search_key = (TextView) findViewById(R.id.tv_search_key);
        tv_search_key.setOnClickListener(this);
        // The search-type label starts as VIN or keyword to match how the screen was opened;
        // SearchKeyPopWindow can switch it later.
        if (isVinSearch) {
            tv_search_key.setText("VIN");
        } else {
            tv_search_key.setText("关键字");
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview_select.setLayoutManager(linearLayoutManager);
        mFilterAdapter = new GoodFilterAdapter(this, filterDatas);
        recyclerview_select.setAdapter(mFilterAdapter);
        // A chip tap removes that chip and reloads page 1 with the filters that remain. Example:
        // chips [cate_id 12, brandIds 3,5]; tapping position 1 leaves cateId "12" and brandIds ""
        // for the new request.
        mFilterAdapter.setOnItemClickListener(new OnGoodFilterClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (filterDatas != null) {
                    if (filterDatas.size() > position) {
                        GoodListFilterBean goodListFilterBean = filterDatas.get(position);
                        String filter = goodListFilterBean.getFilter();
                        // Removing the "other" chip also clears vin, so a VIN search stops sending
                        // it.
                        if ("other".equals(filter)) {
                            vin = "";
                        }
                        filterDatas.remove(position);
                        mFilterAdapter.notifyItemRemoved(position);
                    }
                }
                // Every field is reset and rebuilt from the chips left. In VIN mode the "other"
                // chip names a car model, not a search word, so goodsName stays empty.
                mCurrentPage = 1;
                cateId = "";
                brandIds = "";
                carSeriesId = "";
                goodsName = "";
                for (int i = 0; i < filterDatas.size(); i++) {
                    GoodListFilterBean filter = filterDatas.get(i);
                    if ("cate_id".equals(filter.getFilter())) {
                        cateId = filter.getFilterId();
                    } else if ("carSeriesId".equals(filter.getFilter())) {
                        carSeriesId = filter.getFilterId();
                    } else if ("brandIds".equals(filter.getFilter())) {
                        brandIds = filter.getFilterId();
                    } else if ("other".equals(filter.getFilter())) {
                        if (isVinSearch) {
                            goodsName = "";
                        } else {
                            goodsName = filter.getFilterName();
                        }
                    }
                }
                // With no chips left the chip row is hidden and the list sits under the title and
                // sort rows only, unless the title area is slid away.
                if (StringUtils.isEmpty(filterDatas)) {
                    rl_select.setVisibility(View.GONE);
                    if (!mIsTitleHide) {
                        setMarginTop(rl_top.getHeight() + ll_sort.getHeight() + BaseUtils.dp2px(GoodsListActivity.this, 2f));
                    }
                } else {
                    rl_select.setVisibility(View.VISIBLE);
                    setMarginTop(rl_top.getHeight() + ll_sort.getHeight() * 2 + BaseUtils.dp2px(GoodsListActivity.this, 2f));
                }
                getGoodList(cateId, brandIds, carSeriesId, goodsName, vin, 10, mCurrentPage);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        rl_filtrate = (RelativeLayout) findViewById(R.id.rl_filtrate);
        rl_filtrate.setOnClickListener(this);
        mListView = (MyListView) findViewById(R.id.listView);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setMyListViewListenerAndDownloadID(this, 0);
        mAdapter = new GoodsListAdapter(this, mDatas);
        mAdapter.setMyOnClickListener(this);
        mListView.setDivider(null);
        mListView.setAdapter(mAdapter);
        changeFooterViewState(MyListViewFooter.STATE_READY);
        // Opens the goods detail for the tapped row. Car and VIN entries also pass car_info_id;
        // for a VIN search mCarInfoId from the response replaces filterId.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                if ("car".equals(filterFrom)) {
                    intent.putExtra("car_info_id", filterId);
                }
                if (isVinSearch) {
                    intent.putExtra("car_info_id", mCarInfoId + "");
                }
                intent.putExtra("goods_id", mDatas.get(position - 1).getGoods_id());
                startActivity(intent);
            }

        });
        getGoodList(cateId, brandIds, carSeriesId, goodsName, vin, 10, mCurrentPage);
    }

    /**
     * Asks for one level of categories: CATEGORY_URL for the top level, or CATEGORY_URL/<id> for
     * the children of id, plus userId when logged in. With no network it only shows a toast and
     * sends no request.
     */
    private void loadCateDataWithID(String cateId) {
        if (!MyHttpUtils.isNetworkConnected(this)) {
            ToastUtils.shortToast(this, R.string.toast_network_disconnect);
            return;
        }
        String url = URLConstants.CATEGORY_URL;
        if (!StringUtils.isEmpty(cateId)) {
            url += "/" + cateId;
        }
        if (UserInfo.getInstance().isLogin()) {
            url += "?userId=" + UserInfo.getInstance().getUserId();
        }
        mHttp.doGet(url, new GetCateListCallBack());
    }

    /**
     * Merges the filter panel's picks into the chips. For each of category, car and brand, the
     * panel's bean is used if it has an id, otherwise the existing chip of that kind is kept; a
     * named "other" chip is always kept. Chips come out in the order category, car, brand, other.
     * Example: chips [brandIds 3] and a panel pick of car 77 give [carSeriesId 77, brandIds 3].
     */
    private void setFilter() {
        tempFilterDatas.clear();
        tempFilterDatas.addAll(filterDatas);
        GoodListFilterBean tempCarFilter = new GoodListFilterBean();
        GoodListFilterBean tempCateFilter = new GoodListFilterBean();
        GoodListFilterBean tempBrandFilter = new GoodListFilterBean();
        GoodListFilterBean tempOtherFilter = new GoodListFilterBean();
        filterDatas.clear();
        // If several chips of one kind exist, the last one in the list wins.
        for (int i = 0; i < tempFilterDatas.size(); i++) {
            GoodListFilterBean filter = tempFilterDatas.get(i);
            if ("cate_id".equals(filter.getFilter())) {
                tempCateFilter = filter;
            } else if ("carSeriesId".equals(filter.getFilter())) {
                tempCarFilter = filter;
            } else if ("brandIds".equals(filter.getFilter())) {
                tempBrandFilter = filter;
            } else if ("other".equals(filter.getFilter())) {
                tempOtherFilter = filter;
            }
        }
        // A brand commit with nothing ticked gives an empty id here, so an existing brand chip is
        // kept; a chip is removed only by tapping it.
        if (!StringUtils.isEmpty(cateFilterBean.getFilterId())) {  //判断是否添加
            filterDatas.add(cateFilterBean);
        } else if (StringUtils.isEmpty(cateFilterBean.getFilterId()) &&
                !StringUtils.isEmpty(tempCateFilter.getFilterId())) {
            filterDatas.add(tempCateFilter);
        }
        if (!StringUtils.isEmpty(carFilterBean.getFilterId())) {
            filterDatas.add(carFilterBean);
        } else if (StringUtils.isEmpty(carFilterBean.getFilterId()) &&
                !StringUtils.isEmpty(tempCarFilter.getFilterId())) {
            filterDatas.add(tempCarFilter);
        }
        if (!StringUtils.isEmpty(brandFilterBean.getFilterId())) {
            filterDatas.add(brandFilterBean);
        } else if (StringUtils.isEmpty(brandFilterBean.getFilterId()) &&
                !StringUtils.isEmpty(tempBrandFilter.getFilterId())) {
            filterDatas.add(tempBrandFilter);
        }

        if (!StringUtils.isEmpty(tempOtherFilter.getFilterName()) &&
                "other".equals(tempOtherFilter.getFilter())) {
            filterDatas.add(tempOtherFilter);
        }
        mFilterAdapter.notifyDataSetChanged();
        // As in the chip click handler, the query fields are rebuilt from the merged chips and the
        // reload starts at page 1.
        mCurrentPage = 1;
        cateId = "";
        brandIds = "";
        carSeriesId = "";
        goodsName = "";
        for (int i = 0; i < filterDatas.size(); i++) {
            GoodListFilterBean filter = filterDatas.get(i);
            if ("cate_id".equals(filter.getFilter())) {
                cateId = filter.getFilterId();
            } else if ("carSeriesId".equals(filter.getFilter())) {
                carSeriesId = filter.getFilterId();
            } else if ("brandIds".equals(filter.getFilter())) {
                brandIds = filter.getFilterId();
            } else if ("other".equals(filter.getFilter())) {
                if (isVinSearch) {
                    goodsName = "";
                } else {
                    goodsName = filter.getFilterName();
                }
            }
        }
        // Unlike the chip click handler, this path does not check mIsTitleHide and adds no 2dp when the
        // chip row is hidden.
        if (StringUtils.isEmpty(filterDatas)) {
            rl_select.setVisibility(View.GONE);
            mLayout.invalidate();
            setMarginTop(rl_top.getHeight() + ll_sort.getHeight());
        } else {
            rl_select.setVisibility(View.VISIBLE);
            mLayout.invalidate();
            setMarginTop(rl_top.getHeight() + ll_sort.getHeight() * 2 + BaseUtils.dp2px(this, 2f));
        }
        getGoodList(cateId, brandIds, carSeriesId, goodsName, vin, 10, mCurrentPage);
    }

    /**
     * Page 1 replaces mDatas and sets the adapter again, which shows the list from its top; later
     * pages append and only notify. When the page just parsed is the last one, message 999 stops
     * load-more. Example: with 3 pages, the response to page 3 posts 999.
     */
    private void parseGoodsList(JSONArray dataArray) {
        if (mCurrentPage == 1) {
            mDatas.clear();
            mAdapter.notifyDataSetInvalidated();
        }
        for (int i = 0; i < dataArray.size(); i++) {
            JSONObject jobj = dataArray.getJSONObject(i);
            GoodItem goods = new GoodItem();
            goods.setGoods_id(jobj.getString("id"));
            goods.setGoods_name(jobj.getString("title"));
            goods.setGoods_img(jobj.getString("file_name"));
            goods.setGood_price(jobj.getString("good_price"));
            goods.setIsActivity(jobj.getIntValue("isActivity"));
            // is_sell is set only when the key is present, so rows without it keep GoodItem's own
            // default.
            if (jobj.containsKey("is_sell")) {
                goods.setIs_sell(jobj.getIntValue("is_sell"));
            }
            mDatas.add(goods);
        }
        if (mCurrentPage == 1) {
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        if (mCurrentPage == mTotalPage) {
            mHandler.sendEmptyMessage(999);
        }
    }

    /**
     * Moves the car letter positions to allow for mCurtItemPos's group gaining offset child rows.
     * It finds the header section that holds the item, then shifts every later letter by offset.
     * Example: headers A 0, B 4, C 9; a group at position 6 with 3 children is in B, so C moves to
     * 12 and A and B stay.
     */
    public void resetKeyPos(int mCurtItemPos, int offset) {
        int keyPos = 0;
        String curtKey = null;
        int index = 0;

        // Keeps the index of the last header whose position is below the item; the loop stops at
        // the first header at or after it.
        for (int i = 0; i < mCarKeyPos.size(); i++) {
            if (mCarKeyPos.get(i) < mCurtItemPos) {
                index = i;
            } else {
                break;
            }
        }

        keyPos = mCarKeyPos.get(index);
        curtKey = mCarKeys.get(index);

        // Always starts from the unshifted mCarSelector and mCarKeyPos, so shifts do not pile up
        // across calls, and offset 0 (a collapse) puts back the first positions. compareTo matches
        // the natural sort applied to mCarKeys.
        Iterator<String> it = mCarSelector.keySet().iterator();
        String key = "";
        while (it.hasNext()) {
            key = it.next();
            if (key.compareTo(curtKey) > 0) {
                mCarSelectorBackup.put(key, mCarSelector.get(key) + offset);
            } else {
                mCarSelectorBackup.put(key, mCarSelector.get(key));
            }
        }

        mCarPosSelector.clear();
        for (int i = 0; i < mCarKeyPos.size(); i++) {
            int pos = mCarKeyPos.get(i);
            if (pos > keyPos) {
                pos += offset;
            }
            mCarKeyPosBackup.set(i, pos);
            mCarPosSelector.put(pos, mCarKeys.get(i));
        }
    }

    /**
     * Records each letter String in mCarDatas in both directions (letter to position and position
     * to letter) and in the position lists, which are in list order and so in letter order.
     */
    private void findCarKeyInList() {
        if (mCarDatas != null && mCarDatas.size() > 0) {
            for (int i = 0; i < mCarDatas.size(); i++) {
                if (mCarDatas.get(i) instanceof String) {
                    String key = mCarDatas.get(i).toString();
                    mCarSelector.put(key, i);
                    mCarSelectorBackup.put(key, i);
                    mCarPosSelector.put(i, key);
                    mCarKeyPos.add(i);
                    mCarKeyPosBackup.add(i);
                }
            }
        }
    }

    /**
     * Adds one 20dp TextView per car letter to the strip and makes a drag on it jump the car list.
     * Example: at 2x density a row is 40px, so a touch at y=47 picks the second letter.
     */
    private void initCarKeysView() {
        fl_car_key.setVisibility(View.VISIBLE);
        mCarKeyItemHeight = BaseUtils.dp2px(GoodsListActivity.this, 20f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mCarKeyItemHeight);
        if (mCarKeys != null && mCarKeys.size() > 0) {
            for (int i = 0; i < mCarKeys.size(); i++) {
                TextView tv = new TextView(GoodsListActivity.this);
                tv.setLayoutParams(params);
                tv.setText(mCarKeys.get(i));
                tv.setTextSize(12);
                tv.setTextColor(GoodsListActivity.this.getResources().getColor(R.color.main_rb_text_normal));
                ll_car_keys.addView(tv);
            }
        }

        ll_car_keys.setOnTouchListener(new View.OnTouchListener() {

            private String mLastKey;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN clears the last letter, so tapping the same letter again jumps
                // again; while dragging, the list jumps only when the letter changes.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mLastKey = null;
                }
                float y = event.getY();
                int index = (int) (y / mCarKeyItemHeight);
                if (index > -1 && index < mCarKeys.size()) {
                    String key = mCarKeys.get(index);
                    fl_car_key.setText(key);
                    if (!key.equals(mLastKey)) {
                        // Jumps by the Backup map, whose positions allow for an open group's child
                        // rows.
                        mCarLastKeyPos = mCarSelectorBackup.get(key);
                        mCarListView.setSelectionFromTop(mCarLastKeyPos, 0);
                        mLastKey = key;
                    }
                }
                // isCarTouchScrolling stays true during the drag so the scroll listener does not
                // overwrite the letter just set by the touch. Returning true consumes the whole
                // gesture.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        isCarTouchScrolling = false;
                        break;
                    }
                    case MotionEvent.ACTION_DOWN: {
                        isCarTouchScrolling = true;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        isCarTouchScrolling = true;
                        break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Same indexing for the brand list: each letter String in mBrandDatas gets its position stored
     * in the selector maps and the position lists.
     */
    private void findKeyInList() {
        for (int i = 0; i < mBrandDatas.size(); i++) {
            if (mBrandDatas.get(i) instanceof String) {
                String key = mBrandDatas.get(i).toString();
                mSelector.put(key, i);
                mSelectorBackup.put(key, i);
                mPosSelector.put(i, key);
                mKeyPos.add(i);
                mKeyPosBackup.add(i);
            }
        }
    }


    /**
     * Builds the brand letter strip, one 20dp row per entry of mKeys, and maps a touch's y to a
     * letter, jumping mBrandListView to that header.
     */
    private void initKeysView() {
        fl_brand_key.setVisibility(View.VISIBLE);
        mKeyItemHeight = BaseUtils.dp2px(GoodsListActivity.this, 20f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mKeyItemHeight);

        for (int i = 0; i < mKeys.size(); i++) {
            TextView tv = new TextView(GoodsListActivity.this);
            tv.setLayoutParams(params);
            tv.setText(mKeys.get(i));
            tv.setTextSize(12);
            tv.setTextColor(GoodsListActivity.this.getResources().getColor(R.color.main_rb_text_normal));
            ll_brand_keys.addView(tv);
        }

        ll_brand_keys.setOnTouchListener(new View.OnTouchListener() {

            private String mLastKey;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN clears the last letter so a new gesture always jumps, even to the
                // same letter.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mLastKey = null;
                }
                float y = event.getY();
                int index = (int) (y / mKeyItemHeight);
                if (index > -1 && index < mKeys.size()) {
                    String key = mKeys.get(index);
                    fl_brand_key.setText(key);
                    if (!key.equals(mLastKey)) {
                        mLastKeyPos = mSelectorBackup.get(key);
                        mBrandListView.setSelectionFromTop(mLastKeyPos, 0);
                        mLastKey = key;
                    }
                }

                // isTouchScrolling is true during the drag so the brand scroll listener leaves the
                // floating letter alone.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        isTouchScrolling = false;
                        break;
                    }
                    case MotionEvent.ACTION_DOWN: {
                        isTouchScrolling = true;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        isTouchScrolling = true;
                        break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Turns a category response into a popup. Level 1 fills mCateDatas and opens
     * CateSelectPopupWindow, whose constructor creates mCateAdapter, so the notify comes after it.
     * Level 2 builds the child list and opens CateChildSelectPopWindow.
     */
    private void parseCateDatas(int level, JSONArray dataArray) {
        // From here on, an empty level-2 answer is read as a selected category with no children
        // rather than a first request.
        isFirstLevelRequest = false;
        if (level == 1) {
            mCateDatas = new ArrayList<>();
            for (int i = 0; i < dataArray.size(); i++) {
                JSONObject jobj = dataArray.getJSONObject(i);
                CategoryBean bean = new CategoryBean();
                bean.setCate_id(jobj.getString("id"));
                bean.setTitle(jobj.getString("title"));
                bean.setParent_id(jobj.getString("parent_id"));
                bean.setIcon(jobj.getString("icon"));
                mCateDatas.add(bean);
            }
            if (!StringUtils.isEmpty(mCateDatas)) {
                mPopCateSelect = new CateSelectPopupWindow(this);
                mPopCateSelect.showPopupWindow(rl_root_layout);
                mCateAdapter.notifyDataSetChanged();
            }
        } else if (level == 2) {
            mCateChildList = new ArrayList<>();
            // A synthetic "all" entry is put first with the sentinel id "100000000000"; the child
            // grid checks for that id and then uses the parent's tempCateId.
            CategoryBean allBean = new CategoryBean();
            allBean.setCate_id("100000000000");
            allBean.setTitle("全部");
            mCateChildList.add(0, allBean);

            for (int i = 0; i < dataArray.size(); i++) {
                JSONObject jobj = dataArray.getJSONObject(i);
                CategoryBean bean = new CategoryBean();
                bean.setCate_id(jobj.getString("id"));
                bean.setTitle(jobj.getString("title"));
                bean.setParent_id(jobj.getString("parent_id"));
                bean.setIcon(jobj.getString("icon"));
                mCateChildList.add(bean);
            }
            mCateChildAdapter = new CategoryChildAdapter(this, mCateChildList);
            mPopCateChildSelect = new CateChildSelectPopWindow(this);
            mPopCateChildSelect.showPopupWindow(rl_root_layout);
        }
    }

    /**
     * Sets up a side popup: screen width minus 60dp and full height, for example 1080 - 180 =
     * 900px at 3x density, with a translucent backdrop. With isAddAnim it also slides in and dims
     * the activity to 0.5 alpha. Outside touches do not dismiss it, so it closes through its own
     * buttons or the back key.
     */
    private void initPopopWindow(PopupWindow pWindow, boolean isAddAnim) {
        int screenWidth = BaseUtils.getWindowWidth(this);
        pWindow.setWidth(screenWidth - Utils.dp2px(this, 60));
        pWindow.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(0x88000000);
        pWindow.setBackgroundDrawable(dw);
        if (isAddAnim) {
            pWindow.setAnimationStyle(R.style.AnimationSelect);
            Utils.backgroundAlpha(this, 0.5f);
        }
        pWindow.setFocusable(true);
        pWindow.setOutsideTouchable(false);
        pWindow.update();
    }

    /**
     * Routes the screen's clicks: voice search, back, the cart icon, the search text, the filter
     * panel, a row's cart button and the search-type switch.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_voice_search:
                Intent intent = new Intent(this, SearchVoiceActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_back:
                // A VIN-scan entry calls goToVinScan before the activity finishes.
                if (mIsFromVinScan) {
                    goToVinScan();
                }
                finish();
                break;
            case R.id.fl_cart_layout:
                // A logged-out user's cached details are cleared before login opens for a result,
                // so onActivityResult can reload the prices once login succeeds.
                if (!UserInfo.getInstance().isLogin()) {
                    UserInfo.getInstance().setUserName(null);
                    UserInfo.getInstance().setLogin(false);
                    UserInfo.getInstance().setUserId(null);
                    UserInfo.getInstance().setPassword(null);
                    Intent intent2 = new Intent(mContext, LoginActivity.class);
                    intent2.putExtra("isFromDetail", true);
                    startActivityForResult(intent2, REQUEST_LOGIN);
                } else {
                    Intent intent2 = new Intent(mContext, CartActivity.class);
                    intent2.putExtra("isFromDetail", true);
                    startActivity(intent2);
                }
                break;
            // The search screen gets the echoed VIN and the current mode, so it opens in the same
            // search type.
            case R.id.tv_search_txt:
                Intent intent3 = new Intent(this, SearchActivity.class);
                intent3.putExtra("vin", StringUtils.isEmptyInit(mVinResult));
                intent3.putExtra("vinSearch", isVinSearch);
                startActivity(intent3);
                break;
            case R.id.rl_filtrate:
                // A new panel is built on each tap, so it shows the current chips and starts with
                // empty selection beans.
                selectPopWindow1 = new SelectPopWindow1(this);
                selectPopWindow1.showPopupWindow(rl_root_layout);
                break;
            case R.id.btn_add_to_cart:
                // The row's cart icon opens the goods detail, where a store and a quantity are chosen.
                mListView.performItemClick(view, mListView.getPositionForView(view), 0);
                break;
            case R.id.tv_search_key:
                mKeyPopWindow = new SearchKeyPopWindow(this);
                mKeyPopWindow.showPopupWindow(tv_search_key);
                break;
            default:
                break;
        }
    }


    /**
     * The title bar's cart tap: it sends the user to login or to the cart like the cart icon, but
     * starts login without a request code, so no reload follows.
     */
    @Override
    public void onCartIconClick() {
        if (!UserInfo.getInstance().isLogin()) {
            UserInfo.getInstance().setUserName(null);
            UserInfo.getInstance().setLogin(false);
            UserInfo.getInstance().setUserId(null);
            UserInfo.getInstance().setPassword(null);
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("isFromDetail", true);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, CartActivity.class);
            intent.putExtra("isFromDetail", true);
            startActivity(intent);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a login from the cart icon, page 1 is loaded again with the user's prices.
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            onRefresh(0);
        }
    }

    /**
     * Closes any open filter popup when the activity stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mPopCarSelect != null && mPopCarSelect.isShowing()) {
            mPopCarSelect.dismiss();
        }
        if (mPopCarSelect2 != null && mPopCarSelect2.isShowing()) {
            mPopCarSelect2.dismiss();
        }
        if (mPopCateSelect != null && mPopCateSelect.isShowing()) {
            mPopCateSelect.dismiss();
        }
        if (mPopCateChildSelect != null && mPopCateChildSelect.isShowing()) {
            mPopCateChildSelect.dismiss();
        }
        if (mBrandPopWindow != null && mBrandPopWindow.isShowing()) {
            mBrandPopWindow.dismiss();
        }
        if (selectPopWindow1 != null && selectPopWindow1.isShowing()) {
            selectPopWindow1.dismiss();
        }
    }

    /**
     * Pull-to-refresh reloads page 1 with the current filters and turns load-more back on after a
     * last page turned it off. Both branches send the same request.
     */
    @Override
    public void onRefresh(int id) {
        mCurrentPage = 1;
        mListView.setPullLoadEnable(true);
        if (fromHomeSearch) {
            getGoodList(cateId, brandIds, carSeriesId, goodsName, vin, 10, mCurrentPage);
        } else {
            getGoodList(cateId, brandIds, carSeriesId, goodsName, vin, 10, mCurrentPage);
        }
    }

    /**
     * Pre-increments the page, for example from page 2 of 3 to ask for page 3; a failure rolls it
     * back in GetGoodListCallBack.onFailure. At or past the last page it only posts 999 to end the
     * spinner.
     */
    @Override
    public void onLoadMore(int id) {
        mListView.setPullLoadEnable(true);
        if (mCurrentPage < mTotalPage) {
            getGoodList(cateId, brandIds, carSeriesId, goodsName, vin, 10, ++mCurrentPage);
        } else {
            if (mCurrentPage >= mTotalPage) {
                mHandler.sendEmptyMessage(999);
            }
        }
    }

    /**
     * Sets the list footer's state if the list has a footer; callers pass the MyListViewFooter
     * constants or -1.
     */
    private void changeFooterViewState(int state) {
        MyListViewFooter footerView = mListView.getMyListViewFooter();
        if (footerView != null) {
            footerView.setState(state);
        }
    }

    /**
     * Loads the brand popup. The data object maps each letter to an array of brands; keys are
     * sorted and flattened into mBrandDatas as letter, brands, letter, and so on, and then the
     * letter strip is built.
     */
    class GetBrandDatasCallBack extends MyHttpCallback {
        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(GoodsListActivity.this, true, "正在加载...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
            JSONObject resultJobj = JSON.parseObject(result);
            int status = resultJobj.getIntValue("status");
            // The lists are cleared before the status is checked, so any answer, even a failed
            // one, empties the popup first.
            mKeys.clear();
            mBrandDatas.clear();
            mCateModels.clear();
            if (status == 1) {
                String dataStr = resultJobj.getString("data");
                if (!StringUtils.isEmpty(dataStr) && !"{}".equals(dataStr)) {
                    JSONObject jobj = resultJobj.getJSONObject("data");

                    Iterator<String> iter = jobj.keySet().iterator();
                    while (iter.hasNext()) {
                        mKeys.add(iter.next().toString());
                    }
                    Collections.sort(mKeys);

                    for (int i = 0; i < mKeys.size(); i++) {
                        String key = mKeys.get(i);
                        mBrandDatas.add(key);
                        JSONArray jArray = jobj.getJSONArray(key);
                        for (int j = 0; j < jArray.size(); j++) {
                            BrandBean bean = new BrandBean();
                            JSONObject beanObj = jArray.getJSONObject(j);
                            bean.setBrand_id(beanObj.getString("id"));
                            bean.setBrand_name(beanObj.getString("title"));
                            bean.setBrand_logo(beanObj.getString("file_name"));
                            bean.setIs_check(false);
                            mBrandDatas.add(bean);
                        }
                    }

                    findKeyInList();
                    fl_brand_key.setVisibility(View.VISIBLE);
                    initKeysView();
                    mBrandListView.invalidate();
                    mBrandAdapter.notifyDataSetChanged();
                } else {
                    // An empty data object retries GET_BRAND_URL as it stands while the counter is
                    // below 3; requests at counts 0, 1 and 2 make at most three retries per popup
                    // opening.
                    if (mCateRequestCount < 3) {
                        mHttp.doGet(URLConstants.GET_BRAND_URL, new GetBrandDatasCallBack());
                    }
                    mCateRequestCount++;
                }
            } else if (status == 42170 || status == 42171
                    || status == 42172 || status == 42173) {
                LoginUtils.loginAgain(GoodsListActivity.this, true);
            }
        }

        @Override
        public void onFailure(Throwable e) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
        }
    }

    /**
     * Callback for every goods-list request. It shows the loading dialog for page 1 or the footer
     * spinner for later pages, and passes the body to mHandler, where parsing happens.
     */
    class GetGoodListCallBack extends MyHttpCallback {
        @Override
        public void onStart() {
            if (mCurrentPage == 1) {
                mLoadingDailog = CustomDialog.createDialog(GoodsListActivity.this, true, "正在加载...");
                mLoadingDailog.show();
                changeFooterViewState(-1);
            } else {
                changeFooterViewState(MyListViewFooter.STATE_READY);
            }
            rl_list_empty.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess(String result) {
            // Messages 0 and 1 end the list's refresh and load-more indicators before the body is
            // parsed.
            mListView.cHandler.sendEmptyMessage(0);
            mListView.cHandler.sendEmptyMessage(1);
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
            // The raw body goes to mHandler as message 2, so all parsing and view updates happen
            // in handleMessage.
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = result;
            mHandler.sendMessage(msg);

        }

        @Override
        public void onFailure(Throwable e) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
            rl_list_empty.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // An ad entry that fails never got its chip, so the chip row is hidden again.
            if (isFromAds) {
                if (rl_select.getVisibility() == View.VISIBLE) {
                    rl_select.setVisibility(View.GONE);
                }
            }
            // Undoes onLoadMore's pre-increment so the next load-more asks for the same page
            // again; for example a failed page 3 goes back to 2.
            if (mCurrentPage > 1) {
                mCurrentPage--;
            }
            mListView.cHandler.sendEmptyMessage(0);
            mListView.cHandler.sendEmptyMessage(1);
        }

    }

    /**
     * Handles a category level. A non-empty list opens the matching popup. An empty level-2 list
     * after the user picked a first-level category takes that category as the filter and closes
     * the popup; an empty one on the first request only shows a toast.
     */
    class GetCateListCallBack extends MyHttpCallback {

        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(GoodsListActivity.this, true, "正在加载...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
            JSONObject resultJobj = JSON.parseObject(result);
            int status = resultJobj.getIntValue("status");
            String msg = resultJobj.getString("msg");
            if (status == 1) {
                JSONObject dataObj = resultJobj.getJSONObject("data");
                mCateLevel = dataObj.getIntValue("info");
                JSONArray dataArray = dataObj.getJSONArray("list");
                if (!StringUtils.isEmpty(dataArray)) {
                    parseCateDatas(mCateLevel, dataArray);
                } else {
                    if (mCateLevel == 2 && StringUtils.isEmpty(dataArray)) {
                        if (!isFirstLevelRequest) {
                            cateFilterBean.setFilter("cate_id");
                            // tempCateId is used only when set; otherwise the bean keeps any id it
                            // already has.
                            if (!StringUtils.isEmpty(tempCateId)) {
                                cateFilterBean.setFilterId(tempCateId);
                            }
                            cateSelectUrl = cate_name;
                            cateFilterBean.setFilterName(cateSelectUrl);
                            tv_cate_filter_all.setText(cateSelectUrl);
                            mPopCateSelect.dismiss();
                        } else {
                            ToastUtils.shortToast(GoodsListActivity.this, "当前分类下已无分类");
                        }
                    }
                }
            } else if (status == 42170 || status == 42171
                    || status == 42172 || status == 42173) {
                LoginUtils.loginAgain(GoodsListActivity.this, true);
            } else {
                ToastUtils.shortToast(GoodsListActivity.this.mContext, msg);
            }
        }

        @Override
        public void onFailure(Throwable e) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
        }
    }


    /**
     * Fills the child rows (carSet names) of the tapped brand group, expands it and collapses the
     * one opened before, scrolls to the row just above it (not below 0), and shifts the letter
     * positions by the number of children.
     */
    class GetCarModelCallBack extends MyHttpCallback {
        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(GoodsListActivity.this, true, "正在加载...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
            JSONObject resultJobj = JSON.parseObject(result);
            if (!StringUtils.isEmpty(resultJobj)) {
                int status = resultJobj.getIntValue("status");
                if (status == 1) {
                    JSONArray jArr = resultJobj.getJSONArray("data");
                    if (!StringUtils.isEmpty(jArr)) {
                        mCarModels.clear();
                        for (int i = 0; i < jArr.size(); i++) {
                            JSONObject jobj = jArr.getJSONObject(i);
                            mCarModels.add(jobj.getString("carSet"));
                        }
                        mChildCount = mCarModels.size();
                        mCarAdapter.notifyDataSetChanged();

                        if (mLastItemPos != -1) {
                            mCarListView.collapseGroup(mLastItemPos);
                        }
                        mCarListView.expandGroup(mCurrentItemPos);
                        mLastItemPos = mCurrentItemPos;
                        int pos = mCurrentItemPos - 1;
                        if (pos < 0) {
                            pos = 0;
                        }
                        mCarListView.setSelectionFromTop(pos, 0);
                        resetKeyPos(mCurrentItemPos, mChildCount);
                    }
                } else if (status == 42170 || status == 42171
                        || status == 42172 || status == 42173) {
                    LoginUtils.loginAgain(GoodsListActivity.this, true);
                }
            }
        }

        @Override
        public void onFailure(Throwable e) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
        }
    }

    /**
     * Handles the models' step=2 answer: its displacements feed the second car popup. The step=3
     * URL for years is built from the step=2 URL plus "&emssion=", and each displacement is
     * appended to it later. An empty answer only shows a toast.
     */
    class GetCarSetCallBack extends MyHttpCallback {
        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(GoodsListActivity.this, true, "正在加载...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
            JSONObject resultJobj = JSON.parseObject(result);
            if (!StringUtils.isEmpty(resultJobj)) {
                int status = resultJobj.getIntValue("status");
                if (status == 1) {
                    JSONArray jArr = resultJobj.getJSONArray("data");
                    if (StringUtils.isEmpty(jArr)) {
                        ToastUtils.shortToast(GoodsListActivity.this, "暂无搜索结果");
                    } else {
                        ArrayList<String> datas = new ArrayList<>();
                        for (int i = 0; i < jArr.size(); i++) {
                            datas.add(jArr.getJSONObject(i).getString("displacement"));
                        }
                        isJumping = false;
                        String url = mChildUrl.replace("&step=2", "&step=3");
                        mChildUrl2 = url + "&emssion=";
                        carChildDatas2 = datas;
                        mPopCarSelect2 = new CarSelectPopWindow2(GoodsListActivity.this);
                        mPopCarSelect2.showPopupWindow(rl_root_layout);
                    }
                    isJumping = false;
                } else if (status == 42170 || status == 42171
                        || status == 42172 || status == 42173) {
                    LoginUtils.loginAgain(GoodsListActivity.this, true);
                }
            }
        }

        @Override
        public void onFailure(Throwable e) {
            isJumping = false;
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
        }
    }

    /**
     * Fills the year rows, each with its carId, under the displacement group just tapped; it
     * expands that group, collapses the one before, and scrolls the tapped group to the top.
     */
    class GetCarDataCallBack2 extends MyHttpCallback {
        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(GoodsListActivity.this, true, "正在加载...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
            JSONObject resultJobj = JSON.parseObject(result);
            if (!StringUtils.isEmpty(resultJobj)) {
                int status = resultJobj.getIntValue("status");
                if (status == 1) {
                    mCarChildDatas2.clear();
                    JSONArray jArr = resultJobj.getJSONArray("data");

                    for (int i = 0; i < jArr.size(); i++) {
                        JSONObject jobj = jArr.getJSONObject(i);
                        CarModelChildItemBean2 bean2 = new CarModelChildItemBean2();
                        bean2.setCarId(jobj.getString("carId"));
                        bean2.setYear(jobj.getString("year"));
                        mCarChildDatas2.add(bean2);
                    }
                    mCarAdapter2.notifyDataSetChanged();

                    mCarListView2.expandGroup(mCarCurrentItemPos2);
                    if (mCarLastItemPos2 != -1) {
                        mCarListView2.collapseGroup(mCarLastItemPos2);
                    }
                    mCarLastItemPos2 = mCarCurrentItemPos2;
                    mCarListView2.setSelectionFromTop(mCarCurrentItemPos2, 0);
                } else if (status == 42170 || status == 42171
                        || status == 42172 || status == 42173) {
                    LoginUtils.loginAgain(GoodsListActivity.this, true);
                }
            }
        }

        @Override
        public void onFailure(Throwable e) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
        }
    }

    /**
     * Loads the first car popup: data maps each letter to car brands, which are flattened in
     * sorted letter order into mCarDatas before the letter strip is built. The dialog is closed at
     * the end whatever the status.
     */
    class GetCarDatasCallBack extends MyHttpCallback {
        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(GoodsListActivity.this, true, "正在加载...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            JSONObject resultJobj = JSON.parseObject(result);
            if (!StringUtils.isEmpty(resultJobj)) {
                int status = resultJobj.getIntValue("status");
                if (status == 1) {
                    mCarKeys.clear();
                    mCarDatas.clear();
                    mCarModels.clear();
                    JSONObject jobj = resultJobj.getJSONObject("data");
                    if (!StringUtils.isEmpty(jobj)) {
                        Iterator<String> iter = jobj.keySet().iterator();
                        while (iter.hasNext()) {
                            mCarKeys.add(iter.next().toString());
                        }
                        Collections.sort(mCarKeys);
                        if (mCarKeys != null && mCarKeys.size() > 0) {
                            for (int i = 0; i < mCarKeys.size(); i++) {
                                String key = mCarKeys.get(i);
                                mCarDatas.add(key);
                                JSONArray jArray = jobj.getJSONArray(key);
                                if (!StringUtils.isEmpty(jArray)) {
                                    for (int j = 0; j < jArray.size(); j++) {
                                        CarModelBean bean = new CarModelBean();
                                        JSONObject beanObj = jArray.getJSONObject(j);
                                        bean.setId(beanObj.getString("id"));
                                        bean.setTitle(beanObj.getString("title"));
                                        bean.setFile_name(beanObj.getString("file_name"));
                                        bean.setExpend(false);
                                        mCarDatas.add(bean);
                                    }
                                }
                            }
                        }
                        findCarKeyInList();
                        fl_car_key.setVisibility(View.VISIBLE);
                        initCarKeysView();
                        mCarAdapter.notifyDataSetChanged();
                    }
                } else if (status == 42170 || status == 42171
                        || status == 42172 || status == 42173) {
                    LoginUtils.loginAgain(GoodsListActivity.this, true);
                }
            }
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
        }

        @Override
        public void onFailure(Throwable e) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
        }
    }

    /**
     * On a non-empty data array, opens a new goods list screen with fromHomeSearch, the raw result
     * and a search URL made from carSearchUrl2 by replacing act=getLevelId with act=search; an
     * empty array only shows a toast.
     */
    class GetChildDataCallBack extends MyHttpCallback {
        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(GoodsListActivity.this, true, "正在加载...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
            JSONObject dataObj = JSON.parseObject(result);
            int status = dataObj.getIntValue("status");
            if (status == 1) {
                if (!StringUtils.isEmpty(dataObj)) {
                    if (StringUtils.isEmpty(dataObj)) {
                        ToastUtils.shortToast(mContext, "暂无此搜索结果");
                    } else {
                        String dataStr = dataObj.getString("data");
                        if (!StringUtils.isEmpty(dataStr)) {
                            JSONArray dataArray = dataObj.getJSONArray("data");
                            if (!StringUtils.isEmpty(dataArray)) {
                                Intent intent = new Intent();
                                intent.putExtra("fromHomeSearch", true);
                                intent.putExtra("data", result);
                                intent.putExtra("name", "搜索结果");
                                String url = carSearchUrl2.replace("act=getLevelId", "act=search");
                                intent.putExtra("searchUrl", url);
                                intent.setClass(GoodsListActivity.this, GoodsListActivity.class);
                                startActivity(intent);
                            } else {
                                ToastUtils.shortToast(GoodsListActivity.this, "暂无此搜索结果");
                            }
                        } else {
                            ToastUtils.shortToast(GoodsListActivity.this, "暂无此搜索结果");
                        }
                    }
                }
            } else if (status == 42170 || status == 42171
                    || status == 42172 || status == 42173) {
                LoginUtils.loginAgain(GoodsListActivity.this, true);
            }
        }

        @Override
        public void onFailure(Throwable e) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
        }

    }


    /**
     * Checks a cart-list answer's status; the four session statuses lead to loginAgain.
     */
    class GetCartListCallBack extends MyHttpCallback {
        @Override
        public void onSuccess(String result) {
            JSONObject resultObj = JSON.parseObject(result);
            int status = resultObj.getIntValue("status");
            if (status == 1) {
                String totalStr = resultObj.getString("total");
                if (!StringUtils.isEmpty(totalStr)) {
                    JSON.parseObject(totalStr);
                }
            } else if (status == 42170 || status == 42171
                    || status == 42172 || status == 42173) {
                LoginUtils.loginAgain(GoodsListActivity.this, true);
            }
        }
    }


    /**
     * Shows the cart badge only when cartCount is above 0; a failed request leaves the badge as it
     * is.
     */
    class GetCarAmoutCallBack extends MyHttpCallback {
        @Override
        public void onSuccess(String result) {
            JSONObject resultObj = JSONObject.parseObject(result);
            if (!StringUtils.isEmpty(resultObj)) {
                int status = resultObj.getIntValue("status");
                if (status == 1) {
                    JSONObject dataObj = resultObj.getJSONObject("data");
                    if (!StringUtils.isEmpty(dataObj)) {
                        int cartCount = dataObj.getIntValue("cartCount");
                        if (cartCount > 0) {
                            setCartQuantity(cartCount);
                        }
                    }
                } else if (status == 42170 || status == 42171
                        || status == 42172 || status == 42173) {
                    LoginUtils.loginAgain(GoodsListActivity.this, true);
                }
            }
        }

        @Override
        public void onFailure(Throwable e) {

        }
    }


    /**
     * Registers the listener that passes every touch to the title-hiding logic in
     * dispathTouchEvent.
     */
    private void initListener() {
        myOnTouchListener = new MyOnTouchListener() {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                return dispathTouchEvent(ev);
            }
        };
        registerMyOnTouchListener(myOnTouchListener);

    }

    /**
     * Every registered listener sees each touch before normal dispatch; their return values are
     * ignored, so the title logic never consumes a touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (MyOnTouchListener listener : onTouchListeners) {
            listener.dispatchTouchEvent(ev);

        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hook that receives each touch the activity dispatches.
     */
    public interface MyOnTouchListener {
        public boolean dispatchTouchEvent(MotionEvent ev);
    }

    /**
     * Listeners called in order by dispatchTouchEvent; register and unregister add to and remove
     * from it.
     */
    private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(10);
    private MyOnTouchListener myOnTouchListener;

    public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.add(myOnTouchListener);
    }

    public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.remove(myOnTouchListener);
    }

    /**
     * mIsTitleHide records whether the title area is slid out of view; mIsAnim blocks new swipes
     * until the slide ends.
     */
    private boolean mIsTitleHide = false;
    private boolean mIsAnim = false;

    // hides or shows the title area on vertical swipes
    private boolean dispathTouchEvent(MotionEvent event) {
        // Touches are ignored while a slide is running, so one swipe starts at most one slide.
        if (mIsAnim) {
            return false;
        }
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                lastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Distances are measured from the previous event, not from the down point.
                // Example: a move from y=400 to y=340 with x unchanged gives dY 60 upward, which
                // hides the title; showing it again needs only a downward step above 8px.
                float dY = Math.abs(y - lastY);
                float dX = Math.abs(x - lastX);
                boolean isDownScroll = y > lastY ? true : false;
                lastY = y;
                lastX = x;

                isUp = (dX < 8 && dY > 50 && !mIsTitleHide && !isDownScroll) ;
                isDown = ( dX < 8 && dY > 8 && mIsTitleHide && isDownScroll);
                ObjectAnimator animator1;
                if (isUp) {
                    // Hiding slides the header up by its own height over 200ms, and the top margin
                    // drops to 0 at once so the list follows it up.
                    animator1 = ObjectAnimator.ofFloat(mLayout, "translationY", 0, -mLayout.getHeight());
                    animator1.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator1.setDuration(200);
                    animator1.start();
                    animator1.addListener(this);
                    setMarginTop(mLayout.getHeight() - mLayout.getHeight());
                } else if (isDown) {
                    // Showing slides the header back in; the list's margin is restored only in
                    // onAnimationEnd, after the header is back in view.
                    animator1 = ObjectAnimator.ofFloat(mLayout, "translationY", -mLayout.getHeight(), 0);
                    animator1.setDuration(200);
                    animator1.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator1.start();
                    animator1.addListener(this);
                } else {
                    break;
                }
                // The state flips when the slide starts, and mIsAnim stays set until
                // onAnimationEnd.
                mIsTitleHide = !mIsTitleHide;
                mIsAnim = true;
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return false;

    }

    /**
     * Last touch point in pixels, kept between move events by dispathTouchEvent.
     */
    private float lastX = 0, lastY = 0;
    /**
     * Last slide direction; onAnimationEnd reads isDown to know whether to push the list back
     * down.
     */
    private boolean isDown = false, isUp = false;

    @Override
    public void onAnimationStart(Animator animator) {

    }

    /**
     * After a show slide the list margin is set back to the header's height; either way new swipes
     * are allowed again.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        if (isDown) {
            setMarginTop(mLayout.getHeight());
        }
        mIsAnim = false;
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }


    /**
     * Despite its name, page is a top margin in pixels. It goes to the empty view when that is
     * visible, otherwise to the list, as a new MATCH_PARENT layout with only that top margin.
     */
    public void setMarginTop(int page) {
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParam.setMargins(0, page, 0, 0);

        if (rl_list_empty.getVisibility() == View.VISIBLE) {
            rl_list_empty.setLayoutParams(layoutParam);
            rl_list_empty.invalidate();
        } else {
            mListView.setLayoutParams(layoutParam);
            mListView.invalidate();
        }
    }

    private RelativeLayout rl_top, rl_filtrate, rl_select;
    private TextView tv_search_key;
    private SearchKeyPopWindow mKeyPopWindow;
    private View mLayout;
    private boolean isTouchScrolling;
    private boolean isCarTouchScrolling;


    /**
     * Sets up the small search-type dropdown: wrap-content size and a transparent background.
     * Outside touches dismiss it.
     */
    private void initKeyPopopWindow(PopupWindow pWindow, boolean isAddAnim) {
        pWindow.setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);
        pWindow.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        pWindow.setBackgroundDrawable(dw);
        pWindow.setFocusable(true);
        pWindow.setOutsideTouchable(true);
        pWindow.update();
    }


    /**
     * super finishes the activity first; a VIN-scan entry then also calls goToVinScan.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mIsFromVinScan) {
            goToVinScan();
            finish();
        }
    }

    private void goToVinScan() {
    }

    /**
     * Car id from the last VIN response, passed to the goods detail as car_info_id.
     */
    private int mCarInfoId;

    /**
     * First car popup: a letter strip and an expandable brand list. A group tap loads that brand's
     * models (step=1); a model tap loads its displacements (step=2) and opens CarSelectPopWindow2.
     * The constructor rebinds the activity's fl_car_key, ll_car_keys and mCarListView, so
     * callbacks update the latest popup.
     */
    private class CarSelectPopWindow extends PopupWindow {
        private View contentView;
        private TextView tv_cate_name;
        private TextView tv_cancel;

        public CarSelectPopWindow(Context context) {
            contentView = View.inflate(context, R.layout.car_model_pwindow, null);
            setContentView(contentView);

            tv_cate_name = (TextView) contentView.findViewById(R.id.tv_cate_name);
            tv_cate_name.setText(getString(R.string.is_card_model));
            ll_car_popwindow = (LinearLayout) contentView.findViewById(R.id.ll_car_popwindow);
            ll_car_popwindow.setPadding(0, Utils.getStatusHeight(GoodsListActivity.this), 0, 0);
            tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);

            // Must run before setAdapter, because mCarAdapter is created here.
            initCarValue();
            fl_car_key = (TextView) contentView.findViewById(R.id.fl_key);
            ll_car_keys = (LinearLayout) contentView.findViewById(R.id.ll_keys);
            mCarListView = (MyExpandableListView) contentView.findViewById(R.id.listview);
            mCarListView.setHeaderDividersEnabled(false);
            mCarListView.setAdapter(mCarAdapter);
            mCarListView.setGroupIndicator(null);

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Only CarModelBean rows react; a tap on a letter row does nothing. A new group
            // fetches its models; tapping the open group again toggles it and shifts the letter
            // positions by 0 or by the model count. Returning true stops the list's own expand
            // handling.
            mCarListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View view, int pos,
                                            long id) {
                    fl_car_key.setVisibility(View.VISIBLE);
                    if (mCarDatas.get(pos) instanceof CarModelBean) {

                        for (int i = 0; i < mCarDatas.size(); i++) {
                            if (mCarDatas.get(i) instanceof CarModelBean) {
                                ((CarModelBean) mCarDatas.get(i)).setExpend(false);
                            }
                        }

                        // A different group: marks it expanded and asks the server for its models;
                        // GetCarModelCallBack then does the expand, collapse and scroll.
                        if (mCurrentItemPos != pos) {
                            ((CarModelBean) mCarDatas.get(pos)).setExpend(true);
                            mCurrentItemPos = pos;
                            mIsGroupOpen = true;

                            CarModelBean bean = (CarModelBean) mCarDatas.get(mCurrentItemPos);
                            String url = URLConstants.GET_CAR_MODEL_URL_STEP + "brand_id="
                                    + bean.getId() + "&step=1";
                            mHttp.doGet(url, new GetCarModelCallBack());
                        } else {
                            // Same group: toggles it without a request, reusing the models already
                            // in mCarModels.
                            if (mIsGroupOpen) {
                                ((CarModelBean) mCarDatas.get(pos)).setExpend(false);
                                mChildCount = 0;
                                mCarListView.collapseGroup(mCurrentItemPos);
                            } else {
                                ((CarModelBean) mCarDatas.get(pos)).setExpend(true);
                                mChildCount = mCarModels.size();
                                mCarListView.expandGroup(mCurrentItemPos);
                            }
                            mIsGroupOpen = !mIsGroupOpen;
                            mLastItemPos = mCurrentItemPos;

                            int position = mCurrentItemPos - 1;
                            mCarListView.setSelectionFromTop(pos, 0);
                            mCarAdapter.notifyDataSetChanged();

                            resetKeyPos(mCurrentItemPos, mChildCount);
                        }
                    }
                    return true;
                }
            });

            // Builds the step=2 URL from the brand id and model name, with spaces as %20.
            // isJumping blocks further taps until GetCarSetCallBack or its failure clears it.
            mCarListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                            int childPosition, long id) {
                    if (!isJumping) {
                        isJumping = true;
                        CarModelBean bean = (CarModelBean) mCarDatas.get(groupPosition);
                        String url = URLConstants.GET_CAR_MODEL_URL_STEP + "brand_id="
                                + bean.getId() + "&car_model=" + mCarModels.get(childPosition)
                                + "&step=2";
                        carModelName1 = bean.getTitle();
                        carModelName2 = mCarModels.get(childPosition);
                        mChildUrl = url.replace(" ", "%20");
                        mHttp.doGet(mChildUrl, new GetCarSetCallBack());
                    }

                    return true;
                }
            });

            // Keeps the floating letter in step with scrolling unless the letter strip is being
            // dragged. Scrolling forward shows the letter of a header reaching the top; scrolling
            // back above the current header steps to the previous one. Example: backups [0, 4,
            // 12], current 12, first visible 10: index 2 - 1 = 1, so position 4 and letter B.
            mCarListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                private boolean isDown = false;
                private int mLastFirstVisibleItem;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {

                    if (mLastFirstVisibleItem < firstVisibleItem) {
                        isDown = false;
                    } else if (mLastFirstVisibleItem > firstVisibleItem) {
                        isDown = true;
                    }
                    mLastFirstVisibleItem = firstVisibleItem;
                    if (!isCarTouchScrolling) {
                        if (!isDown) {
                            if (mCarPosSelector.containsKey(firstVisibleItem)) {
                                fl_car_key.setText(mCarPosSelector.get(firstVisibleItem));
                                mCarLastKeyPos = firstVisibleItem;
                            }
                        } else {
                            if (firstVisibleItem < mCarLastKeyPos) {
                                int keyIndex = mCarKeyPosBackup.indexOf(mCarLastKeyPos) - 1;
                                if (keyIndex < 0) {
                                    keyIndex = 0;
                                }
                                int keyPos = mCarKeyPosBackup.get(keyIndex);
                                fl_car_key.setText(mCarPosSelector.get(keyPos));
                                mCarLastKeyPos = keyPos;
                            }
                        }
                    }
                }

            });

            // Same side-popup setup, without the slide-in animation or dimming.
            initPopopWindow(this, false);
        }

        /**
         * Shown from the right edge of the root layout, and not shown again while already open.
         */
        private void showPopupWindow(View parent) {
            if (!this.isShowing()) {
                this.showAtLocation(parent, Gravity.RIGHT, 0, 0);
            }
        }
    }

    /**
     * Second car popup, titled brand-model. Its groups are displacements and its children are
     * years. A year tap fills carFilterBean and closes both car popups; the filter takes effect
     * only when the filter panel is committed.
     */
    private class CarSelectPopWindow2 extends PopupWindow {
        private View contentView;
        private TextView tv_cate_name;
        private TextView tv_cancel;


        public CarSelectPopWindow2(Context context) {
            contentView = View.inflate(context, R.layout.car_model2_pwindow, null);
            setContentView(contentView);

            tv_cate_name = (TextView) contentView.findViewById(R.id.tv_cate_name);
            tv_cate_name.setText(carModelName1 + "-" + carModelName2);
            ll_car_model2_pwindow = (LinearLayout) contentView.findViewById(R.id.ll_car_model2_pwindow);
            ll_car_model2_pwindow.setPadding(0, Utils.getStatusHeight(GoodsListActivity.this), 0, 0);
            tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);

            initCarValue2();
            mCarListView2 = (ExpandableListView) contentView.findViewById(R.id.listview);
            mCarListView2.setAdapter(mCarAdapter2);
            mCarListView2.setGroupIndicator(null);

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            mCarListView2.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View view, int pos,
                                            long id) {
                    // A new group asks for its years with mCarUrl2 plus the displacement; the same
                    // group toggles open and closed without a request.
                    if (mCarChildDatas.get(pos) instanceof CarModelChildItemBean) {

                        for (int i = 0; i < mCarChildDatas.size(); i++) {
                            if (mCarChildDatas.get(i) instanceof CarModelChildItemBean) {
                                mCarChildDatas.get(i).setExpend(false);
                            }
                        }

                        if (mCarCurrentItemPos2 != pos) {
                            mCarChildDatas.get(pos).setExpend(true);
                            mCarCurrentItemPos2 = pos;
                            mCarIsGroupOpen2 = true;

                            String url = mCarUrl2 + mCarChildDatas.get(mCarCurrentItemPos2).getDisplacement();
                            carModelName3 = mCarChildDatas.get(mCarCurrentItemPos2).getDisplacement();
                            mHttp.doGet(url.replace(" ", "%20"), new GetCarDataCallBack2());
                        } else {
                            if (mCarIsGroupOpen2) {
                                mCarChildDatas.get(pos).setExpend(false);
                                mCarListView2.collapseGroup(mCarCurrentItemPos2);
                            } else {
                                mCarChildDatas.get(pos).setExpend(true);
                                mCarListView2.expandGroup(mCarCurrentItemPos2);
                            }
                            mCarIsGroupOpen2 = !mCarIsGroupOpen2;
                        }
                        mCarAdapter2.notifyDataSetChanged();
                    }
                    return true;
                }
            });

            mCarListView2.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                            int childPosition, long id) {
                    // The chip name joins brand, model, displacement and year with spaces, and the
                    // chip id is that year's carId.
                    carSelectUrl = "";
                    carModelName4 = mCarChildDatas2.get(childPosition).getYear();
                    String filterName = carModelName1 + " " + carModelName2 + " " + carModelName3 + " " + carModelName4;
                    carSelectUrl = filterName;
                    tv_car_model_filter_all.setText(carSelectUrl);
                    carFilterBean.setFilter("carSeriesId");
                    carFilterBean.setFilterName(filterName);
                    carFilterBean.setFilterId(mCarChildDatas2.get(childPosition).getCarId());
                    dismiss();
                    mPopCarSelect.dismiss();
                    return true;
                }
            });
            initPopopWindow(this, false);
        }

        private void showPopupWindow(View parent) {
            if (!this.isShowing()) {
                this.showAtLocation(parent, Gravity.RIGHT, 0, 0);
            }
        }
    }

    /**
     * Brand popup with multi-select: a tapped brand toggles, but no more than 5 can be checked.
     * Example: with 5 checked, a sixth tap shows a toast and changes nothing, while tapping a
     * checked brand always unchecks it.
     */
    private class BrandSelectPopWindow extends PopupWindow {
        private View contentView;
        private TextView tv_cancel;
        private TextView tv_commit;


        public BrandSelectPopWindow(Context context) {
            contentView = View.inflate(context, R.layout.act_brand_pwindow, null);
            setContentView(contentView);
//            初始化界面
            ll_brand_popwindow = (LinearLayout) contentView.findViewById(R.id.ll_brand_popwindow);
            ll_brand_popwindow.setPadding(0, Utils.getStatusHeight(GoodsListActivity.this), 0, 0);

            tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
            tv_commit = (TextView) contentView.findViewById(R.id.tv_commit);
            initBrandValue();

            fl_brand_key = (TextView) contentView.findViewById(R.id.fl_brand_key);
            ll_brand_keys = (LinearLayout) contentView.findViewById(R.id.ll_brand_keys);
            mBrandListView = (MyExpandableListView) contentView.findViewById(R.id.lv_brand);
            mBrandListView.setHeaderDividersEnabled(false);
            mBrandListView.setAdapter(mBrandAdapter);
            mBrandListView.setGroupIndicator(null);

            mBrandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int pos, long id) {
                    if (mBrandDatas.get(pos) instanceof BrandBean) {
                        BrandBean bean = (BrandBean) mBrandDatas.get(pos);

                        if (bean.isIs_check()) {
                            bean.setIs_check(false);
                        } else {
                            // Counts the checked brands across the whole list before allowing one
                            // more.
                            int selectCount = 0;
                            for (int i = 0; i < mBrandDatas.size(); i++) {
                                if (mBrandDatas.get(i) instanceof BrandBean) {
                                    BrandBean temp = (BrandBean) mBrandDatas.get(i);
                                    if (temp.isIs_check()) {
                                        selectCount++;
                                    }
                                }
                            }
                            if (selectCount < 5) {
                                bean.setIs_check(true);
                            } else {
                                Utils.toast(GoodsListActivity.this, "选择不超过5个哦！");
                            }
                        }
                        mBrandAdapter.notifyDataSetChanged();
                    }
                    return true;
                }

            });

//            设置监听
            mBrandListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                private boolean isDown = false;
                private int mLastFirstVisibleItem;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (mLastFirstVisibleItem < firstVisibleItem) {
                        isDown = false;
                    } else if (mLastFirstVisibleItem > firstVisibleItem) {
                        isDown = true;
                    }
                    mLastFirstVisibleItem = firstVisibleItem;
                    if (!isTouchScrolling) {
                        if (!isDown) {
                            if (mPosSelector.containsKey(firstVisibleItem)) {
                                fl_brand_key.setText(mPosSelector.get(firstVisibleItem));
                                mLastKeyPos = firstVisibleItem;
                            }
                        } else {

                            if (firstVisibleItem < mLastKeyPos) {
                                int keyIndex = mKeyPosBackup.indexOf(mLastKeyPos) - 1;
                                if (keyIndex < 0) {
                                    keyIndex = 0;
                                }
                                int keyPos = mKeyPosBackup.get(keyIndex);
                                fl_brand_key.setText(mPosSelector.get(keyPos));
                                mLastKeyPos = keyPos;
                            }
                        }
                    }
                }

            });

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Joins the checked brands in list order, for example ids 3 and 5 named A and B give
            // "3,5" and "A,B". The result sits in brandFilterBean until the filter panel is
            // committed.
            tv_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    brandSelectStr = "";
                    String filterName = "";
                    String filterIds = "";
                    for (int i = 0; i < mBrandDatas.size(); i++) {
                        if (mBrandDatas.get(i) instanceof BrandBean) {
                            BrandBean bean = (BrandBean) mBrandDatas.get(i);
                            if (bean.isIs_check()) {
                                if (filterIds.equals("")) {
                                    filterIds = bean.getBrand_id();
                                } else {
                                    filterIds = filterIds + "," + bean.getBrand_id();
                                }
                                if (filterName.equals("")) {
                                    filterName = bean.getBrand_name();
                                } else {
                                    filterName = filterName + "," + bean.getBrand_name();
                                }
                            }
                        }
                    }
                    brandFilterBean.setFilterId(filterIds);
                    brandFilterBean.setFilterName(filterName);
                    brandFilterBean.setFilter("brandIds");
                    brandSelectStr = filterName;
                    // Nothing ticked shows "all" on the panel's brand row.
                    if (StringUtils.isEmpty(brandSelectStr)) {
                        tv_brand_filter_all.setText("全部");
                    } else {
                        tv_brand_filter_all.setText(brandSelectStr);
                    }
                    dismiss();
                }
            });

            // Slides in and dims the activity to 0.5 alpha.
            initPopopWindow(this, true);
        }

        private void showPopupWindow(View parent) {
            if (!this.isShowing()) {
                this.showAtLocation(parent, Gravity.RIGHT, 0, 0);
            }
        }
    }

    private SelectPopWindow1 selectPopWindow1;

    /**
     * The main filter panel. Its three rows show the current chip names, each row opens a
     * sub-popup that fills one of the fresh filter beans, and Commit applies all of them through
     * setFilter; Cancel drops the picks.
     */
    private class SelectPopWindow1 extends PopupWindow {
        private View contentView;
        private TextView tv_cancel;
        private TextView tv_commit;
        private RelativeLayout rl_brand_filter, rl_cate_filter, rl_car_filter;

        public SelectPopWindow1(Context context) {
            contentView = View.inflate(context, R.layout.popup_goodlist_select1, null);
            setContentView(contentView);

            popup_layout = (RelativeLayout) contentView.findViewById(R.id.popup_layout);
            popup_layout.setPadding(0, Utils.getStatusHeight(GoodsListActivity.this), 0, 0);
            tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
            tv_commit = (TextView) contentView.findViewById(R.id.tv_commit);

            tv_car_model_filter_all = (TextView) contentView.findViewById(R.id.tv_car_model_filter_all);
            tv_cate_filter_all = (TextView) contentView.findViewById(R.id.tv_cate_filter_all);
            tv_brand_filter_all = (TextView) contentView.findViewById(R.id.tv_brand_filter_all);
            // The labels start from the current chips; a category chip's name is also copied into
            // cate_name.
            for (int i = 0; i < filterDatas.size(); i++) {
                GoodListFilterBean filter = filterDatas.get(i);
                if ("cate_id".equals(filter.getFilter())) {
                    if (!StringUtils.isEmpty(filter.getFilterName())) {
                        cate_name = filter.getFilterName();
                        tv_cate_filter_all.setText(cate_name);
                    } else {
                        tv_cate_filter_all.setText("全部");
                    }
                } else if ("carSeriesId".equals(filter.getFilter())) {
                    if (!StringUtils.isEmpty(filter.getFilterName())) {
                        tv_car_model_filter_all.setText(filter.getFilterName());
                    } else {
                        tv_car_model_filter_all.setText("全部");
                    }
                } else if ("brandIds".equals(filter.getFilter())) {
                    if (!StringUtils.isEmpty(filter.getFilterName())) {
                        tv_brand_filter_all.setText(filter.getFilterName());
                    } else {
                        tv_brand_filter_all.setText("全部");
                    }
                }

            }
            rl_car_filter = (RelativeLayout) contentView.findViewById(R.id.rl_car_filter);
            rl_cate_filter = (RelativeLayout) contentView.findViewById(R.id.rl_cate_filter);
            rl_brand_filter = (RelativeLayout) contentView.findViewById(R.id.rl_brand_filter);

            // New beans on each open, so picks from a cancelled panel are not carried into the
            // next one.
            carFilterBean = new GoodListFilterBean();
            cateFilterBean = new GoodListFilterBean();
            brandFilterBean = new GoodListFilterBean();
            otherFilterBean = new GoodListFilterBean();

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();
                }
            });

            tv_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFilter();
                    dismiss();
                }
            });

            // The popup opens first and the data is then requested; GetCarDatasCallBack fills the
            // lists bound to this popup.
            rl_car_filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopCarSelect = new CarSelectPopWindow(GoodsListActivity.this);
                    mPopCarSelect.showPopupWindow(rl_root_layout);
                    mHttp.doGet(URLConstants.GET_CAR_MODEL_URL, new GetCarDatasCallBack());
                }
            });

            // Marks the request as a first one and starts from the current category, so its
            // children are listed, or from the top level when none is set.
            rl_cate_filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isFirstLevelRequest = true;
                    if (!StringUtils.isEmpty(cateId)) {
                        loadCateDataWithID(cateId);
                    } else {
                        loadCateDataWithID("");
                    }
                }
            });

            // Brand URL: the category picked in this panel wins, otherwise the category chip's id
            // is appended. Example: no panel pick and a chip cate_id 12 give GET_BRAND_URL/12,
            // plus ?userId=... when logged in.
            rl_brand_filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCateRequestCount = 0;
                    mBrandPopWindow = new BrandSelectPopWindow(GoodsListActivity.this);
                    mBrandPopWindow.showPopupWindow(rl_root_layout);
                    String brandUrl = URLConstants.GET_BRAND_URL;
                    if (cateFilterBean != null) {
                        String cateId = "";
                        if (!StringUtils.isEmpty(cateFilterBean.getFilterId()) &&
                                "cate_id".equals(cateFilterBean.getFilter())) {
                            cateId = cateFilterBean.getFilterId();
                            brandUrl += "/" + cateId;
                        }
                        if (StringUtils.isEmpty(cateId)) {
                            for (int i = 0; i < filterDatas.size(); i++) {
                                GoodListFilterBean filter = filterDatas.get(i);
                                if ("cate_id".equals(filter.getFilter())) {
                                    cateId = filter.getFilterId();
                                    if (!StringUtils.isEmpty(cateId)) {
                                        brandUrl += "/" + cateId;
                                    }
                                }
                            }
                        }
                    }
                    if (UserInfo.getInstance().isLogin()) {
                        brandUrl += "?userId=" + UserInfo.getInstance().getUserId();
                    }
                    mHttp.doGet(brandUrl, new GetBrandDatasCallBack());
                }
            });

            initPopopWindow(this, true);
            // Closing the panel restores full opacity to the activity that initPopopWindow dimmed.
            setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    Utils.backgroundAlpha(GoodsListActivity.this, 1f);
                }
            });
        }

        private void showPopupWindow(View parent) {
            if (!this.isShowing()) {
                int[] location = new int[2];
                parent.getLocationInWindow(location);
                this.showAtLocation(parent, Gravity.RIGHT, 0, 0);
            }
        }

    }

    /**
     * First-level category list. A tap stores the picked name and id in cate_name and tempCateId
     * and asks for its children, whose answer opens the child popup or, if there are none, selects
     * it at once.
     */
    private class CateSelectPopupWindow extends PopupWindow {
        private View contentView;
        private TextView tv_cancel;
        private TextView tv_cate_name;
        private LinearLayout ll_cate_layout;

        public CateSelectPopupWindow(Context context) {
            contentView = View.inflate(context, R.layout.act_category_pwindow, null);
            setContentView(contentView);

            tv_cate_name = (TextView) contentView.findViewById(R.id.tv_cate_name);
            tv_cate_name.setText("车型");
            ll_cate_layout = (LinearLayout) contentView.findViewById(R.id.ll_cate_layout);
            ll_cate_layout.setPadding(0, Utils.getStatusHeight(GoodsListActivity.this), 0, 0);
            tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
            mCateListView = (ListView) contentView.findViewById(R.id.listview);
            mCateAdapter = new CategoryAdapter(GoodsListActivity.this, mCateDatas);
            mCateListView.setAdapter(mCateAdapter);

            mCateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    cate_name = mCateDatas.get(position).getTitle();
                    tempCateId = mCateDatas.get(position).getCate_id();
                    // Children are asked for only when the last answer was level 1 or 2.
                    if (mCateLevel == 1 || mCateLevel == 2) {
                        loadCateDataWithID(tempCateId);
                    }
                }
            });

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            initPopopWindow(this, false);
        }

        private void showPopupWindow(View parent) {
            if (!this.isShowing()) {
                this.showAtLocation(parent, Gravity.RIGHT, 0, 0);
            }
        }
    }

    /**
     * Child-category grid under the picked parent; the first entry is the synthetic "all". A pick
     * fills cateFilterBean and closes both category popups.
     */
    private class CateChildSelectPopWindow extends PopupWindow {
        private View contentView;
        private TextView tv_cate_name, tv_cancel;

        public CateChildSelectPopWindow(Activity context) {
            contentView = View.inflate(context, R.layout.popup_select_view, null);
            setContentView(contentView);

            tv_cate_name = (TextView) contentView.findViewById(R.id.tv_cate_name);
            // cate_name is cut down to its first space-separated word for the title, for example
            // "Brakes Front" becomes "Brakes", and the field keeps the shortened value.
            if (!StringUtils.isEmpty(cate_name)) {
                String[] cateArray = cate_name.split(" ");
                if (cateArray.length > 0) {
                    cate_name = cateArray[0];
                }
            }
            tv_cate_name.setText(cate_name);
            tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            initPopopWindow(this, false);
            gridView = (CategoryChildGridView) contentView.findViewById(R.id.lv_selection);
            gridView.setAdapter(mCateChildAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String cateId = mCateChildList.get(position).getCate_id();
                    String cateName = mCateChildList.get(position).getTitle();
                    // The sentinel "all" entry filters by the parent id; any other entry filters
                    // by its own id and is named "parent child".
                    if (cateId.equals("100000000000")) {
                        cateFilterBean.setFilterId(tempCateId);
                        cateSelectUrl = cate_name;
                    } else {
                        cateFilterBean.setFilterId(cateId);
                        cateSelectUrl = cate_name + " " + cateName;
                    }
                    cateFilterBean.setFilter("cate_id");
                    cateFilterBean.setFilterName(cateSelectUrl);
                    tv_cate_filter_all.setText(cateSelectUrl);
                    dismiss();
                    if (mPopCateSelect != null) {
                        mPopCateSelect.dismiss();
                    }
                }
            });

        }

        public void showPopupWindow(View parent) {
            if (!this.isShowing()) {
                this.showAtLocation(parent, Gravity.RIGHT, 0, 0);
            }
        }
    }


    /**
     * Dropdown that switches the search type between keyword and VIN. It changes only isVinSearch
     * and the label and hint texts, highlighting the chosen mode; no list reload is started here.
     */
    private class SearchKeyPopWindow extends PopupWindow {
        private View contentView;
        private TextView tv_search_key_word;
        private TextView tv_search_key_vin;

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
                    tv_search_txt.setText(getString(R.string.is_search_key_txt));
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
                    tv_search_txt.setText(getString(R.string.is_search_key_vin_txt));
                    isVinSearch = true;
                    tv_search_key_vin.setTextColor(getResources().getColor(R.color.title_bg));
                    tv_search_key_word.setTextColor(getResources().getColor(R.color.main_text));
                }
            });
            initKeyPopopWindow(this, false);
        }

        /**
         * Drops down under the search-type label, moved 5px up.
         */
        private void showPopupWindow(View parent) {
            if (!this.isShowing()) {
                this.showAsDropDown(tv_search_key, 0, -5);
            }
        }


    }

}
