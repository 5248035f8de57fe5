/*
 * Sets up a bill-detail screen. onCreate inflates the consume-detail layout and titles it 账单详情 in
 * initView. Only after that does it create the presenter and request the detail, which the
 * presenter hands back through onResultData.
 */
package com.velvadex.activity.bill;

import android.os.Bundle;
import android.view.View;

import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.bean.bill.WczDetailResp;
import com.velvadex.interfaces.WczDetailActivityI;
import com.velvadex.presenter.bill.WczDetailP;
import com.velvadex.view.Titlebar;

/**
 * <br/>未出账单 详情
 */
public class WczDetailActivity extends BaseActivity implements WczDetailActivityI,View.OnClickListener{

    private WczDetailP mMyWczDetailP;
    private Titlebar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_credit_consume_detail);

        initView();
        // The presenter receives this activity both as its context and as the result callback.
        mMyWczDetailP = new WczDetailP(this, this);
        mMyWczDetailP.getWczDetail();
    }

    @Override
    public void onResultData(WczDetailResp resp) {

    }

    private void initView() {

        mTitleBar = (Titlebar) findViewById(R.id.titlebar);
        mTitleBar.setTitle("账单详情");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:break;
        }
    }

}
