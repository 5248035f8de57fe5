/*
 * Shows the loan explanation screen and, when either of its two request images is tapped, opens
 * the next loan screen based on the current application status. A LoanRegisterP presenter is built
 * in onCreate and asked for the status in every onResume. Its answer arrives through
 * onLoanRegisterResult and is kept in mLoanApplyModel, which onLoanClick reads. Until that first
 * answer arrives, taps do nothing.
 */
package com.velvadex.activity.loan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.bean.loan.LoanApplyModel;
import com.velvadex.interfaces.LoanRegisterActivityI;
import com.velvadex.presenter.loan.LoanRegisterP;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.view.Titlebar;

public class LoanExplainActivity extends BaseActivity implements View.OnClickListener,LoanRegisterActivityI {
    private ImageView mIvLoanNow;
    private ImageView mIvLoanNow2;
    private LoanRegisterP mLoanRegisterP;
    /**
     * Latest status from the presenter; null until onLoanRegisterResult first runs, and replaced
     * after each later check.
     */
    private LoanApplyModel mLoanApplyModel;
    private Titlebar mTitlebar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_loan_explain);

        mIvLoanNow = (ImageView) findViewById(R.id.iv_request);
        mIvLoanNow2 = (ImageView)findViewById(R.id.iv_request_2);
        mTitlebar = (Titlebar) findViewById(R.id.titlebar);

        mTitlebar.setTitle("开通金灵贷说明");
        initData();
        initListener();
    }

    private void initData() {
        mLoanRegisterP = new LoanRegisterP(this,this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a status that changed while another screen was
        // open is fetched again before the next tap.
        mLoanRegisterP.loanCheckApply();
    }

    private void initListener() {
        mIvLoanNow.setOnClickListener(this);
        mIvLoanNow2.setOnClickListener(this);
    }

    private void onLoanClick(){
        // Ignoring the tap avoids acting on a status that has not been loaded yet.
        if (mLoanApplyModel == null) {
            return;
        }

        int applyStatus = mLoanApplyModel.getApplyStatus();
        Bundle bundle = new Bundle();
        bundle.putInt("applyStatus", applyStatus);

        // Status routing: 1 opens LoanActivity with the model, 3 opens LoanPayH5Activity with
        // redirectUrl, and 6 only shows applyMsg as a toast. Every other value opens
        // LoanResultActivity, and of those only 4 also carries the model. For example, status 5
        // reaches LoanResultActivity with just applyStatus=5.
        Intent intent;
        if (applyStatus == 1) {
            intent = new Intent(this, LoanActivity.class);
            bundle.putSerializable("loanApplyModel", mLoanApplyModel);
        } else if (applyStatus == 3) {
            String redirectUrl = mLoanApplyModel.getRedirectUrl();
            // URLs that StringUtils.isEmpty judges empty are stored as an empty string, and
            // LoanPayH5Activity then loads nothing.
            redirectUrl = StringUtils.isEmpty(redirectUrl) ? "" : redirectUrl;
            bundle.putString("redirectUrl", redirectUrl);
            intent = new Intent(this, LoanPayH5Activity.class);
        } else {
            if (applyStatus == 4) {
                bundle.putSerializable("loanApplyModel", mLoanApplyModel);
            } else if (applyStatus == 6) {
                String applyMsg = mLoanApplyModel.getApplyMsg();
                ToastUtils.shortToast(this, StringUtils.isEmptyInit(applyMsg));
                // Returns before the shared intent code, so status 6 starts no screen.
                return;
            }

            intent = new Intent(this, LoanResultActivity.class);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Both request images lead to the same routing.
        switch (v.getId()){
            case R.id.iv_request:
                onLoanClick();
                break;
            case R.id.iv_request_2:
                onLoanClick();
                break;
        }
    }

    @Override
    public void onLoanRegisterResult(LoanApplyModel item) {
        mLoanApplyModel = item;
    }
}
