/*
 * Shows the user's paged point history, ten entries per request, under the available balance
 * passed in by MyPointActivity. getPointList sends the GET request for one page, and
 * CreditsAmountCallBack passes the raw response to mHandler as message 101. That handler updates
 * the stored page total, the empty-state layout and the footer, and calls parseGoodsList to fill
 * the rows. onLoadMore advances mCurrentPage before each request, onRefresh resets it to 1, and
 * onFailure steps it back after a failed later page. Message 999 switches load-more off once the
 * last page is reached.
 */
package com.velvadex.activity.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.adapter.list.PointDetailAdapter;
import com.velvadex.bean.PointDetailBean;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.LoginUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.Titlebar;
import com.velvadex.view.mylistview.MyListView;
import com.velvadex.view.mylistview.MyListViewFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分明细
 */
public class PointDetailActivity extends BaseActivity implements MyListView.MyListViewListener, View.OnClickListener {
    private Titlebar mTitleBar;
    private MyListView mListView;
    private List<PointDetailBean> mDatas;
    private PointDetailAdapter mAdapter;
    private TextView mTvPointAvalible;
    /**
     * Balance text from the avaliblePoint extra, shown unchanged and set to "0" when it is absent
     * or empty.
     */
    private String mAvaliblePoint;
    private Button mBtnGoBack;
    /**
     * Content layout and empty-state layout; after each non-empty response, mHandler shows one of
     * them and hides the other.
     */
    private RelativeLayout mRlPointDetail;
    private RelativeLayout mRlPointDetailEmpty;
    private int mCurrentPage = 1;
    private int mPageSize = 10;
    /**
     * Page total from the last response that had rows, stored as at least 1; it is 0 until then,
     * which makes onLoadMore settle the list instead of requesting.
     */
    private int mTotalPage = 0;
    private CustomDialog mLoadingDailog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_point_detail);
        mHttp = new MyHttpUtils(this);
        initView();
        getPointList(mCurrentPage);
    }

    private void initView() {
        mTitleBar = (Titlebar) findViewById(R.id.titlebar);
        mTitleBar.setTitle("积分明细");
        mListView = (MyListView) findViewById(R.id.lv_point_detail);

        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setMyListViewListenerAndDownloadID(this, 0);
        mDatas = new ArrayList<PointDetailBean>();
        mAdapter = new PointDetailAdapter(this, mDatas);
        mListView.setAdapter(mAdapter);
        mTvPointAvalible = (TextView) findViewById(R.id.tv_avalible_point);
        mAvaliblePoint = getIntent().getStringExtra("avaliblePoint");
        if (StringUtils.isEmpty(mAvaliblePoint)) {
            mAvaliblePoint = "0";
        }
        mTvPointAvalible.setText(mAvaliblePoint);
        mBtnGoBack = (Button) findViewById(R.id.btn_go_back);
        mRlPointDetail = (RelativeLayout) findViewById(R.id.rl_point_detail);
        mRlPointDetailEmpty = (RelativeLayout) findViewById(R.id.rl_point_detail_empty);
        mBtnGoBack.setOnClickListener(this);
    }

    /**
     * 获取积分明细
     */
    private void getPointList(int page) {
        // The page number and the fixed page size follow the user id; for page 2 the URL ends with
        // "&page=2&pageSize=10".
        String url = URLConstants.POINT_DETAIL + UserInfo.getInstance().getUserId() + "&page=" + page + "&pageSize=" + mPageSize;
        mHttp.doGet(url, new CreditsAmountCallBack());
    }

    class CreditsAmountCallBack extends MyHttpCallback {
        @Override
        public void onStart() {
            if (mCurrentPage == 1) {
                mLoadingDailog = CustomDialog.createDialog(PointDetailActivity.this, true, "正在加载...");
                mLoadingDailog.show();
                changeFooterViewState(-1);
            } else {
                changeFooterViewState(-1);
            }
        }

        @Override
        public void onSuccess(String result) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
            mListView.cHandler.sendEmptyMessage(0);
            mListView.cHandler.sendEmptyMessage(1);
            Message msg = Message.obtain();
            msg.what = 101;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onFailure(Throwable t) {
            mListView.cHandler.sendEmptyMessage(0);
            mListView.cHandler.sendEmptyMessage(1);
            // A failed later page moves the counter back and re-enables load-more so the same page
            // can be requested again; a failed first page changes neither.
            if (mCurrentPage > 1) {
                mCurrentPage--;
                mListView.setPullLoadEnable(true);
            }
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
        }
    }

    /**
     * 解析列表
     *
     * @param dataArray
     */
    private void parseGoodsList(String dataArray) {
        // Page 1 clears the rows and reattaches the adapter; later pages are appended and
        // announced with notifyDataSetChanged.
        if (mCurrentPage == 1) {
            // 清空原来的model
            mDatas.clear();
            mAdapter.notifyDataSetInvalidated();
        }
        // fastjson maps each listLog element onto a PointDetailBean; an empty result adds nothing.
        List<PointDetailBean> tempList = JSON
                .parseArray(dataArray, PointDetailBean.class);
        if (!StringUtils.isEmpty(tempList)) {
            mDatas.addAll(tempList);
        }
        if (mCurrentPage == 1) {
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // mTotalPage is updated from the current response before this method is called, so this
        // check compares against the current response's total.
        if (mCurrentPage == mTotalPage) {
            mHandler.sendEmptyMessage(999);
        }
    }

    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 101:
                    com.alibaba.fastjson.JSONObject responseObject = JSON
                            .parseObject((String) msg.obj);
                    if (!StringUtils.isEmpty(responseObject)) {
                        mRlPointDetailEmpty.setVisibility(View.GONE);
                        mRlPointDetail.setVisibility(View.VISIBLE);
                        int status = responseObject.getIntValue("status");
                        String errorMsg = responseObject.getString("msg");
                        JSONObject dataObj = responseObject.getJSONObject("data");
                        switch (status) {
                            case 1: // 成功
                                JSONArray listArrsy = dataObj.getJSONArray("listLog");
                                // A blank listLog string or an empty array means no rows. If
                                // totalPage is also 0, the list is cleared and the empty layout is
                                // shown. Otherwise the rows already loaded stay and the footer
                                // moves to STATE_ZERO.
                                if (StringUtils.isJsonEmpty(dataObj.getString("listLog")) || StringUtils.isEmpty(listArrsy)) {
                                    int totalPage = dataObj.getIntValue("totalPage");
                                    if (totalPage == 0) {
                                        mDatas.clear();
                                        mAdapter.notifyDataSetChanged();
                                        mListView.setPullLoadEnable(false);
                                        changeFooterViewState(-1);
                                        mRlPointDetailEmpty.setVisibility(View.VISIBLE);
                                        mRlPointDetail.setVisibility(View.GONE);
                                    } else {
                                        mListView.setPullLoadEnable(false);
                                        changeFooterViewState(MyListViewFooter.STATE_ZERO);
                                    }
                                } else {
                                    int totalPage = dataObj.getIntValue("totalPage");
                                    if (totalPage == 0) {
                                        // A total of 0 with rows present is stored as 1, so the
                                        // single-page branch below runs.
                                        mTotalPage = 1;
                                    } else {
                                        mTotalPage = totalPage;
                                    }
                                    // On the last of several pages, for example page 3 of 3,
                                    // parseGoodsList queues 999 first. The else branch below then
                                    // enables load-more, and the queued 999 runs afterwards and
                                    // switches it off again.
                                    parseGoodsList(dataObj.getString("listLog"));
                                    if (mTotalPage == 1) {
                                        mListView.setPullLoadEnable(false);
                                        changeFooterViewState(MyListViewFooter.STATE_ZERO);
                                    } else {
                                        changeFooterViewState(-1);
                                        mListView.setPullLoadEnable(true);
                                    }
                                }
                                break;
                            case 42170:
                            case 42171:
                            case 42172:
                            case 42173:
                                LoginUtils.loginAgain(PointDetailActivity.this, true);
                                break;
                            default:
                                // Any other status shows the response's msg text as a short toast.
                                ToastUtils.shortToast(PointDetailActivity.this, errorMsg);
                                break;
                        }
                    }
                    break;
                case 999:
                    mListView.cHandler.sendEmptyMessage(0);
                    mListView.cHandler.sendEmptyMessage(1);
                    mListView.setPullLoadEnable(false);
                    // Here 999 sets the footer to STATE_ZERO, where MyPointActivity uses -1.
                    changeFooterViewState(MyListViewFooter.STATE_ZERO);
                    break;
            }
        }
    };

    @Override
    public void onRefresh(int id) {
        // Refresh restarts from page 1, so parseGoodsList replaces the rows and the first-page
        // loading dialog appears again.
        mCurrentPage = 1;
        mListView.setPullLoadEnable(false);
        getPointList(mCurrentPage);
    }

    @Override
    public void onLoadMore(int id) {
        // Pull-to-load is switched off before the request so a second load-more cannot start. Only
        // a response with more than one page, or a failed later page, turns it back on. The page
        // number is advanced before the request is sent.
        mListView.setPullLoadEnable(false);

        if (mCurrentPage < mTotalPage) {
            getPointList(++mCurrentPage);
        } else if (mCurrentPage >= mTotalPage) {
            mHandler.sendEmptyMessage(999);
        }
    }

    private void changeFooterViewState(int state) {
        MyListViewFooter v = mListView.getMyListViewFooter();
        if (v != null) {
            v.setState(state);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_back: //返回
                // The back button only closes this screen; no result is returned to
                // MyPointActivity.
                finish();
                break;
            default:
                break;
        }
    }
}
