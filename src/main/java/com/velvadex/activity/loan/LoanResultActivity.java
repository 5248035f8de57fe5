/*
 * Shows the result of a loan application for the status passed in the applyStatus extra and offers
 * one action button. initView reads the status (default -1) and, only for status 4, the serialized
 * LoanApplyModel; initLoanStatus then sets the title, message and icon. For statuses 2, 3 and 5,
 * the button broadcasts a switch to the home tab and closes. For status 4, it opens LoanActivity
 * as the information supplement screen.
 */
package com.velvadex.activity.loan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.bean.loan.LoanApplyModel;
import com.velvadex.view.Titlebar;

public class LoanResultActivity extends BaseActivity implements View.OnClickListener{

    private Titlebar mTitlebar;
    private ImageView mIvLoanStatusIcon;
    private TextView mTvLoanSuccess;
    private TextView mTvLoanStatusText;
    private Button mBtnLoanOper;
    /**
     * Status from the intent; -1 when the extra is absent, which matches no case below and
     * triggers no button action.
     */
    private int mLoanStatus;
    /**
     * Only filled for status 4, and even then null if the extra is absent.
     */
    private LoanApplyModel mLoanApplyModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_loan_result);
        initView();
        initListener();
    }

    private void initView() {
        mTitlebar = (Titlebar) findViewById(R.id.titlebar);
        mIvLoanStatusIcon = (ImageView) findViewById(R.id.iv_loan_status_icon);
        mTvLoanSuccess = (TextView) findViewById(R.id.tv_loan_success);
        mTvLoanStatusText = (TextView) findViewById(R.id.tv_loan_status);
        mBtnLoanOper = (Button) findViewById(R.id.btn_loan_oper);

        Intent intent = getIntent();
        mLoanStatus = intent.getIntExtra("applyStatus",-1);
        if (mLoanStatus == 4) {
            mLoanApplyModel = (LoanApplyModel) intent.getSerializableExtra("loanApplyModel");
        }
        initLoanStatus();
    }
    private void initLoanStatus() {
        // Hidden by default so only status 3 shows the success line.
        mTvLoanSuccess.setVisibility(View.GONE);
        // Statuses without a case, such as -1 or 0, leave the title, text and icon as the layout
        // set them.
        switch (mLoanStatus) {
            case 2:
                mTitlebar.setTitle(getString(R.string.is_loan_checking_title));
                mTvLoanStatusText.setText(getString(R.string.is_loan_check_back));
                mIvLoanStatusIcon.setBackgroundResource(R.drawable.ic_loan_wating);

                break;
            case 3:
                mTvLoanSuccess.setVisibility(View.VISIBLE);
                mTvLoanStatusText.setText(getString(R.string.is_loan_check_back));
                mTitlebar.setTitle(getString(R.string.is_loan_success_title));
                mIvLoanStatusIcon.setBackgroundResource(R.drawable.ic_loan_success);

                break;
            case 5:
                mTitlebar.setTitle(getString(R.string.is_loan_check_failure_title));
                mTvLoanStatusText.setText(getString(R.string.is_loan_check_failure));
                mIvLoanStatusIcon.setBackgroundResource(R.drawable.ic_loan_failure);
                break;
            // Status 4 is the only case that relabels the button, since its button leads to
            // LoanActivity rather than home. Example: applyStatus=4 gives the failure title and
            // icon with the complete-info message and button label.
            case 4:
                mTitlebar.setTitle(getString(R.string.is_loan_check_failure_title));
                mTvLoanStatusText.setText(getString(R.string.is_loan_check_complete_info));
                mBtnLoanOper.setText(getString(R.string.is_loan_complete_info));
                mIvLoanStatusIcon.setBackgroundResource(R.drawable.ic_loan_failure);
                break;
        }
    }

    private void initListener() {
        mBtnLoanOper.setOnClickListener(this);
    }

    private void onLoanOper(){
        // The broadcast carries the home tab id; switching tabs is left to whatever receives it,
        // and this screen closes right after sending it.
        switch (mLoanStatus){
            case 3:
            case 5:
            case 2:
                //回到首页
                Intent intent = new Intent("com.qipeimall.activity.MainActivity.action.changeview");
                intent.putExtra("vid", R.id.tab_home);
                mContext.sendBroadcast(intent);
                finish();
                break;
            case 4:
                //进入信息补充界面
                Intent intent2 = new Intent(LoanResultActivity.this,LoanActivity.class);
                Bundle bundle = new Bundle();
                // LoanActivity gets applyStatus 4 here, unlike the status-1 entry from
                // LoanExplainActivity; the model is attached only when one was received.
                bundle.putInt("applyStatus",4);
                if (mLoanApplyModel != null) {
                    bundle.putSerializable("loanApplyModel",mLoanApplyModel);
                }
                intent2.putExtras(bundle);
                startActivity(intent2);
                // Closing here means going back from LoanActivity skips this result screen.
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_loan_oper:
                onLoanOper();
                break;
        }
    }
}
