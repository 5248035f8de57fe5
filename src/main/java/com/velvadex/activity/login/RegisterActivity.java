/*
 * Drives a registration screen: the user enters a phone number, requests an SMS code, fills in a
 * company name and two passwords, picks a province, city and district in a separate screen, and
 * may choose a dealer for that area before submitting. Every text watcher and toggle calls
 * isCanRegisterClick. That method enables the register button only when all fields and area ids
 * are filled, a code request has succeeded and the agreement is ticked. Picking an area starts a
 * dealer lookup, and its results fill a single-choice list that sets agentId. A successful code
 * request starts a countdown on the code button, run by a Timer that is guarded by the activity's
 * lock. A successful registration clears the stored login data and opens a success screen.
 */
package com.velvadex.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.address.AddressAreaSelectActivity;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.activity.more.AgreementActivity;
import com.velvadex.adapter.list.AreaCompanyListAdapter;
import com.velvadex.bean.AreaCompanyBean;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.Utils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.NonScrollListView;
import com.velvadex.view.Titlebar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.http.RequestParams;

/**
 * Handles its own clicks through onClick. HTTP calls go through the inherited mHttp, and each
 * request's callback is an inner class that shares the mLoadingDailog field.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {


    private Titlebar mTitleBar;
    private Button btnRegister, btnGetAuthCode;
    /**
     * Opens the userinfo preferences file, which is written only when registration succeeds, to
     * clear the saved login.
     */
    private SharedPreferences mSp;
    private LinearLayout llCommonCate, llJoinCate, llAgreement, ll_company;
    private EditText etCompanyName, etUserPwd, etUserCommitPwd, etRigisterPhone,
            etAuthCode;
    private TextView tvCityName,tv_agreement;
    private RelativeLayout rlSelectArea;
    private ImageView ivCommonCate, ivJoinCate, ivAgreement;
    private boolean isFromDetail;
    private EditText mEtInvitedPhone;
    private NonScrollListView lvCompany;
    private AreaCompanyListAdapter areCompanyadapter;
    private List<AreaCompanyBean> areaCompanyList;
    private View lv_company_line_empty1, lv_company_line_empty2;
    /**
     * Set by tapping a dealer row and cleared whenever a new area is picked; it is sent with the
     * registration only when non-empty.
     */
    private String agentId; // 代理商的id

    private final int REQUEST_SELECT_AREA = 1;
    /**
     * Filled from the area picker's result. All three must be non-empty before the register button
     * enables or the dealer lookup runs.
     */
    private String provinceId = "", cityId = "", districtId = ""; // 城市id
    /**
     * 3 while the common-category row is selected, 1 after the join row is chosen; sent as
     * userCategory.
     */
    private int userCategoryType = 3;

    /**
     * Shared by all three callbacks. The code and register callbacks create a new dialog on each
     * start, while the dealer callback creates one only when none exists.
     */
    private CustomDialog mLoadingDailog = null;
    /**
     * Rebuilt by getCode and register before each post, so neither request carries the other's
     * fields.
     */
    private RequestParams params;
    /**
     * Becomes true once a code request returns status 1 and then stays true for the life of the
     * screen; isCanRegisterClick requires it.
     */
    private boolean isGetCode = false;
    /**
     * Agreement tick state. It starts true, so the box begins checked, and each ll_agreement click
     * flips it.
     */
    private boolean isAgreementClick = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
        // mHttp and mContext are inherited. mHttp must exist before any click can trigger a
        // request.
        mHttp = new MyHttpUtils(this);
        mSp = getSharedPreferences("userinfo", MODE_PRIVATE);
        isFromDetail = getIntent().getBooleanExtra("isFromDetail", false);

        initView();
    }

    // 初始化布局
    private void initView() {
        mTitleBar = (Titlebar) findViewById(R.id.titlebar);
        mTitleBar.setTitle("立即注册");
        etAuthCode = (EditText) findViewById(R.id.et_auth_code);
        etRigisterPhone = (EditText) findViewById(R.id.et_register_phone1);
        btnGetAuthCode = (Button) findViewById(R.id.btn_get_auth_code);
        etUserPwd = (EditText) findViewById(R.id.et_user_pwd);
        etUserCommitPwd = (EditText) findViewById(R.id.et_user_commit_pwd);

        etCompanyName = (EditText) findViewById(R.id.et_company_name);
        tvCityName = (TextView) findViewById(R.id.tv_city_name);
        rlSelectArea = (RelativeLayout) findViewById(R.id.rl_select_area);
        llCommonCate = (LinearLayout) findViewById(R.id.ll_common_cate);
        llJoinCate = (LinearLayout) findViewById(R.id.ll_join_cate);
        ivCommonCate = (ImageView) findViewById(R.id.iv_common_cate);
        ivJoinCate = (ImageView) findViewById(R.id.iv_join_cate);
        btnRegister = (Button) findViewById(R.id.btn_register);
        ivAgreement = (ImageView) findViewById(R.id.iv_agreement);
        llAgreement = (LinearLayout) findViewById(R.id.ll_agreement);
        lv_company_line_empty1 = findViewById(R.id.lv_company_line_empty1);
        lv_company_line_empty2 = findViewById(R.id.lv_company_line_empty2);
        mEtInvitedPhone = (EditText) findViewById(R.id.et_invited_phone);
        tv_agreement = (TextView)findViewById(R.id.tv_agreement);
        lvCompany = (NonScrollListView) findViewById(R.id.lv_company);
        ll_company = (LinearLayout) findViewById(R.id.ll_company);
        // The dealer section stays hidden until a lookup for the chosen area returns at least one
        // dealer.
        ll_company.setVisibility(View.GONE);

        lvCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on positions past the end of the current list are ignored. Otherwise only
                // the tapped row is checked and its id becomes agentId, and the adapter redraws so
                // that earlier ticks disappear.
                if (areaCompanyList != null && areaCompanyList.size() > position) {
                    for (int i = 0; i < areaCompanyList.size(); i++) {
                        AreaCompanyBean bean = areaCompanyList.get(i);
                        if (i == position) {
                            bean.setCheck(true);
                            agentId = bean.getId();
                        } else {
                            bean.setCheck(false);
                        }
                    }
                    if (areCompanyadapter != null) {
                        areCompanyadapter.notifyDataSetChanged();
                    }
                }
            }
        });

        btnRegister.setOnClickListener(this);
        llCommonCate.setOnClickListener(this);
        llJoinCate.setOnClickListener(this);
        rlSelectArea.setOnClickListener(this);
        btnGetAuthCode.setOnClickListener(this);
        llAgreement.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);

        // Every editable field and the city label re-run isCanRegisterClick on each change, so the
        // register button tracks the form as the user types.
        etCompanyName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                isCanRegisterClick();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etRigisterPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The code button is usable only while the text passes StringUtils.isPhone. During
                // a countdown this watcher can re-enable it, but the next timer tick disables it
                // again within a second.
                if (StringUtils.isPhone(s.toString())) {
                    btnGetAuthCode.setBackgroundResource(R.drawable.btn_get_auto_code_bg);
                    btnGetAuthCode.setEnabled(true);
                } else {
                    btnGetAuthCode.setBackgroundResource(R.drawable.btn_code_count_bg_shape);
                    btnGetAuthCode.setEnabled(false);
                }
                isCanRegisterClick();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etAuthCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                isCanRegisterClick();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etUserPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                isCanRegisterClick();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etUserCommitPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                isCanRegisterClick();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Only onActivityResult changes the city label, so this watcher fires after an area is
        // picked.
        tvCityName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                isCanRegisterClick();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 判断注册按钮是否可以点击
     */
    private boolean isCanRegisterClick() {
        String companyName = etCompanyName.getText().toString().trim();
        String areaStr = tvCityName.getText().toString().trim();
        String phoneStr = etRigisterPhone.getText().toString().trim();
        String verifyCode = etAuthCode.getText().toString().trim();
        // Passwords are read untrimmed, while the other fields are trimmed.
        String password = etUserPwd.getText().toString();
        String commitPwd = etUserCommitPwd.getText().toString();
        boolean isClick = true;
        // Example: all fields are filled and the ids are set, but no code request has succeeded
        // yet, so isGetCode is false and the button stays disabled.
        if (StringUtils.isNull(companyName) ||
                StringUtils.isNull(areaStr) ||
                StringUtils.isNull(phoneStr) ||
                StringUtils.isNull(verifyCode) ||
                StringUtils.isNull(password) ||
                StringUtils.isNull(commitPwd) ||
                StringUtils.isNull(provinceId) ||
                StringUtils.isNull(cityId) ||
                StringUtils.isNull(districtId) || !isGetCode || !isAgreementClick) {
            isClick = false;
        }

        if (isClick) {
            btnRegister.setBackgroundResource(R.drawable.btn_login_bg);
            btnRegister.setEnabled(true);
        } else {
            btnRegister.setBackgroundResource(R.drawable.btn_code_count_bg_shape);
            btnRegister.setEnabled(false);
        }
        // Callers here ignore the returned value and rely on the button state it sets.
        return isClick;
    }

    // 注册
    private void register() {
        String userPwd = etUserPwd.getText().toString();
        String userCommitPwd = etUserCommitPwd.getText().toString();
        String companyName = etCompanyName.getText().toString().trim();
        String cityName = tvCityName.getText().toString().trim();
        String phoneStr = etRigisterPhone.getText().toString().trim();
        String verifyCode = etAuthCode.getText().toString().trim();
        String invitedPhone = mEtInvitedPhone.getText().toString().trim();

        // The checks run in this order, and only the first failing one is toasted. Phone and SMS
        // code are not rechecked here; the button can only be clicked after isCanRegisterClick
        // found them non-empty.
        if (Utils.isNull(userPwd)) {
            Utils.toast(RegisterActivity.this, "请输入密码");
        } else if (Utils.isNull(userCommitPwd)) {
            Utils.toast(RegisterActivity.this, "请输入确认密码");
        } else if (Utils.isNull(companyName)) {
            Utils.toast(RegisterActivity.this, "请输入企业名称");
        } else if (Utils.isNull(cityName) || Utils.isNull(provinceId) ||
                Utils.isNull(cityId) || Utils.isNull(districtId)) {
            Utils.toast(RegisterActivity.this, "请选择所在区域");
        } else if (userPwd.length() < 6) {
            Utils.toast(RegisterActivity.this, "密码至少6位字母或字符");
        } else if (!userPwd.equals(userCommitPwd)) {
            Utils.toast(RegisterActivity.this, "密码不一致");
        } else if (!StringUtils.isEmpty(invitedPhone) && invitedPhone.length() != 11) {
            Utils.toast(RegisterActivity.this, "请输入正确的邀请人手机号");
        } else {
            // 注册
            params = new RequestParams();
            params.addBodyParameter("cellphone", phoneStr);
            params.addBodyParameter("password", userPwd);
            params.addBodyParameter("confirmPassword", userCommitPwd);
            params.addBodyParameter("companyName", companyName);
            params.addBodyParameter("userCategory", userCategoryType + "");
            params.addBodyParameter("provinceId", provinceId);
            params.addBodyParameter("cityId", cityId);
            params.addBodyParameter("districtId", districtId);
            params.addBodyParameter("smsCode", verifyCode);
            // Sent as a fixed value with every registration.
            params.addBodyParameter("overTime", "730");
            // agentId is left out when no dealer row was tapped since the last area pick.
            if (!StringUtils.isEmpty(agentId)) {
                params.addBodyParameter("agentId", agentId);
            }
            params.addBodyParameter("invitedCellphone", StringUtils.isEmptyInit(invitedPhone));
            // RegisterCallBack shows the dialog and handles the outcome.
            mHttp.doPost(URLConstants.REGISTER_URL, params, new RegisterCallBack());
        }
    }


    // 加盟商
    private void joinUserCategorySelect() {
        // Acts only when switching away from the common category, so repeated taps on the selected
        // row leave the icons unchanged.
        if (userCategoryType == 3) {
            userCategoryType = 1;
            ivCommonCate.setBackgroundResource(R.drawable.circle_select_normal);
            ivJoinCate.setBackgroundResource(R.drawable.circle_select_pressed);
        }
    }

    // 普通用户
    private void commonUserCategorySelect() {
        // Acts only when switching back from the join category; tapping the already selected row
        // does nothing.
        if (userCategoryType == 1) {
            userCategoryType = 3;
            ivCommonCate.setBackgroundResource(R.drawable.circle_select_pressed);
            ivJoinCate.setBackgroundResource(R.drawable.circle_select_normal);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and a cancelled picker leave the area and dealer state unchanged.
        if (requestCode == REQUEST_SELECT_AREA && resultCode == RESULT_OK) {
            String area = data.getStringExtra("area");
            // The ids are stored before the label text is set, so the city label's watcher already
            // sees them when it re-evaluates the button.
            provinceId = data.getStringExtra("provinceId");
            cityId = data.getStringExtra("cityId");
            districtId = data.getStringExtra("districtId");
            tvCityName.setText(area);
            // Clearing agentId before the new lookup keeps a dealer from the previous area from
            // being submitted.
            agentId = "";
            getAreaCompany();
            isCanRegisterClick();
        }
    }


    /**
     * 根据城市区域获取区域经销商
     */
    private void getAreaCompany() {
        // Hides the dealer section and both spacer views first, so a lookup that fails or returns
        // nothing leaves no stale list on screen.
        ll_company.setVisibility(View.GONE);
        lv_company_line_empty1.setVisibility(View.GONE);
        lv_company_line_empty2.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(cityId) && !StringUtils.isEmpty(provinceId) && !StringUtils.isEmpty(districtId)) {
            String url = URLConstants.AREA_COMPANY_URL;
            // The city id is appended directly to the constant, followed by named province and
            // district parameters. With city 12, province 3 and district 45, the added tail is
            // 12&province=3&district=45.
            url = url + cityId + "&province=" + provinceId + "&district=" + districtId;
            mHttp.doGet(url, new GetAreaCompanyCallBack());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_auth_code:
                getCode();
                break;
            case R.id.ll_common_cate:
                commonUserCategorySelect();
                isCanRegisterClick();
                break;

            case R.id.ll_join_cate:
                joinUserCategorySelect();
                isCanRegisterClick();
                break;

            case R.id.rl_select_area:
                Intent intent = new Intent(mContext,
                        AddressAreaSelectActivity.class);
                // The picker's answer arrives in onActivityResult under REQUEST_SELECT_AREA.
                startActivityForResult(intent, REQUEST_SELECT_AREA);

                break;
            case R.id.ll_agreement:
                // The icon is set from the old value before the flip. A checked box turns to the
                // normal icon, and an unchecked one turns to the pressed icon.
                if (isAgreementClick) {
                    ivAgreement.setBackgroundResource(R.drawable.circle_select_normal);
                } else {
                    ivAgreement.setBackgroundResource(R.drawable.circle_select_pressed);
                }
                isAgreementClick = isAgreementClick ? false : true;
                isCanRegisterClick();
                break;
            case R.id.tv_agreement:
                Intent agreementIntent = new Intent(this,AgreementActivity.class);
                startActivity(agreementIntent);
                break;

            case R.id.btn_register: // 注册
                register();
                break;
            default:
                break;
        }
    }

    // 获取验证码
    private void getCode() {
        // Posts the trimmed phone number with smsType register. The button that calls this is
        // enabled only while that phone passes StringUtils.isPhone.
        params = new RequestParams();
        String phoneNum = etRigisterPhone.getText().toString().trim();
        params.addBodyParameter("cellphone", phoneNum);
        params.addBodyParameter("smsType", "register");
        mHttp.doPost(URLConstants.GET_CODE_URL, params, new GetAuthCodeCallBack());
    }

    // 开始60秒倒数
    private int count = 60;
    private TimerTask timerTask;
    private Timer timer;

    /**
     * Restarts the countdown from the beginning. Any earlier task and timer are cancelled under
     * the activity's lock before a new pair is created, so only one countdown drives the button.
     */
    public void startCount() {
        synchronized (this) {
            count = 60;
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (RegisterActivity.this) {
                        // A task that was replaced by a newer startCount, or cleared in onDestroy,
                        // exits here without touching the views.
                        if (timerTask != this) {
                            return;
                        }
                        // With count starting at 60, the label shows (60) down to (1) over the
                        // first 60 runs. The 61st run, at count 0, restores the button and stops
                        // the timer.
                        if (count > 0) {
                            final String tipStr = "(" + count + ")" + getString(R.string.is_get_code_again);
                            // View changes are posted to the UI thread because Timer tasks run on
                            // the timer's own thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    btnGetAuthCode.setText(tipStr);
                                    btnGetAuthCode.setBackgroundResource(R.drawable.btn_code_count_bg_shape);
                                    btnGetAuthCode.setEnabled(false);
                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    btnGetAuthCode.setText(getString(R.string.is_get_auth_code_again));
                                    // The button is re-enabled only if the phone field still holds
                                    // a valid number at that moment.
                                    boolean isPhone = StringUtils.isPhone(etRigisterPhone.getText().toString());
                                    btnGetAuthCode.setBackgroundResource(isPhone ? R.drawable.btn_get_auto_code_bg
                                            : R.drawable.btn_code_count_bg_shape);
                                    btnGetAuthCode.setEnabled(isPhone);
                                }
                            });
                            timer.cancel();
                        }
                        count--;
                    }
                }
            };
            // A delay of 0 shows the first countdown label as soon as the code request succeeds,
            // and the period of 1000 ms makes each count one second.
            timer.schedule(timerTask, 0, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing timerTask under the same lock means that a run already waiting on the lock
        // returns early instead of touching the views of a destroyed screen.
        synchronized (this) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timerTask = null;
        }
        super.onDestroy();
    }

    /**
     * 获取验证码回调接口
     */
    class GetAuthCodeCallBack extends MyHttpCallback {

        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(RegisterActivity.this,
                    true, "获取验证码...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
            JSONObject object = JSON.parseObject(result);
            String msg_str = object.getString("msg"); // 返回提示信息
            String status = object.getString("status"); // 返回状态
            // The server's msg is toasted whatever the status is, and only status 1 marks the code
            // as sent and starts the countdown.
            ToastUtils.shortToast(
                    RegisterActivity.this, msg_str);
            // 获取验证码判断
            if (status.equals("1")) { // 验证码获取成功
                isGetCode = true;
                startCount();
            }
        }

        @Override
        public void onFailure(Throwable e) {
            // A failed request only dismisses the dialog, so isGetCode keeps its value and no
            // countdown starts.
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
        }

    }

    /**
     * 获取区域的经销商的回调
     */

    class GetAreaCompanyCallBack extends MyHttpCallback {

        @Override
        public void onStart() {
            // Creates a dialog only when none exists; otherwise the one left by an earlier request
            // is shown again.
            if (mLoadingDailog == null) {
                mLoadingDailog = CustomDialog.createDialog(RegisterActivity.this,
                        true, "正在加载经销商");
            }
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            // Each step checks for empty or missing data. Any miss leaves the section hidden, as
            // getAreaCompany set it, and the dialog is still dismissed below.
            if (!Utils.isNull(result)) {
                JSONObject resultObj = JSONObject.parseObject(result);
                if (!StringUtils.isEmpty(resultObj)) {
                    int status = resultObj.getIntValue("status");
                    if (status == 1) {
                        String dataStr = resultObj.getString("data");
                        if (!StringUtils.isEmpty(dataStr)) {
                            JSONArray dataArray = resultObj.getJSONArray("data");
                            if (!StringUtils.isEmpty(dataArray)) {
                                areaCompanyList = new ArrayList<>();
                                // With exactly one dealer the two spacer views are shown, and two
                                // or more dealers hide them.
                                if(dataArray.size() == 1){
                                    lv_company_line_empty1.setVisibility(View.VISIBLE);
                                    lv_company_line_empty2.setVisibility(View.VISIBLE);
                                }else {
                                    lv_company_line_empty1.setVisibility(View.GONE);
                                    lv_company_line_empty2.setVisibility(View.GONE);
                                }
                                for (int i = 0; i < dataArray.size(); i++) {
                                    JSONObject itemObj = dataArray.getJSONObject(i);
                                    AreaCompanyBean bean = new AreaCompanyBean();
                                    bean.setCheck(false);
                                    // Concatenating with an empty string turns a missing id or
                                    // name into the text null rather than a null reference.
                                    bean.setId("" + itemObj.getString("id"));
                                    bean.setCompany_name("" + itemObj.getString("company_name"));
                                    areaCompanyList.add(bean);
                                }
                                // A new adapter is built for each lookup, which replaces the
                                // previous area's list and its checks.
                                if (areaCompanyList != null && !areaCompanyList.isEmpty()) {
                                    ll_company.setVisibility(View.VISIBLE);
                                    areCompanyadapter = new AreaCompanyListAdapter(RegisterActivity.this, areaCompanyList);
                                    lvCompany.setAdapter(areCompanyadapter);
                                }
                            }
                        }
                    }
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
     * Reports the outcome of the registration post and closes the loading dialog it opened.
     */
    class RegisterCallBack extends MyHttpCallback {

        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(RegisterActivity.this,
                    true, "正在注册...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
            JSONObject object = JSON.parseObject(result);
            String msg_str = object.getString("msg"); // 返回提示信息
            String status = object.getString("status"); // 返回状态
            // On success, the shared UserInfo and the saved login fields are wiped, so no user is
            // logged in when the success screen opens. Any other status only toasts the server's
            // message and leaves the form as it was.
            if ("1".equals(status)) { // 注册成功
                UserInfo.getInstance().setLogin(false);
                UserInfo.getInstance().setUserName("");
                UserInfo.getInstance().setPassword("");
                UserInfo.getInstance().setUserId("");
                UserInfo.getInstance().setCellphone("");
                UserInfo.getInstance().setEmail("");
                UserInfo.getInstance().setTruename("");
                UserInfo.getInstance().setUserLevelId("");
                UserInfo.getInstance().setAppToken("");

                SharedPreferences.Editor edit = mSp.edit();
                // 登陆状态
                edit.putBoolean("isLogin", false);
                // 手机号
                edit.putString("cellphone", "");
                // 用户名
                edit.putString("userName", "");
                // 密码
                edit.putString("password", "");
                // id
                edit.putString("user_id", "");
                // token
                edit.putString("appToken", "");
                // commit writes synchronously, so the cleared values are stored before the next
                // screen starts.
                edit.commit();
                // 注册成功提示页
                Intent intent = new Intent(RegisterActivity.this,
                        RegisterSuccessActivity.class);
                // The phone is read again from the field rather than from the request parameters.
                intent.putExtra("phone", etRigisterPhone.getText().toString());
                startActivity(intent);
                // finish removes this screen, so pressing back does not return to the filled form.
                finish();
            } else {
                Utils.toast(RegisterActivity.this, msg_str);
            }
        }

        @Override
        public void onFailure(Throwable e) {
            // A network failure only closes the dialog; no message is shown and the form stays
            // editable.
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
        }
    }

}
