/*
 * Feedback screen where the user submits a title and message, or contacts support by QQ or phone
 * using details fetched from the server. onCreate prepares the QQ conversation helper and an empty
 * QQ list bound to an adapter, then requests the support details. GetNumberAndPhoneCallBack fills
 * mPhoneNumber and mQQList. Button taps go through onClick to the feedback POST, the QQ picker
 * dialog or the phone dialog, and the QQ picker passes the chosen number to doQQServer.
 */
package com.velvadex.activity.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.adapter.list.QQServiceAdapter;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.DialogUtils;
import com.velvadex.utils.LoginUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.Titlebar;
import com.tencent.connect.auth.QQAuth;
import com.tencent.wpa.WPA;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

//意见反馈
public class LeaveMessageActivity extends BaseActivity implements View.OnClickListener {

	private CustomDialog mLoadingDailog = null;
    private WPA mWPA;
	private Button btn_submit, btn_service, btn_phone;
	private Titlebar mTitleBar;
	private EditText et_msg_title, et_message;
	private AlertDialog mPhoneDialog;

	/**
	 * Stays null until a support-details response with status 1 arrives; the phone button passes
	 * whatever value it holds at the moment of the tap.
	 */
	private String mPhoneNumber;

	/**
	 * Each successful support-details response appends to this list, and nothing clears it; the QQ
	 * picker adapter reads it.
	 */
	private List<String> mQQList;
	private QQServiceAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_leave_message);
		mHttp=new MyHttpUtils(this);
		mQQList=new ArrayList<String>();
		mAdapter=new QQServiceAdapter(mContext,mQQList);
		QQAuth mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", this);
		// The helper is built from the QQ auth token, and doQQServer uses it to open a chat.
		mWPA=new WPA(this,mQQAuth.getQQToken());
		initView();
		//获取qq客服和电话号码
		getQQNumberAndPhone();
	}

	private void initView() {

		mTitleBar = (Titlebar) findViewById(R.id.titlebar);
		mTitleBar.setTitle("意见反馈");

		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_service = (Button) findViewById(R.id.btn_service);
		btn_phone = (Button) findViewById(R.id.btn_phone);
		et_msg_title = (EditText) findViewById(R.id.et_msg_title);
		et_message = (EditText) findViewById(R.id.et_message);

		btn_submit.setOnClickListener(this);
		btn_service.setOnClickListener(this);
		btn_phone.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.btn_submit:
			
			postMessage();
			break;
		case R.id.btn_service:
			
			showQQDialog();
			break;
		case R.id.btn_phone:
			
			DialogUtils.showPhoneDialog(this, mPhoneNumber);
			break;

		default:

			break;
		}
	}
	//提交留言
	private void postMessage(){
		
		// Both fields are trimmed first, so input of only spaces counts as empty; the title is
		// checked before the message, and only one toast is shown.
		String msgTitle = et_msg_title.getText().toString().trim();

		if (msgTitle.equals("")) {

			ToastUtils.shortToast(mContext,"标题不能为空");
		} else {

			String msgContent = et_message.getText().toString().trim();

			if (msgContent.equals("")) {

				ToastUtils.shortToast(mContext,"留言信息不能为空");
			} else {

				// The body carries userId, title and content; LeaveMessageCallBack clears both
				// fields once the server returns status 1.
				RequestParams params=new RequestParams();
				params.addBodyParameter("userId", UserInfo.getInstance().getUserId());
				params.addBodyParameter("title", msgTitle);
				params.addBodyParameter("content", msgContent);
				
				mHttp.doPost(URLConstants.FEED_BACK, params, new LeaveMessageCallBack());
			}
		}
	}
	//获取qq客服 和 电话
	private void getQQNumberAndPhone(){
		
		String url=URLConstants.SERVICE;
		
		mHttp.doGet(url, new GetNumberAndPhoneCallBack());
	}
	public void doQQServer(String mQQNumber) {

		// Any non-zero return from startWPAConversation is treated as an error and reported with a
		// toast.
		int ret = mWPA.startWPAConversation(mQQNumber,"你好，我正在看这个商品~\n");
		if (ret != 0) {
			ToastUtils.shortToast(mContext,"出错了");
		}
	}

	private void showQQDialog() {
		// A new dialog is built on every tap, but all of them share the same adapter and list.
		final Dialog dialog = new Dialog(this, R.style.custom_dlg);
		dialog.setContentView(R.layout.dlg_qq_service);
		dialog.show();
		TextView tv_service_cancel = (TextView) dialog.findViewById(R.id.tv_servce_cancel);
		ListView lv_qq_service = (ListView) dialog.findViewById(R.id.lv_qq_service);
		// If no numbers have loaded yet, the list gets no adapter and shows nothing.
		if (!BaseUtils.isEmpty(mQQList)) {
			lv_qq_service.setAdapter(mAdapter);
		}

		lv_qq_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
				TextView tv_qq_number = (TextView) v.findViewById(R.id.tv_qq_item);
				String number = tv_qq_number.getText().toString().trim();
				// Example: the text "QQ:12345" yields "12345"; text with no colon, or with a colon
				// at index 0, is used unchanged.
				int startIndex = number.indexOf(":");
				if (startIndex > 0) {
					String strQQNumber = number.substring(startIndex + 1);
					dialog.dismiss();
					doQQServer(strQQNumber);
				} else {
					dialog.dismiss();
					doQQServer(number);
				}

			}
		});

		tv_service_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// With cancelling disabled, the dialog closes only through the cancel text or by picking a
		// number.
		dialog.setCancelable(false);
	}

	class LeaveMessageCallBack  extends MyHttpCallback {
		
		@Override
		public void onStart() {

			// Each submit shows a new loading dialog, which is dismissed in both onFailure and
			// onSuccess.
			mLoadingDailog = CustomDialog.createDialog(mContext, true, "正在提交...");
			mLoadingDailog.show();
		}

		@Override
		public void onFailure(Throwable arg0) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
		}

		@Override
		public void onSuccess(String result) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			JSONObject jsonObject = JSON.parseObject(result);
			int status = jsonObject.getIntValue("status");

			if (status == 1) {

				ToastUtils.shortToast(mContext, "提交留言成功");
				et_message.setText("");
				et_msg_title.setText("");
			} else if (status == 42170 || status == 42171 || status == 42172
						|| status == 42173) {

				LoginUtils.loginAgain(LeaveMessageActivity.this, true);
			} else {

				ToastUtils.shortToast(mContext, "提交留言失败，请重试");
			}
		}
	}


	/**
	 * There is no onStart here, so the details load without a loading dialog; with no onFailure
	 * here either, a failed request leaves mPhoneNumber and mQQList as they were.
	 */
	class GetNumberAndPhoneCallBack extends MyHttpCallback{

		@Override
		public void onSuccess(String result) {
			
			JSONObject numberObject=JSON.parseObject(result);
			
			int status=numberObject.getIntValue("status");
			if(status == 1){
				
				String dataStr=numberObject.getString("data");
				
				// If data is empty, both the phone and the list stay unchanged; a missing qq array
				// still lets the phone number be set.
				if(!StringUtils.isEmpty(dataStr)){
					
					JSONObject dataObj=JSON.parseObject(dataStr);
					
					mPhoneNumber=dataObj.getString("phone");
					
					JSONArray qqArray=dataObj.getJSONArray("qq");
					
					if(!StringUtils.isEmpty(qqArray)){
						
						for(int i=0;i<qqArray.size();i++){
							mQQList.add(qqArray.getString(i));
						}
					}
					// Notifying here lets an open QQ dialog show the new numbers, provided its
					// list already had the adapter set.
					mAdapter.notifyDataSetChanged();
				}                 
				
			}else if (status == 42170 || status == 42171 || status == 42172
					|| status == 42173) {

				LoginUtils.loginAgain(LeaveMessageActivity.this, true);
			}
		}
		
		
	}
}
