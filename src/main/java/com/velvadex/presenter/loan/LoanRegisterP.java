/*
 * Asks the server whether the logged-in user already has a loan application, with agentId 0 and
 * creditType 2, showing a loading dialog around the request. A reply with status 0 and a non-empty
 * data object is parsed into a LoanApplyModel and passed to the view. Any other reply is dropped
 * silently.
 */
package com.velvadex.presenter.loan;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.bean.UserInfo;
import com.velvadex.bean.loan.LoanApplyModel;
import com.velvadex.interfaces.LoanRegisterActivityI;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;

public class LoanRegisterP {
    private Context mContext;
    private LoanRegisterActivityI mLoanRegisterActivityI;
    private MyHttpUtils mHttp;
    private CustomDialog mLoadingDailog;

    public LoanRegisterP(Context context,LoanRegisterActivityI loanRegisterActivityI){
        this.mContext = context;
        this.mLoanRegisterActivityI = loanRegisterActivityI;
        mHttp = new MyHttpUtils(mContext);
    }

    /**
     * 查询当前贷款有没有申请过
     */
    public void loanCheckApply(){
        String userId = UserInfo.getInstance().getUserId();
        int agentId = 0;//产品ID,如果没有产品id 就传0
        int creditType = 2;//1:授信申请 2:贷款申请
        // The agentId value is appended directly after LOAN_APPLY_CHECK; for user 7 the URL ends
        // in 0&creditType=2&userId=7.
        String url = URLConstants.LOAN_APPLY_CHECK + agentId + "&creditType=" + creditType + "&userId=" + userId;
        mHttp.doGet(url, new LoanCheckApplyCallBack());
    }

    /**
     * 贷款申请检查返回结果
     * @param result
     */
    private void parseResult(String result){
        JSONObject resultObj = JSON.parseObject(result);
        int status = resultObj.getIntValue("status");
        // Here 0 means success, unlike the loan commit reply, which expects 1.
        if(status == 0){
            String dataStr = resultObj.getString("data");
            if(!StringUtils.isEmpty(dataStr)){
                LoanApplyModel loanApplyModel = JSON.parseObject(dataStr, LoanApplyModel.class);
                // Nothing reaches the view when the data is empty or cannot be mapped, so the
                // screen keeps its current state.
                if(loanApplyModel != null){
                    mLoanRegisterActivityI.onLoanRegisterResult(loanApplyModel);
                }
            }
        }
    }

    /**
     * 查询当前贷款有没有申请过回调
     */
    class LoanCheckApplyCallBack extends MyHttpCallback{
        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(mContext, true, "正在加载...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if(mLoadingDailog != null){
                mLoadingDailog.dismiss();
            }
            // An empty body closes the dialog without notifying the view.
            if(!StringUtils.isEmpty(result)){
                parseResult(result);
            }
        }

        @Override
        public void onFailure(Throwable e) {
            // Failures only close the dialog; the view is not told that the check did not
            // complete.
            if(mLoadingDailog != null){
                mLoadingDailog.dismiss();
            }
        }
    }

}
