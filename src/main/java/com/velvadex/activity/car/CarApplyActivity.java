/*
 * Shows the vehicle models a product fits. onCreate first builds the views, list and adapter, then
 * requests the models for the goodsId passed in the intent. The callback shows a loading dialog
 * and closes it on success or failure. A reply with status 1 either fills the list behind the
 * adapter or shows the fallback layout. Statuses 42170 to 42173 start a new login, and any other
 * status is shown to the user as a toast.
 */
package com.velvadex.activity.car;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.adapter.list.ApplyCarListViewAdapter;
import com.velvadex.utils.LoginUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.Utils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.Titlebar;

import java.util.ArrayList;
import java.util.List;

/**
 * 适用车型页面
 */
public class CarApplyActivity extends BaseActivity {

    private ListView lv_apply_car;
    private LinearLayout ll_common_car;
    private ApplyCarListViewAdapter mAdapter;
    /**
     * This same list instance is handed to the adapter, so it is cleared and refilled in place
     * rather than replaced, and the screen only updates after notifyDataSetChanged.
     */
    private List<String> mDatas;
    private String mGoodsId;
    private Titlebar mTitlebar;
    /**
     * The dialog is created in onStart and dismissed in onSuccess or onFailure; it stays null
     * until onStart runs, hence the null checks.
     */
    private CustomDialog mLoadingDailog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_apply_car);
        mHttp = new MyHttpUtils(this);
        // If the intent carries no goodsId, getCarApply sends no request and the list stays empty.
        mGoodsId = getIntent().getStringExtra("goodsId");
        initView();
        getCarApply();
    }

    private void getCarApply() {
        if (!StringUtils.isEmpty(mGoodsId)) {
            // goodsId is appended to the query string as is, without URL encoding.
            mHttp.doGet(URLConstants.CAR_APPLY + "?goodsId=" +mGoodsId, new CarApplyCallBack());
        }
    }

    class CarApplyCallBack extends MyHttpCallback {

        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(CarApplyActivity.this, true, "正在加载..");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String brand_car_str) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }

            JSONObject resultObj = JSON.parseObject(brand_car_str);
            if (!StringUtils.isEmpty(resultObj)) {
                int status = resultObj.getIntValue("status");
                String msg = resultObj.getString("msg");
                switch (status) {
                    case 1:

                        // The data field is read as a string and parsed again as an array; a
                        // missing or empty value shows ll_common_car instead of the list.
                        String data = resultObj.getString("data");
                        if (!StringUtils.isEmpty(data)) {
                            parseDataArray(data);
                        } else {
                            ll_common_car.setVisibility(View.VISIBLE);
                            lv_apply_car.setVisibility(View.GONE);
                        }


                        break;
                    // All four codes lead to the same re-login call.
                    case 42170:
                    case 42171:
                    case 42172:
                    case 42173:
                        LoginUtils.loginAgain(CarApplyActivity.this, true);
                        break;
                    default:
                        Utils.toast(CarApplyActivity.this, msg);
                        break;
                }
            }

        }

        @Override
        public void onFailure(Throwable t) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
        }
    }

    private void parseDataArray(String data) {
        // Clearing first makes a repeated response replace the old entries instead of adding to
        // them.
        mDatas.clear();
        if (!StringUtils.isEmpty(data)) {
            JSONArray jsonArray = JSONObject.parseArray(data);
            if (!StringUtils.isEmpty(jsonArray)) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    // Appending "" turns a null element into the text "null", so an array ["A",
                    // null] yields the rows "A" and "null".
                    String item = jsonArray.getString(i) + "";
                    mDatas.add(item);
                }
                ll_common_car.setVisibility(View.GONE);
                lv_apply_car.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            } else {
                ll_common_car.setVisibility(View.VISIBLE);
                lv_apply_car.setVisibility(View.GONE);
            }
        }
    }

    private void initView() {
        lv_apply_car = (ListView) findViewById(R.id.lv_apply_car);
        ll_common_car = (LinearLayout) findViewById(R.id.ll_common_car);

        mTitlebar = (Titlebar) findViewById(R.id.titlebar);
        mTitlebar.setTitle("适用车型");

        // The list must exist before getCarApply runs, since parseDataArray clears and fills it.
        mDatas = new ArrayList<String>();
        mAdapter = new ApplyCarListViewAdapter(this, mDatas);
        lv_apply_car.setAdapter(mAdapter);
    }

}
