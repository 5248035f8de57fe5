/*
 * Shows the signed-in user's shipping addresses and lets them add, edit, delete or mark one as
 * default, each change going through an HTTP request whose callback updates the screen. The list
 * is fetched with a GET keyed by the user id, and the whole of mDatas is replaced from the
 * response. Taps on the adapter's row buttons record the row in mCurrentPos, and the matching
 * callback reads it back when the response arrives. When started with the isSelectAddress extra,
 * tapping a row returns that address to the caller instead.
 */
package com.velvadex.activity.address;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.adapter.list.AddressListAdapter;
import com.velvadex.bean.AddressBean;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.DialogUtils;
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

import org.xutils.http.RequestParams;

/**
 * 收货地址管理
 */
public class AddressManagerActivity extends BaseActivity implements AddressListAdapter.IAddressListener,
        MyListView.MyListViewListener {

    /** 标题栏 */
    private Titlebar mTitlebar;

    /** 列表 */
    private MyListView mListView = null;

    /** 收货地址列表适配器 */
    private AddressListAdapter mAdapter = null;

    /** 列表数据 */
    private List<AddressBean> mDatas = null;

    /** 添加地址请求编码 */
    private final int REQUEST_ADD_ADDR = 1;
    /** 编辑地址请求编码 */
    private final int REQUEST_EDIT_ADDR = 2;
    /** 登录请求编码 */
    private final int REQUEST_ADDRESS_LOGIN = 3;

    /** 添加收货地址 */
    private Button mBtnAddAddr = null;

    /** 设置默认地址回调，可重复使用 */
    private DefaultAddressCallBack mDefAddrCallBack = null;
    /** 删除地址回调，可重复使用 */
    private DeleteAddressCallBack mDelAddrCallBack = null;

    /** 删除提示弹出框 */
    private Dialog mDelAlertDialog = null;

    /** 当前选中的地址 */
    private int mCurrentPos = 0;

    /** 地址为空布局 */
    private RelativeLayout rlAddressNull = null;

    /** 加载弹出框 */
    private CustomDialog mLoadingDailog = null;

    /** 是否开启选择地址模式 */
    private boolean isSelectAddress = false;

    // 地址列表回调，成功时更新列表
    class GetAddrDataCallBack extends MyHttpCallback {
        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(AddressManagerActivity.this, true, "正在加载...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
            // 通知列表结束加载和刷新状态
            mListView.cHandler.sendEmptyMessage(0);
            mListView.cHandler.sendEmptyMessage(1);

            // The response is a JSON object with msg, status and data, and status picks the branch
            // below.
            JSONObject jsonObj = JSON.parseObject(result);
            String msgTip = jsonObj.getString("msg");
            int status = jsonObj.getIntValue("status");
            switch (status) {
                // 获取成功
                case 1:
                    String data_str = jsonObj.getString("data");
                    // An empty data string shows the empty layout but leaves mDatas and the
                    // adapter as they were.
                    if (!StringUtils.isEmpty(data_str)) {
                        List<AddressBean> list = JSON.parseArray(data_str, AddressBean.class);
                        // Visibility depends on whether the parsed list has entries, but the list
                        // is still copied into mDatas either way, so an empty array clears the old
                        // rows.
                        if (!StringUtils.isEmpty(list)) {
                            rlAddressNull.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        } else {
                            rlAddressNull.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                        // mDatas is the same list the adapter was built with, so it is cleared and
                        // refilled rather than replaced before the adapter is notified.
                        mDatas.clear();
                        mDatas.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        rlAddressNull.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                    break;
                // 登录失效，需要重新登录
                case 42170:
                // Statuses 42170 to 42173 all send the user to log in again.
                case 42171:
                case 42172:
                case 42173:
                    LoginUtils.loginAgain(AddressManagerActivity.this, true);
                    break;
                default:
                    ToastUtils.shortToast(mContext, msgTip);
                    break;
            }
        }

        @Override
        public void onFailure(Throwable e) {
            // On failure the list's loading and refresh states are ended as on success, so the
            // pull-to-refresh header does not stay spinning.
            mListView.cHandler.sendEmptyMessage(0);
            mListView.cHandler.sendEmptyMessage(1);
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
        }
    }

    // 设置默认收货地址回调
    class DefaultAddressCallBack extends MyHttpCallback {
        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(AddressManagerActivity.this, true, "正在设置...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
            int status = JSON.parseObject(result).getIntValue("status");
            switch (status) {
                case 1:// 设置成功
                    // Only the row at mCurrentPos may end up with "1" and every other row is set
                    // to "0". With three rows and mCurrentPos 2, rows 0 and 1 become "0" and row 2
                    // becomes "1".
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (i == mCurrentPos) {
                            // A row that is already "1" is left alone rather than set again.
                            if ("0".equals(mDatas.get(i).getIsDefault())) {
                                mDatas.get(i).setIsDefault("1");
                            }
                        } else {
                            mDatas.get(i).setIsDefault("0");
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    ToastUtils.shortToast(mContext, "设置成功");
                    break;
                case 42170:
                case 42171:
                case 42172:
                case 42173:
                    LoginUtils.loginAgain(AddressManagerActivity.this, true);
                    break;
                default:
                    ToastUtils.shortToast(mContext, "设置失败");
                    break;
            }
        }

        @Override
        public void onFailure(Throwable e) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
        }
    }

    // 删除地址回调
    class DeleteAddressCallBack extends MyHttpCallback {
        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(AddressManagerActivity.this, true, "正在删除...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
            // Unlike the other callbacks, status is read as a string and compared with "1".
            if (JSON.parseObject(result).getString("status").equals("1")) {
                // The row removed is the index stored in mCurrentPos when the delete was
                // confirmed, so that field must still point at the same row when the response
                // arrives.
                mDatas.remove(mCurrentPos);
                mAdapter.notifyDataSetChanged();
                // After the last address is removed, the list is swapped for the empty layout.
                if (StringUtils.isEmpty(mDatas)) {
                    rlAddressNull.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
                ToastUtils.shortToast(mContext, "删除成功");
            } else {
                ToastUtils.shortToast(mContext, "删除失败");
            }
        }

        @Override
        public void onFailure(Throwable ex) {
            super.onFailure(ex);
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_addr_manager);
        // initData must run first, because it creates mHttp, mDatas and the adapter that initView
        // attaches and getAddressList uses.
        initData();
        initView();
        getAddressList();
        // This flag is read only by the row click listener, so it can be set after the first load
        // has started.
        isSelectAddress = getIntent().getBooleanExtra("isSelectAddress", false);
    }

    private void getAddressList() {
        // The user id is appended directly to the list URL, so an empty id still sends a request.
        mHttp.doGet(URLConstants.ADDRESS_LIST + UserInfo.getInstance().getUserId(), new GetAddrDataCallBack());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the most recently created loading dialog is held, so only that one is dismissed
        // here.
        if (mLoadingDailog != null) {
            mLoadingDailog.dismiss();
        }
    }

    private void initData() {
        mHttp = new MyHttpUtils(this);
        mDatas = new ArrayList<AddressBean>();
        mAdapter = new AddressListAdapter(mContext, mDatas);
        mAdapter.setListener(this);

        // Both callbacks are created once and reused for every set-default and delete request.
        mDefAddrCallBack = new DefaultAddressCallBack();
        mDelAddrCallBack = new DeleteAddressCallBack();
    }

    private void initView() {
        rlAddressNull = (RelativeLayout) findViewById(R.id.rl_address_null);
        mTitlebar = (Titlebar) findViewById(R.id.titlebar);
        mTitlebar.setTitle("地址管理");

        mListView = (MyListView) findViewById(R.id.listview);
        // Pull-up loading is switched off and only pull-down refresh is allowed, so onLoadMore is
        // never needed.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        changeFooterViewState(-1);
        mListView.setMyListViewListenerAndDownloadID(this, 0);

        // 添加地址
        mBtnAddAddr = (Button) findViewById(R.id.btn_add_addr);
        // A new address is reported back through onActivityResult with REQUEST_ADD_ADDR, which
        // reloads the list.
        mBtnAddAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddressAddActivity.class);
                startActivityForResult(intent, REQUEST_ADD_ADDR);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isSelectAddress) {
                    // The click position is one higher than the data index, so position 1 maps to
                    // mDatas index 0.
                    AddressBean addressBean = mDatas.get(position - 1);
                    // The launching Intent is reused as the result, so any extras the caller
                    // passed in come back with the chosen address.
                    Intent intent = getIntent();
                    intent.putExtra("addressId", addressBean.getAddressId());
                    intent.putExtra("addressName", addressBean.getRecipient());
                    intent.putExtra("addressPhone", addressBean.getRecipientMobile());
                    intent.putExtra("addressArea", addressBean.getPcdName());
                    intent.putExtra("addressDetail", addressBean.getAddress());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onSetDefaultAddress(int pos) { // 设置默认地址
        // The row is remembered so DefaultAddressCallBack can mark it as default once the server
        // agrees.
        mCurrentPos = pos;
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserInfo.getInstance().getUserId());
        params.addBodyParameter("addressId", mDatas.get(pos).getAddressId());
        mHttp.doPost(URLConstants.ADDRESS_DEFAULT, params, mDefAddrCallBack);
    }

    @Override
    public void onEditAddress(int pos) { // 编辑地址
        Intent intent = new Intent(mContext, AddressAddActivity.class);
        // The row's bean and the isEdit flag are passed so AddressAddActivity edits this address
        // instead of creating a new one.
        intent.putExtra("bean", mDatas.get(pos));
        intent.putExtra("isEdit", true);
        startActivityForResult(intent, REQUEST_EDIT_ADDR);
    }

    @Override
    public void onDeleteAddress(int pos) { // 删除地址
        mCurrentPos = pos;
        // The confirmation dialog is built once and then reused for every delete.
        if (mDelAlertDialog == null) {
            mDelAlertDialog = DialogUtils.getDeleteDialog(mContext, "确定删除该地址?", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("userId", UserInfo.getInstance().getUserId());
                    // The click reads mCurrentPos when the button is pressed, not the pos that
                    // built the dialog, so the reused dialog always deletes the row most recently
                    // chosen.
                    params.addBodyParameter("addressId", mDatas.get(mCurrentPos).getAddressId());
                    mDelAlertDialog.dismiss();
                    mHttp.doPost(URLConstants.ADDRESS_DELETE, params, mDelAddrCallBack);
                }
            });
        }
        mDelAlertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return reloads the list, and all three request codes lead to the same
        // full reload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADD_ADDR:
                case REQUEST_EDIT_ADDR:
                case REQUEST_ADDRESS_LOGIN:
                    getAddressList();
                    break;
            }
        }
    }

    @Override
    public void onRefresh(int id) {// 刷新监听
        // Refresh resets the footer in the same way initView does and then fetches the whole list
        // again.
        changeFooterViewState(-1);
        getAddressList();
    }

    @Override
    public void onLoadMore(int id) {// 加载更多监听

    }

    /**
     * The footer may be absent, in which case the call does nothing.
     */
    private void changeFooterViewState(int state) {
        MyListViewFooter footerView = mListView.getMyListViewFooter();
        if (footerView != null) {
            footerView.setState(state);
        }
    }
}
