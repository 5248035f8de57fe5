/*
 * Runs the login screen: it prefills the user-name box with the last saved cellphone, enables the
 * login button only while both trimmed fields are non-empty, and shows each field's clear icon
 * according to focus and text. Pressing login hides the keyboard and posts the credentials. On
 * status "1" it fills the UserInfo singleton, writes the "userinfo" preferences, registers the
 * user id with JPush as both alias and tag, and broadcasts a home refresh. Where it goes next
 * depends on the launch extras read in initData. A receiver registered in onResume lets other
 * screens close this one.
 */
package com.velvadex.activity.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.xutils.http.RequestParams;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The "userinfo" preferences file; onResume reads the cellphone from it and a successful login
     * writes to it.
     */
    private SharedPreferences mSp;
    private EditText login_input_name;
    private EditText login_input_password;
    /**
     * Trimmed copies of the two fields, refreshed by checkInfo on every edit and again when login
     * is clicked.
     */
    private String mUserName;
    private String mPassword;
    /**
     * Holds the credentials captured at click time, so the asynchronous callback stores exactly
     * what was sent even if the fields change meanwhile.
     */
    private Map<String, String> paramMap;
    private TextView tvForgetPwd;
    private Button btnLogin;
    private TextView tvRegister;
    private FrameLayout flBack;
    private ImageView iv_username_delete;
    private ImageView iv_password_delete;;
    /**
     * Launch extra, false when absent; when true, a successful login returns RESULT_OK to the
     * caller and closes this screen.
     */
    private boolean isFromDetail;
    /**
     * Launch extra, 0 when absent; 1 selects the broadcast-and-close path after login, and any
     * other value asks the main screen to switch to the "me" tab.
     */
    private int mFromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        // initData runs first, so mSp, mHttp and paramMap exist before onResume or any click uses
        // them.
        initData();
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Empty if no login has succeeded yet; setText fires the name text watcher, so the clear
        // icon and login button are re-evaluated at once.
        String userName = mSp.getString("cellphone", "");
        login_input_name.setText(userName);
        if (!StringUtils.isEmpty(userName)) {
            // Places the cursor after the prefilled text instead of at its start.
            login_input_name.setSelection(userName.length());
        }
        // The password is cleared on every resume, and through the watcher this leaves the login
        // button disabled until one is typed again.
        login_input_password.setText("");
        // 注册广播
        if (broadCast == null) {
            broadCast = new FinishLoginBroadCast();
            IntentFilter filter = new IntentFilter("com.qipeimall.login.finish");
            registerReceiver(broadCast, filter);
        }

    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips unregistering when onResume never ran, because unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        if (broadCast != null) {
            unregisterReceiver(broadCast);
        }
    }

    private void initData() {
        mHttp = new MyHttpUtils(this);
        mSp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        Intent intent = getIntent();
        isFromDetail = intent.getBooleanExtra("isFromDetail", false);
        mFromType = intent.getIntExtra("fromType", 0);
        paramMap = new HashMap<String, String>();
    }

    /*
     * ************************************************************* 初始化view
     * *************************************************************
     */
    private void initView() {
        tvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
        login_input_name = (EditText) findViewById(R.id.user_name_view);
        // Starts with focus on the name field, so its focus listener decides the initial icon
        // state.
        login_input_name.requestFocus();
        login_input_password = (EditText) findViewById(R.id.user_password_view);
        btnLogin = (Button) findViewById(R.id.btn_login);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        flBack = (FrameLayout) findViewById(R.id.fl_back);
        iv_username_delete = (ImageView) findViewById(R.id.iv_username_delete);
        iv_password_delete = (ImageView) findViewById(R.id.iv_password_delete);
        iv_username_delete.setOnClickListener(this);
        iv_password_delete.setOnClickListener(this);

        // 输入框获取焦点监听器
        login_input_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hasFocus flag is ignored, so this runs on both gain and loss of focus; the
                // other field's icon is always hidden, and this field's icon is shown only when it
                // holds text.
                iv_password_delete.setVisibility(View.INVISIBLE);
                iv_password_delete.setClickable(false);
                String userName = login_input_name.getText().toString();
                if (!StringUtils.isEmpty(userName)) {
                    iv_username_delete.setVisibility(View.VISIBLE);
                    iv_username_delete.setClickable(true);
                } else {
                    iv_username_delete.setVisibility(View.INVISIBLE);
                    iv_username_delete.setClickable(false);
                }
            }
        });
        login_input_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iv_username_delete.setVisibility(View.INVISIBLE);
                iv_username_delete.setClickable(false);
                String password = login_input_password.getText().toString();
                if (!StringUtils.isEmpty(password)) {
                    iv_password_delete.setVisibility(View.VISIBLE);
                    iv_password_delete.setClickable(true);
                } else {
                    iv_password_delete.setVisibility(View.INVISIBLE);
                    iv_password_delete.setClickable(false);
                }
            }
        });

        // 输入框文本改变监听器
        login_input_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit, including the setText calls from onResume and the clear icons,
                // passes through here, so icon visibility and the button state stay in step with
                // the text.
                if (s.length() > 0) {
                    iv_username_delete.setVisibility(View.VISIBLE);
                    iv_username_delete.setClickable(true);
                }
                if (s.length() == 0) {
                    iv_username_delete.setVisibility(View.INVISIBLE);
                    iv_username_delete.setClickable(false);
                }
                checkInfo();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        login_input_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    iv_password_delete.setVisibility(View.VISIBLE);
                    iv_password_delete.setClickable(true);
                }
                if (s.length() == 0) {
                    iv_password_delete.setVisibility(View.INVISIBLE);
                    iv_password_delete.setClickable(false);
                }
                checkInfo();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvForgetPwd.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        flBack.setOnClickListener(this);

    }

    /**
     * Sets the button's look and enabled state from the trimmed fields and returns that state; for
     * example, name "abc" with password "   " trims to an empty password, giving the grey
     * background and a disabled button.
     */
    private boolean checkInfo() {
        boolean canLoginClick = true;
        mUserName = login_input_name.getText().toString().trim();
        mPassword = login_input_password.getText().toString().trim();
        if (StringUtils.isEmpty(mUserName) || StringUtils.isEmpty(mPassword)) {
            canLoginClick = false;
        }
        if (canLoginClick) {
            btnLogin.setBackgroundResource(R.drawable.btn_login_bg);
            btnLogin.setEnabled(true);
        } else {
            btnLogin.setBackgroundResource(R.drawable.btn_code_count_bg_shape);
            btnLogin.setEnabled(false);
        }
        return canLoginClick;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id for the back frame, the register link, the two clear icons, the
        // forgot-password link and the login button.
        switch (v.getId()) {
        case R.id.fl_back:
            this.finish();
            break;
        case R.id.tv_register:
            Intent intent = new Intent(mContext, RegisterActivity.class);
            startActivity(intent);
            break;
        case R.id.iv_username_delete:
            // Emptying the field also fires the text watcher, which hides the icon and disables
            // the login button.
            login_input_name.setText("");
            iv_username_delete.setVisibility(View.INVISIBLE);
            iv_username_delete.setClickable(false);
            break;
        case R.id.iv_password_delete:
            login_input_password.setText("");
            iv_password_delete.setVisibility(View.INVISIBLE);
            iv_password_delete.setClickable(false);
            break;
        case R.id.tv_forget_pwd:
            Intent forgetIntent = new Intent(this, ForgetPwdActivity.class);
            startActivity(forgetIntent);
            break;
        case R.id.btn_login:

            // The keyboard is hidden only when some view has focus, since the window token is
            // taken from that view.
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Reads and trims the fields again at the moment of the click, rather than relying on
            // the last checkInfo result.
            mUserName = login_input_name.getText().toString().trim();
            mPassword = login_input_password.getText().toString().trim();
            RequestParams params = new RequestParams();

            params.addBodyParameter("loginName", mUserName);
            params.addBodyParameter("loginPwd", mPassword);
            params.addBodyParameter("overTime", "730");

            // Kept alongside the request so that onSuccess can copy these exact values into
            // UserInfo and preferences.
            paramMap.put("username", mUserName);
            paramMap.put("password", mPassword);
            // LoginCallBack shows a loading dialog in onStart and closes it in both onSuccess and
            // onFailure.
            mHttp.doPost(URLConstants.LOGIN_URL, params, new LoginCallBack());
            break;
        }
    }

    // 极光推送
    // 极光推送消息类型
    private static final int MSG_SET_TAGS = 1001;
    /**
     * Message codes the handler dispatches on; for tags msg.obj carries a Set<String>, and for the
     * alias it carries a String.
     */
    private static final int MSG_SET_ALIAS = 1002;

    // 极光推送消息处理
    private final Handler aliasTagHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_SET_TAGS:
                JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);

                break;
            case MSG_SET_ALIAS:
                JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);

                break;
            }
        }
    };
    // 极光推送别名回调
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 6002 re-posts the same alias through the handler, which retries the call; 0 and
            // every other code end without further action.
            switch (code) {
            case 0:
                return;
            case 6002:
                aliasTagHandler.sendMessage(aliasTagHandler.obtainMessage(MSG_SET_ALIAS, alias));
                break;
            default:
                return;
            }
        }
    };
    // 极光推送标签回调
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Mirrors the alias callback: code 6002 re-posts the same tag set for another attempt,
            // and all other codes stop.
            switch (code) {
            case 0:
                return;
            case 6002:
                aliasTagHandler.sendMessage(aliasTagHandler.obtainMessage(MSG_SET_TAGS, tags));
                break;
            default:
                return;
            }
        }
    };
    /**
     * Null until the first onResume registers it; onDestroy uses the null check to decide whether
     * to unregister.
     */
    private FinishLoginBroadCast broadCast;
    /**
     * Created in onStart of each login request and dismissed by either result callback.
     */
    private CustomDialog mLoadingDailog = null;

    /**
     * Goes through the handler rather than calling JPush directly, so the first attempt and any
     * retry take the same path.
     */
    private void setAlias(String alias) {
        aliasTagHandler.sendMessage(aliasTagHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    // 设置标签
    private void setTag(String tag) {
        // Splits on commas into an ordered set that drops duplicates; for example "12" gives
        // {"12"} and "a,b,a" gives {"a","b"}.
        String[] sArray = tag.split(",");
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItme : sArray) {
            tagSet.add(sTagItme);
        }
        aliasTagHandler.sendMessage(aliasTagHandler.obtainMessage(MSG_SET_TAGS, tagSet));
    }

    class LoginCallBack extends MyHttpCallback {

        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(LoginActivity.this, true, "正在登录...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            // The dialog is closed first, so it disappears whatever the outcome below.
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
            if (StringUtils.isEmpty(result)) {
                ToastUtils.shortToast(mContext, "登录失败，请重试");
            } else {
                JSONObject resultObject = JSON.parseObject(result);
                String msg_str = resultObject.getString("msg");
                String status = resultObject.getString("status");
                // Only status "1" counts as success; any other status shows the server's msg text.
                if ("1".equals(status)) {

                    JSONObject dataObj = resultObject.getJSONObject("data");
                    // If data or info is absent, nothing further happens: the dialog is already
                    // closed, no toast is shown and the screen stays open.
                    if (!StringUtils.isEmpty(dataObj)) {
                        JSONObject infoObj = dataObj.getJSONObject("info");
                        if (!StringUtils.isEmpty(infoObj)) {
                            String userId = infoObj.getString("id");
                            String cellphone = infoObj.getString("cellphone");
                            String email = infoObj.getString("email");
                            String truename = infoObj.getString("truename");
                            String userLevelId = infoObj.getString("userLevelId");
                            String appToken = infoObj.getString("appToken");

                            UserInfo.getInstance().setLogin(true);
                            // Name and password come from paramMap, the values actually sent, not
                            // from the current field text.
                            UserInfo.getInstance().setUserName(paramMap.get("username"));
                            UserInfo.getInstance().setPassword(paramMap.get("password"));
                            UserInfo.getInstance().setUserId(userId);
                            UserInfo.getInstance().setCellphone(cellphone);
                            UserInfo.getInstance().setEmail(email);
                            UserInfo.getInstance().setTruename(truename);
                            UserInfo.getInstance().setUserLevelId(userLevelId);
                            UserInfo.getInstance().setAppToken(appToken);
                            // 保存用户信息
                            SharedPreferences.Editor edit = mSp.edit();
                            edit.putBoolean("isLogin", true);
                            edit.putString("cellphone", cellphone);
                            edit.putString("userName", paramMap.get("username"));
                            // The password is dropped from preferences while the name, cellphone,
                            // id and token are kept; commit writes synchronously, before the
                            // broadcasts below are sent.
                            edit.remove("password");
                            edit.putString("user_id", userId);
                            edit.putString("appToken", appToken);
                            edit.commit();

                            // Reports the sign-in to Umeng analytics under the trimmed login name.
                            MobclickAgent.onProfileSignIn(mUserName);

                            // 用户登录成功就将极光推送的别名和标签保存
                            // 极光别名
                            setAlias(userId);
                            // 极光标签
                            setTag(userId);
                            
                            //发个广播 刷新首页
                            sendBroadcast(new Intent("com.qipeimall.home.refresh"));


                            // A caller that asked for a result gets RESULT_OK and this screen
                            // closes; the launch type decides the other cases.
                            if (isFromDetail) {
                                // 有返回值的话,就直接返回
                                LoginActivity.this.setResult(RESULT_OK);
                                ((Activity) mContext).finish();
                            } else {
                                if (mFromType == 1) {
                                    // 从懒街摇过来的
                                    // 发送广播
                                    sendBroadcast(new Intent("com.qipeimall.home.ljlui"));
                                    // 关闭掉
                                    finish();
                                } else {
                                    //发个广播去首页，去"我"界面
                                    Intent intent = new Intent("com.qipeimall.activity.MainActivity.action.changeview");
                                    // The tab is identified by its view id, R.id.tab_me.
                                    intent.putExtra("vid",R.id.tab_me);
                                    mContext.sendBroadcast(intent);
                                }
                            }
                        }
                    }
                } else {
                    ToastUtils.shortToast(mContext, msg_str);
                }
            }
        }

        @Override
        public void onFailure(Throwable error) {
            // A failed request only closes the dialog; no message is shown, and the fields keep
            // their text for another try.
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
        }
    }

    /**
     * Receives the finish-login action registered in onResume.
     */
    class FinishLoginBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Removes this screen from the inherited manager before finishing, so the manager no
            // longer holds it once it closes.
            manager.removeActivity(LoginActivity.this);
            finish();
        }

    }
}
