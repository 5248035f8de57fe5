/*
 * Shows the signed-in user's point totals and a list of points per agent. onCreate builds the
 * views and sends one GET request. CreditsAmountCallBack closes the loading dialog, reveals the
 * hidden header and passes the raw response to mHandler as message 100, so parsing and view
 * updates run through the Handler created on the main thread. Message 100 fills the balance
 * labels, works out the ring angle for setCircleProgress and hands the list array to
 * parseCreditsList. Message 999 settles the list view's pull states, and both pull-to-refresh and
 * a successful login result repeat the same request.
 */
package com.velvadex.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.activity.html5.PointRuleActivity;
import com.velvadex.adapter.list.MyPointAdapter;
import com.velvadex.bean.MyPointBean;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.LoginUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CircleProgressBar;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.Titlebar;
import com.velvadex.view.mylistview.MyListView;
import com.velvadex.view.mylistview.MyListViewFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分
 */
public class MyPointActivity extends BaseActivity implements MyListView.MyListViewListener,
        View.OnClickListener {
    /**
     * Request code checked in onActivityResult; a RESULT_OK reply carrying it reloads the points
     * for the current page counter.
     */
    private final int REQUEST_ADDRESS_LOGIN = 0x04;

    private CircleProgressBar bar;

    /**
     * Header section kept GONE from initView until the first successful response arrives in
     * onSuccess.
     */
    private View credit_head_view;

    private Titlebar mTitleBar;
    private MyListView mListView;

    private RelativeLayout llCreditHead;

    /**
     * Created in onStart only when the first page is requested, and dismissed in both onSuccess
     * and onFailure; it stays null before any first-page request.
     */
    private CustomDialog mLoadingDailog = null;

    private List<MyPointBean> mDatas;
    private MyPointAdapter mAdapter;

    private TextView tv_credit_amount;

    /**
     * Current ring angle in degrees, written by the animation thread in setCircleProgress and used
     * as that animation's starting point on the next call.
     */
    private float progress = 0;
    private boolean running;
    private TextView mTvPointDetail;
    private TextView mTvPointRule;
    private TextView tv_avalible_ponit;
    private int mCurrentPage = 1;
    private int mPageSize = 10;
    private int mTotalPage = 0;

    /**
     * Available-point text last shown, handed to PointDetailActivity as the avaliblePoint extra;
     * it is null until a successful response, and onClick then sends "0".
     */
    private String totalAvaliblePoint;

    private float totalCreditLimit = 0; //总积分
    private float totalBalanceCredit = 0; //我的可用积分

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_point);
        mHttp = new MyHttpUtils(this);
        initView();
        getCreditsList(mCurrentPage);
    }

    private void initView() {
        mTitleBar = (Titlebar) findViewById(R.id.titlebar);
        mTitleBar.setTitle("我的积分");
        mListView = (MyListView) findViewById(R.id.lv_my_point);

        credit_head_view = findViewById(R.id.credit_head_view);
        credit_head_view.setVisibility(View.GONE);

        // Only pull-to-refresh is enabled at start; this activity is registered as the listener
        // with id 0, so onRefresh and onLoadMore are called back here.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setMyListViewListenerAndDownloadID(this, 0);
        // The ring is built before any response, with both totals still 0; later angles reach it
        // only through setCircleProgress.
        bar = new CircleProgressBar(this, 6, 12, totalCreditLimit, totalBalanceCredit);
        llCreditHead = (RelativeLayout) findViewById(R.id.ly_fr_root);
        llCreditHead.addView(bar);
        tv_credit_amount = (TextView) findViewById(R.id.tv_credit_amount);
        mDatas = new ArrayList<MyPointBean>();
        mAdapter = new MyPointAdapter(this, mDatas);
        mListView.setAdapter(mAdapter);
        mTvPointDetail = (TextView) findViewById(R.id.tv_point_detail);
        mTvPointRule = (TextView) findViewById(R.id.tv_point_rule);
        tv_avalible_ponit = (TextView) findViewById(R.id.tv_avalible_ponit);
        mTvPointDetail.setOnClickListener(this);
        mTvPointRule.setOnClickListener(this);
    }

    /**
     * 获取我的积分
     */
    private void getCreditsList(int page) {
        // The same request serves onCreate, onRefresh and onActivityResult, and the user id comes
        // from the UserInfo singleton at call time.
        String url = URLConstants.CREDITS_MY_POINT + "?userId=" + UserInfo.getInstance().getUserId();
        mHttp.doGet(url, new CreditsAmountCallBack());
    }

    /**
     * 解析列表
     *
     * @param creditsArray
     */
    private void parseCreditsList(JSONArray creditsArray) {
        // Rows are replaced rather than appended, so the list shows exactly the entries of the
        // latest response.
        mDatas.clear();
        for (int i = 0; i < creditsArray.size(); i++) {
            MyPointBean bean = new MyPointBean();
            JSONObject beanObj = creditsArray.getJSONObject(i);
            bean.setAgentCompanyName(beanObj.getString("agentCompanyName"));
            bean.setUserId(beanObj.getString("userId"));
            bean.setAgentId(beanObj.getString("agentId"));
            bean.setBalancePoint(beanObj.getString("balancePoint"));
            bean.setTotalPoint(beanObj.getString("totalPoint"));
            bean.setFrozenPoint(beanObj.getString("frozenPoint"));
            mDatas.add(bean);
        }
        mAdapter.notifyDataSetChanged();
        // When the page counter equals the stored page total, message 999 is queued to settle the
        // list's pull states.
        if (mCurrentPage == mTotalPage) {
            mHandler.sendEmptyMessage(999);
        }
    }

    /**
     * Animates the ring toward targetProgress, an angle in degrees, on a worker thread. It starts
     * from the field progress, which is never reset, so a lower target moves the ring back the
     * same way.
     */
    private void setCircleProgress(final float targetProgress) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                running = true;
                // Each pass closes a tenth of the remaining gap. Going from 0 to 270 gives 27,
                // then 51.3, then 73.17. After about 55 passes of 15 ms each, roughly 0.8 s, the
                // gap falls under 1. The value then snaps to the target, the next increment is
                // zero, and the loop ends.
                while (progress < targetProgress || progress > targetProgress) {
                    if (Math.abs(targetProgress - progress) < 1.0f) {
                        progress = targetProgress;
                        running = false;
                    }
                    //每次前进剩余差值的十分之一
                    progress += 0.1 * (targetProgress - progress);
                    try {
                        Thread.sleep(15);

                        // The new angle goes through the bar's off-UI-thread setter because this
                        // runs on the worker thread started below.
                        bar.setProgressNotInUiThread(progress);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                running = false;
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    class CreditsAmountCallBack extends MyHttpCallback {
        @Override
        public void onStart() {
            // Only the first page shows the blocking loading dialog; every request sets the footer
            // to state -1.
            if (mCurrentPage == 1) {
                mLoadingDailog = CustomDialog.createDialog(MyPointActivity.this, true, "正在加载...");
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

            // The list view's handler receives messages 0 and 1 here and again in onFailure, so it
            // gets both after every finished request.
            mListView.cHandler.sendEmptyMessage(0);
            mListView.cHandler.sendEmptyMessage(1);
            Message msg = Message.obtain();
            credit_head_view.setVisibility(View.VISIBLE);
            // Parsing is moved to mHandler as message 100, carrying the raw response string.
            msg.what = 100;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onFailure(Throwable t) {
            // A failure leaves the shown totals, ring and rows unchanged; it only notifies the
            // list view and closes the dialog.
            mListView.cHandler.sendEmptyMessage(0);
            mListView.cHandler.sendEmptyMessage(1);
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
        }
    }

    @Override
    public void onRefresh(int id) {

        // Refresh restarts from page 1, which brings back the loading dialog in onStart and reruns
        // the ring animation in mHandler.
        mCurrentPage = 1;
        mListView.setPullLoadEnable(false);
        getCreditsList(mCurrentPage);

    }

    @Override
    public void onLoadMore(int id) {
        mListView.setPullLoadEnable(false);

        // When pages remain, the counter is advanced before the request; otherwise message 999
        // settles the list without a request.
        if (mCurrentPage < mTotalPage) {
            getCreditsList(++mCurrentPage);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies are acted on; any other result code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADDRESS_LOGIN:
                    getCreditsList(mCurrentPage);
                    break;

                default:
                    break;
            }
        }
    }

    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 100:

                    try {
                        com.alibaba.fastjson.JSONObject responseObject = JSON
                                .parseObject((String) msg.obj);

                        if (!StringUtils.isEmpty(responseObject)) {

                            // Status 1 updates the screen, 42170 to 42173 send the user to log in
                            // again, and other statuses change nothing.
                            int status = responseObject.getIntValue("status");

                            switch (status) {
                                case 1: // 成功
                                    JSONObject dataObj = responseObject.getJSONObject("data");

                                    //总积分

                                    String totalCredit = dataObj.getString("totalPoint");
                                    // A missing or "0" total sets the list background to
                                    // default_bg, and any other value sets it to white; for
                                    // example, "1500" stores 1500.0 in totalCreditLimit.
                                    if (StringUtils.isEmpty(totalCredit) || "0".equals(totalCredit)) {
                                        totalCreditLimit = 0;
                                        mListView.setBackgroundColor(getResources().getColor(R.color.default_bg));
                                    } else {
                                        totalCreditLimit = Float.parseFloat(totalCredit);
                                        mListView.setBackgroundColor(getResources().getColor(R.color.white));
                                    }

                                    //我的可用积分
                                    String totalBalance = dataObj.getString("totalBalancePoint");
                                    // The available balance fills both labels and
                                    // totalAvaliblePoint; an empty value or "0" writes "0" to all
                                    // three.
                                    if (StringUtils.isEmpty(totalBalance) || "0".equals(totalBalance)) {
                                        totalBalanceCredit = 0;
                                        tv_credit_amount.setText("0");
                                        totalAvaliblePoint = "0";
                                        tv_avalible_ponit.setText("0");
                                    } else {
                                        totalBalanceCredit = Float.parseFloat(totalBalance);
                                        tv_credit_amount.setText(totalBalance);
                                        tv_avalible_ponit.setText(totalBalance);
                                        totalAvaliblePoint = totalBalance;
                                    }

                                    //已用积分占总积分的角度
                                    if (mCurrentPage == 1) {
                                        // Angle of the points already used: with a total of 200
                                        // and 50 available, it is 360 / 200 * 150 = 270 degrees.
                                        // This local shadows the progress field that the animation
                                        // starts from, and it is only computed for page 1.
                                        float progress = 360f / totalCreditLimit * (totalCreditLimit - totalBalanceCredit);
                                        setCircleProgress(progress);
                                    }

                                    JSONArray listArray = dataObj.getJSONArray("list");

                                    // An empty list keeps load-more off and leaves the rows
                                    // already shown in place; a non-empty one replaces them
                                    // through parseCreditsList.
                                    if (StringUtils.isEmpty(listArray)) {
                                        //无数据
                                        mListView.setPullLoadEnable(false);
                                        changeFooterViewState(-1);
                                    } else {
                                        //有数据
                                        parseCreditsList(listArray);
                                    }

                                    break;
                                case 42170:
                                case 42171:
                                case 42172:
                                case 42173:
                                    // Login-related statuses hand control to
                                    // LoginUtils.loginAgain.
                                    LoginUtils.loginAgain(MyPointActivity.this, true);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } catch (Exception e) {

                    }
                    break;
                // Message 999 sends 0 and 1 to the list view's handler, switches load-more off and
                // sets the footer to state -1.
                case 999:
                    mListView.cHandler.sendEmptyMessage(0);
                    mListView.cHandler.sendEmptyMessage(1);
                    mListView.setPullLoadEnable(false);
                    changeFooterViewState(-1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_point_detail: //积分明细
                Intent intent = new Intent(this, PointDetailActivity.class);
                // Falls back to "0" before the first successful response, so the extra carries "0"
                // instead of null.
                if (StringUtils.isEmpty(totalAvaliblePoint)) {
                    totalAvaliblePoint = "0";
                }
                intent.putExtra("avaliblePoint", totalAvaliblePoint);
                startActivity(intent);
                break;
            case R.id.tv_point_rule: //积分规则
                Intent ruleIntent = new Intent(this, PointRuleActivity.class);
                startActivity(ruleIntent);
                break;
            default:
                break;
        }
    }
}
