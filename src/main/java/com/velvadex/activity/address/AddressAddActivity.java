/*
 * Lets the user create a new delivery address or edit an existing one, then submits it to the
 * server. onCreate reads the launch extras. In edit mode it takes the AddressBean whose region ids
 * seed the shared provinceId, cityId and districtId fields, and initView fills the form from that
 * bean. Tapping the area row opens AddressAreaSelectActivity for a result, and onActivityResult
 * replaces the ids and the shown area label. Saving validates the fields and posts them to the add
 * or edit URL, and AddressAddCallBack closes the screen when the server returns status 1.
 */
package com.velvadex.activity.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.activity.order.OrderSubmitActivity;
import com.velvadex.bean.AddressBean;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.LoginUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.Titlebar;

import org.xutils.http.RequestParams;

public class AddressAddActivity extends BaseActivity implements View.OnClickListener{

    private Titlebar mTitleBar;
    
    private RelativeLayout rl_default_address;
    private ImageView iv_default_address;
    private RelativeLayout rl_add_area;
    private TextView tv_area;
    private EditText et_user_name;
    private EditText et_add_phoned;
    private EditText et_add_detail;
    private Button btn_save;
    
    private InputMethodManager imm;
    /**
     * Request code passed to startActivityForResult for the area picker; onActivityResult only
     * accepts a result carrying this code.
     */
    private final int REQUEST_SELECT_AREA = 1;
    /**
     * Shared with AddressAddCallBack, which creates and shows it in onStart and dismisses it on
     * success or failure; it stays null until the first save request starts.
     */
    private CustomDialog mLoadingDailog = null;
    
    private boolean isEdit;
    /**
     * True when launched from the order submit flow; a successful save then opens
     * OrderSubmitActivity instead of handing a result back to the caller.
     */
    private boolean isOrderSumbit;
    private AddressBean mBean;
    /**
     * The checkbox flag and the value sent as "isDefault" are kept in step: true pairs with 1 and
     * false with 0, and initView and the default-row click always set both together.
     */
    private boolean isDefaultAddress = false;
    private int defaultAddressCategory = 0; 
    
    /**
     * Region ids sent on save; they start empty and are filled either from the edited bean or from
     * the area picker's result.
     */
    private String provinceId = "";
    private String cityId = "";
    private String districtId = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_addr);
        mHttp = new MyHttpUtils(this);
        imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        isOrderSumbit = getIntent().getBooleanExtra("isOrderSumbit", false);
        // When isEdit is true the "bean" extra must hold an AddressBean, because its getters are
        // called right away; copying its ids here means an edit saved without reopening the picker
        // resubmits the stored region.
        if (isEdit) {
            mBean = (AddressBean)getIntent().getSerializableExtra("bean");
            provinceId = mBean.getProvinceId();
            cityId = mBean.getCityId();
            districtId = mBean.getDistinctId();
        }
        
        initView();
    }
    
    private void initView(){
        mTitleBar  = (Titlebar) findViewById(R.id.titlebar);
        mTitleBar.setTitle("新建收货地址");
        
        rl_default_address = (RelativeLayout) findViewById(R.id.rl_default_address);
        iv_default_address = (ImageView) findViewById(R.id.iv_default_address);
        rl_add_area = (RelativeLayout) findViewById(R.id.rl_add_area);
        tv_area = (TextView) findViewById(R.id.tv_area);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_add_phoned = (EditText) findViewById(R.id.et_add_phoned);
        et_add_detail = (EditText) findViewById(R.id.et_add_detail);
        
        btn_save = (Button) findViewById(R.id.btn_save);
        
        rl_default_address.setOnClickListener(this);
        rl_add_area.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        
        if (isEdit) {
            mTitleBar.setTitle("编辑收货地址");
            tv_area.setText(mBean.getPcdName());
            et_user_name.setText(mBean.getRecipient());
            // Puts the cursor after the prefilled name so typing appends to it rather than
            // inserting at the start.
            et_user_name.setSelection(et_user_name.getText().toString().length());
            et_add_phoned.setText(mBean.getRecipientMobile());
            et_add_detail.setText(mBean.getAddress());
            // Only the exact string "1" marks the address as default; any other value, including
            // null, leaves the checkbox off.
            if("1".equals(mBean.getIsDefault())){
                iv_default_address.setBackgroundResource(R.drawable.circle_select_pressed);
                isDefaultAddress = true;
                defaultAddressCategory = 1;
            }else{
                iv_default_address.setBackgroundResource(R.drawable.circle_select_normal);
                isDefaultAddress = false;
                defaultAddressCategory = 0;
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.rl_add_area:
            Intent intent = new Intent(mContext, AddressAreaSelectActivity.class);
            startActivityForResult(intent, REQUEST_SELECT_AREA);
            
            break;
        case R.id.rl_default_address:
            // Flips both state fields; for example an address loaded with isDefault "1" becomes 0
            // after one tap and is sent as "0".
            if(isDefaultAddress){
                iv_default_address.setBackgroundResource(R.drawable.circle_select_normal);
                defaultAddressCategory = 0;
            }else{
                iv_default_address.setBackgroundResource(R.drawable.circle_select_pressed);
                defaultAddressCategory = 1;
            }
            isDefaultAddress = !isDefaultAddress;
            break;
        case R.id.btn_save:
            //添加收货地址提交
            String name = et_user_name.getText().toString().trim();
            String phone = et_add_phoned.getText().toString().trim();
            String detailAddress = et_add_detail.getText().toString().trim();
            String regionName = tv_area.getText().toString().trim();
            
            // Checks run in this order and the first failure shows a toast and returns from
            // onClick, so no request is sent; emptiness of the phone is tested before its format
            // so an empty field gets its own message.
            if(StringUtils.isEmpty(name)){
                ToastUtils.shortToast(mContext, "请填写收货人姓名");
                return;
            }
            if(StringUtils.isEmpty(phone)){
                ToastUtils.shortToast(mContext, "请填写手机号码");
                return;
            }
            if(!StringUtils.isPhone(phone)){
                ToastUtils.shortToast(mContext, "请输入正确的手机号码");
                return;
            }
            // The area label is only set by onActivityResult or the edit prefill, each of which
            // also sets the ids, so this check rejects a new address whose region was never
            // picked.
            if(StringUtils.isEmpty(regionName)){
                ToastUtils.shortToast(mContext, "请选择所在地区");
                return;
            }
            if(StringUtils.isEmpty(detailAddress)){
                ToastUtils.shortToast(mContext, "请输入详细地址");
                return;
            }
            RequestParams params = new RequestParams();
            // The owner is the current UserInfo user; isDefault is sent as "1" or "0" built from
            // defaultAddressCategory.
            params.addBodyParameter("userId", UserInfo.getInstance().getUserId());
            params.addBodyParameter("provinceId", provinceId);
            params.addBodyParameter("cityId", cityId);
            params.addBodyParameter("districtId", districtId);
            params.addBodyParameter("address", detailAddress);
            params.addBodyParameter("recipient", name);
            params.addBodyParameter("recipientMobile", phone);
            params.addBodyParameter("isDefault", defaultAddressCategory + "");
            
            // Editing sends the same fields plus the bean's addressId to the edit URL; both paths
            // share one callback type.
            if(isEdit){
                params.addBodyParameter("addressId", mBean.getAddressId());
                mHttp.doPost(URLConstants.ADDRESS_EDIT, params, new AddressAddCallBack());
            }else{
                mHttp.doPost(URLConstants.ADDRESS_ADD, params, new AddressAddCallBack());
            }
            break;
        }
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the previous ids and label untouched, so an earlier choice
        // survives.
        if(requestCode == REQUEST_SELECT_AREA && resultCode == RESULT_OK){
            String area = data.getStringExtra("area");
            provinceId = data.getStringExtra("provinceId");
            cityId = data.getStringExtra("cityId");
            districtId = data.getStringExtra("districtId");
            
            tv_area.setText(area);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no view consumed, so tapping blank
        // space hides the soft keyboard; the window token check skips a focused view not attached
        // to a window.
        if(event.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null){
            if (getCurrentFocus().getWindowToken() != null) {  
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
            }
        }
        return super.onTouchEvent(event);
    }
    
    
    /**
     * Handles the save response; it uses the activity's dialog field and finishes the activity on
     * success.
     */
    class AddressAddCallBack extends MyHttpCallback{
        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(AddressAddActivity.this, true, "正在提交...");
            mLoadingDailog.show();
            super.onStart();
        }
        
        @Override
        public void onSuccess(String result) {
            if(mLoadingDailog != null){
                mLoadingDailog.dismiss();
            }
            JSONObject address_obj = JSON.parseObject(result);
            
            // Status 1 means saved; the four listed statuses send the user through
            // LoginUtils.loginAgain; any other status shows the server's msg and keeps the form
            // open for another try.
            int status = address_obj.getIntValue("status");
            String msg = address_obj.getString("msg");
            if(status == 1){
                // When not opened from the order flow, RESULT_OK tells the caller that a save
                // happened before the screen closes.
                if(isOrderSumbit){
                    Intent intent = new Intent(mContext, OrderSubmitActivity.class);
                    startActivity(intent);
                }else{
                    setResult(RESULT_OK);
                }
                ((Activity)mContext).finish();
            }else if(status == 42170 || status == 42171 || status == 42172 || status == 42173){
                LoginUtils.loginAgain(AddressAddActivity.this, true);
            }else{
                ToastUtils.shortToast(mContext, msg);
            }
        }
        
        @Override
        public void onFailure(Throwable e) {
            // A network failure only closes the dialog; the form keeps its input and no message is
            // shown.
            if(mLoadingDailog != null){
                mLoadingDailog.dismiss();
            }
        }
        
    }
    
}
