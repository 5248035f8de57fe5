/*
 * Shows the current user's message list with pull-to-refresh and paged loading. Pages come from an
 * HTTP GET whose result GetMsgCallBack hands to mHandler as message 4. mHandler parses it and
 * showMessage merges the rows into mDatas, and on page 1 also replaces the MessageBean rows kept
 * in the local database. Without a network the list is filled from those stored rows instead.
 * mCurrentPage is shared state: load-more advances it before a request, and a failure or a
 * login-expired status rolls it back.
 */
package com.velvadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.App;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.activity.html5.MessageDetailH5Activity;
import com.velvadex.adapter.list.MessageListAdapter;
import com.velvadex.bean.MessageBean;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.LoginUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.Titlebar;
import com.velvadex.view.mylistview.MyListView;
import com.velvadex.view.mylistview.MyListViewFooter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class MessageActivity extends BaseActivity
implements AdapterView.OnItemClickListener,MyListView.MyListViewListener  {

	private Titlebar mTitleBar;
	private List<MessageBean> mDatas;
	private MessageListAdapter mAdapter;
	private MyListView mListView;
	private GetMsgCallBack mCallBack;
	private DbManager mDb;

	private RelativeLayout rl_no_message;
	
	/**
	 * 1-based number of the last requested page; onLoadMore increments it before sending the
	 * request.
	 */
	private int mCurrentPage = 1;
	private int mPageLimit = 10;
	
	private CustomDialog mLoadingDailog = null;	
	/**
	 * Total page count from the last non-empty response, with 0 stored as 1.
	 */
	private int mTotalPage = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_message);
		
		mHttp = new MyHttpUtils(this);
		mDatas = new ArrayList<MessageBean>();
		mAdapter = new MessageListAdapter(this, mDatas);
		mCallBack = new GetMsgCallBack();
		mDb = App.getInstance().getDbManager();
		
		initView();
		mCurrentPage = 1;
		// Online the first page is fetched; offline the rows saved by the last page-1 load are
		// shown.
		if(MyHttpUtils.isNetworkConnected(this)){
			getMessageFromServer(mCurrentPage, mPageLimit);
		}else{
			getMessageFromDB();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	private void initView(){
		mTitleBar = (Titlebar) findViewById(R.id.titlebar);
		mTitleBar.setTitle("消息列表");
		
		rl_no_message = (RelativeLayout) findViewById(R.id.rl_no_message);
		mListView = (MyListView) findViewById(R.id.listView);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setMyListViewListenerAndDownloadID(this, 0);
		mAdapter = new MessageListAdapter(this, mDatas);
		
		mListView.setDivider(null);
		mListView.setAdapter(mAdapter);
		
		changeFooterViewState(MyListViewFooter.STATE_READY);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int pos, long id) {
				
				//头部刷新view，my_listview改变所有item的position
				MessageBean bean = mDatas.get(pos-1);
				
				if(bean != null){					
					Intent intent = new Intent(mContext,MessageDetailH5Activity.class);
					// The detail screen receives only the message id and title, not the bean.
					intent.putExtra("pushId", bean.getId());

					intent.putExtra("title", bean.getTitle());
					

					
					startActivity(intent);
				}
			}
		});
	}
	
	private void getMessageFromServer(int page, int limit) {		
		// Example: page 2 with limit 10 sends the current user id with page=2 and pageSize=10;
		// every request shares mCallBack.
		String url = URLConstants.GET_MESSAGE_LIST +"?userId="+ UserInfo.getInstance().getUserId() +
				"&page="+page +"&pageSize="+limit;
		
		mHttp.doGet(url, mCallBack);

	}

	private void getMessageFromDB() {
		mDatas.clear();
		// The same pair of messages, 0 then 1, is sent to the list's cHandler after every load
		// outcome in this class.
		mListView.cHandler.sendEmptyMessage(0);
		mListView.cHandler.sendEmptyMessage(1);

		List<MessageBean> msgBean = new ArrayList<MessageBean>();
		// If the query throws, msgBean stays the empty list made above, so the no-message view is
		// shown.
		try {
			if(mDb != null)
				msgBean = mDb.findAll(MessageBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}

		if(msgBean != null)
			this.mDatas.addAll(msgBean);
		mAdapter.notifyDataSetChanged();

		if(mDatas.size() == 0) {
			rl_no_message.setVisibility(View.VISIBLE);
			
			mListView.cHandler.sendEmptyMessage(0);
			mListView.cHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Passes the whole bean and indexes mDatas by pos directly, without the header offset used by
	 * the listener set in initView.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		MessageBean bean = mDatas.get(pos);

		Intent intent = new Intent(mContext,MessageDetailH5Activity.class);
		intent.putExtra("bean", bean);
		startActivity(intent);
	}

	@Override
	public void onRefresh(int id) {
		// A refresh always restarts at page 1, which makes showMessage replace both the list and
		// the stored rows.
		mCurrentPage = 1;
		getMessageFromServer(mCurrentPage, mPageLimit);
	}

	@Override
	public void onLoadMore(int id) {
		// Offline, load-more cannot page, so it reloads every stored row and leaves mCurrentPage
		// unchanged.
		if(MyHttpUtils.isNetworkConnected(mContext))
			getMessageFromServer(++mCurrentPage, mPageLimit);
		else
			getMessageFromDB();
		
	}
	
	class GetMsgCallBack extends MyHttpCallback{
		@Override
		public void onStart() {
			//loading dialog
			mLoadingDailog = CustomDialog.createDialog(MessageActivity.this, true, "正在加载...");
			// A new dialog is created for each request and kept in mLoadingDailog so onSuccess or
			// onFailure can dismiss it.
			mLoadingDailog.show();
		}

		@Override
		public void onSuccess(String result) {
			if(mLoadingDailog != null)
				mLoadingDailog.dismiss();
			
			mListView.cHandler.sendEmptyMessage(0);
			mListView.cHandler.sendEmptyMessage(1);
			//显示
			Message msg = Message.obtain();
			msg.what = 4;
			msg.obj = result;
			// Parsing and list updates are done by mHandler under message 4, not in this callback.
			mHandler.sendMessage(msg);
		}

		@Override
		public void onFailure(Throwable e) {
			if(mLoadingDailog != null)
				mLoadingDailog.dismiss();	

			// Undoes the increment made by onLoadMore so the next pull asks for the same page
			// again; page 1 is never decremented.
			if(mCurrentPage > 1)
				mCurrentPage--;
			mListView.cHandler.sendEmptyMessage(0);
			mListView.cHandler.sendEmptyMessage(1);
		}		
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 4:
					try {
						// A result that is not a JSON object throws and is swallowed by the empty
						// catch below, leaving the list as it was.
						JSONObject object = JSON.parseObject((String)msg.obj);
						if(!StringUtils.isEmpty(object)){

							rl_no_message.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
							int status = object.getIntValue("status");
							
							// Without a data field the no-message view is shown whatever the
							// status.
							if(!StringUtils.isEmpty(object.getString("data"))){
								JSONObject dataObj = object.getJSONObject("data");
								switch (status) {
								case 1:		
									//1. json到list
									JSONArray listArrsy = dataObj.getJSONArray("list");
									// totalPage 0 is treated as 1, so a single page disables
									// pull-to-load and sets the footer to STATE_ZERO.
									if(!StringUtils.isJsonEmpty(dataObj.getString("list")) && !StringUtils.isEmpty(listArrsy)){
										showMessage(dataObj.getString("list"));
										// fresh
										int totalPage = dataObj.getIntValue("totalPage");
										if(totalPage == 0){
											mTotalPage = 1;
										}else{
											mTotalPage = totalPage;
										}
										// Example: totalPage 3 keeps load-more enabled and passes
										// -1 to the footer; totalPage 0 or 1 stops paging.
										if(mTotalPage == 1){
											mListView.setPullLoadEnable(false);											
											changeFooterViewState(MyListViewFooter.STATE_ZERO);
										}
										else{
											changeFooterViewState(-1);
											mListView.setPullLoadEnable(true);
										}
									}else{
										// Empty list: with at most one page the screen switches to
										// the no-message view; otherwise a later page came back
										// empty, so earlier rows stay and paging stops.
										int totalPage = dataObj.getIntValue("totalPage");
										if(totalPage == 0||totalPage == 1){							
									  		mDatas.clear();
									  		mAdapter.notifyDataSetChanged();
									  		mListView.setPullLoadEnable(false);											
											changeFooterViewState(-1);
											
											rl_no_message.setVisibility(View.VISIBLE);
											mListView.setVisibility(View.GONE);
										}else{
											mListView.setPullLoadEnable(false);
											changeFooterViewState(MyListViewFooter.STATE_ZERO);
										}
										
									}
									break;
								// Login-expired statuses roll the page counter back and start a
								// new login.
								case 42170:
								case 42171:
								case 42172:
								case 42173:
									//直接返回服务器消息，登录token失效
									mCurrentPage--;
									LoginUtils.loginAgain(MessageActivity.this, true);	
									
									break;
								default:
									break;
								}
							}else{
								rl_no_message.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
						
					}
					break;
				// Ends paging: pull-to-load is disabled and the footer is set to STATE_ZERO.
				case 999:
					mListView.cHandler.sendEmptyMessage(0);
					mListView.cHandler.sendEmptyMessage(1);
					mListView.setPullLoadEnable(false);											
					changeFooterViewState(MyListViewFooter.STATE_ZERO);
					break;
			}
		};
	};
	private void showMessage(String listStr) {
		// Page 1 replaces both mDatas and the stored MessageBean table, so the local store holds
		// only the newest first page; later pages are appended to mDatas but never saved.
		List<MessageBean> lists = JSON.parseArray(listStr, MessageBean.class) ;

		if(mCurrentPage == 1){
			mDatas.clear();
			
			try {
				if(mDb != null)
					mDb.delete(MessageBean.class);
			} catch (DbException e1) {
				e1.printStackTrace();
			}
			
			for (int i = 0; i < lists.size(); i++) {
				MessageBean bean = lists.get(i);
				//DB
				try {
					// A failed save is only logged; the bean is still added to the list.
					mDb.save(bean);
				} catch (DbException e) {
					e.printStackTrace();
				}
				mDatas.add(bean);
			}
		}else{
			for (int i = 0; i < lists.size(); i++) {
				MessageBean bean = lists.get(i);
				mDatas.add(bean);
			}
			
		}
		
		mAdapter.notifyDataSetChanged();
		
	
	}
	/**
	 * When the list has no footer, the state change is skipped.
	 */
	private void changeFooterViewState(int state){
		MyListViewFooter footerView = mListView.getMyListViewFooter();
		if(footerView != null)
			footerView.setState(state);
	}
	
}
