/*
 * Shows a paged, pull-to-refresh list of news items of info type 1, fetched over HTTP, and opens a
 * tapped item in NewsDetailActivity. onCreate builds the HTTP helper, the backing list and its
 * adapter. onCreateView wires up the list view and requests page 1 through getNewsInfoList. That
 * request's callback shows a loading dialog and hands the JSON reply to parseNewsList, which fills
 * mDataList and advances mCurrentPage. onRefresh restarts at page 1, onLoadMore fetches the next
 * page, and mHandler's 999 message shuts off loading once the last page is reached.
 */
package com.velvadex.fragment.news;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.news.NewsDetailActivity;
import com.velvadex.adapter.list.NewsInfoListAdapter;
import com.velvadex.bean.NewsInfoBean;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.mylistview.MyListView;
import com.velvadex.view.mylistview.MyListViewFooter;

import java.util.ArrayList;
import java.util.List;

public class NewsInfoFragment extends Fragment implements MyListView.MyListViewListener{

	private MyListView mNewsInfoList;
	private NewsInfoListAdapter mAdapter;
	private RelativeLayout mRlNewsEmpty;

	protected MyHttpUtils mHttp;
	private List<NewsInfoBean> mDataList;
	// load dialog
	private CustomDialog mLoadingDailog;
	
	/***********handle message tag************/
	public final int MSG_UPDATE_NEWS = 1;
	/**
	 * Number of items asked for per request; sent as pageSize in every query.
	 */
	private final int PAGE_SIZE = 10;
	/**
	 * Next page to request, starting at 1. parseNewsList raises it only after a status-1 reply
	 * that carries data, so a failed reply leaves the same page to be requested again.
	 */
	private int mCurrentPage;
	/**
	 * Page total taken from the last reply's totalPage; it stays 0 until a reply with data
	 * arrives.
	 */
	private int mPageCount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before onCreateView, which hands mAdapter to the list view.
		initData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_news_info, container, false);
		
		mNewsInfoList = (MyListView) view.findViewById(R.id.new_info_list);
		mRlNewsEmpty = (RelativeLayout) view.findViewById(R.id.rl_news_null);
		mNewsInfoList.setDivider(new ColorDrawable(getResources().getColor(R.color.default_bg)));
		mNewsInfoList.setDividerHeight(BaseUtils.dp2px(getActivity(), 16f));	

		mNewsInfoList.setPullLoadEnable(true);
		mNewsInfoList.setPullRefreshEnable(true);
		mNewsInfoList.setMyListViewListenerAndDownloadID(this, 0);
		mNewsInfoList.setAdapter(mAdapter);
		mNewsInfoList.setDivider(null);
		changeFooterViewState(-1);
		
		// Starting at page 1 makes parseNewsList clear mDataList before adding the reply's items.
		mCurrentPage = 1;
		getNewsInfoList(mCurrentPage);
		
		mNewsInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions are one ahead of mDataList indexes. Position 0 and positions past
				// the list's size do nothing. Example: with 10 items loaded, positions 1 to 10
				// open items 0 to 9.
				if(!StringUtils.isEmpty(mDataList)
						&& position > 0
						&& position <= mDataList.size()) {
					NewsInfoBean newsInfoBean = mDataList.get(position - 1);
					if(newsInfoBean != null) {
						Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
						intent.putExtra("newsId", StringUtils.isEmptyInit(newsInfoBean.getId()));
						intent.putExtra("createdAt", StringUtils.isEmptyInit(newsInfoBean.getCreatedAt()));
						// The detail screen gets newsType 1, the same value this fragment sends as
						// infoType.
						intent.putExtra("newsType", 1);
						startActivity(intent);
					}
				}
			}
		});
		
		return view;
	}
	
	private void initData() {
		mHttp = new MyHttpUtils(getActivity());
		mDataList = new ArrayList<NewsInfoBean>();
		mAdapter = new NewsInfoListAdapter(getActivity(), mDataList);
	}
	
	private void getNewsInfoList(int currentPage) {		
		String url = URLConstants.NEWS_INFO_LIST;
		// A logged-out user is sent as userId "0".
		String userId = "0";
		if(UserInfo.getInstance().isLogin()) { 
			userId = UserInfo.getInstance().getUserId();
		}
		// Example: user "42" asking for page 2 appends userId=42&infoType=1&page=2&pageSize=10 to
		// the base URL.
		url += "userId=" + userId + "&infoType=1&page=" + currentPage + "&pageSize=" + PAGE_SIZE;
		mHttp.doGet(url, new GetNewsInfoListCallBack());
	}
	
	/**
	 * A new callback is made for each request. It creates and shows the dialog in onStart and
	 * dismisses it on both success and failure.
	 */
	class GetNewsInfoListCallBack extends MyHttpCallback {

		@Override
		public void onStart() {
			mLoadingDailog = CustomDialog.createDialog(getActivity(), true, "正在加载...");
			mLoadingDailog.show();
		}
		
		@Override
		public void onSuccess(String result) {
			if(mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			// Messages 0 and 1 go to the list view's handler on both paths, before any parsing.
			mNewsInfoList.cHandler.sendEmptyMessage(0);
			mNewsInfoList.cHandler.sendEmptyMessage(1);
			parseNewsList(result);
		}

		@Override
		public void onFailure(Throwable e) {
			if(mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			mNewsInfoList.cHandler.sendEmptyMessage(0);
			mNewsInfoList.cHandler.sendEmptyMessage(1);
		}
	}
	
	private void parseNewsList(String result) {
		// Only status 1 changes anything. Any other status leaves the list, the views and
		// mCurrentPage as they were.
		JSONObject parseObject = JSON.parseObject(result);
		int status = parseObject.getIntValue("status");
		if(status == 1) {
			// A page-1 reply, from the first load or a refresh, replaces the rows instead of
			// appending.
			if(mCurrentPage == 1) {
				mDataList.clear();
			}
			String data = parseObject.getString("data");
			// With no data, the empty layout replaces the list and mCurrentPage does not move.
			if(StringUtils.isEmpty(data)) { // if data is empty
				mNewsInfoList.setVisibility(View.GONE);
				mRlNewsEmpty.setVisibility(View.VISIBLE);
			}else{ // news list is not empty
				mRlNewsEmpty.setVisibility(View.GONE);
				mNewsInfoList.setVisibility(View.VISIBLE);
				JSONObject dataObj = JSON.parseObject(data);
				mPageCount = dataObj.getIntValue("totalPage");
				String listDataStr = dataObj.getString("listdata");
				// An empty listdata on a later page keeps the rows already loaded; only page 1
				// switches to the empty layout.
				if(!StringUtils.isJsonEmpty(listDataStr)){
					List<NewsInfoBean> tempList = JSON.parseArray(listDataStr, NewsInfoBean.class);
					if(!StringUtils.isEmpty(tempList)) {
						mDataList.addAll(tempList);
					}
				}else{
					if(mCurrentPage == 1) { // first page with an empty list
						mNewsInfoList.setVisibility(View.GONE);
						mRlNewsEmpty.setVisibility(View.VISIBLE);
					}
				}
				mAdapter.notifyDataSetChanged();
				// This is checked before the increment. With totalPage 3, the reply to page 3
				// sends 999 and leaves mCurrentPage at 4. A later onLoadMore then finds 4 > 3 and
				// sends 999 again without making a request.
				if(mCurrentPage == mPageCount) {
					mHandler.sendEmptyMessage(999);
				}
				mCurrentPage++;
			}
		}
	}
	
	/**
	 * change footerView state, -1: hidden
	 * @param i footer state
	 */
	private void changeFooterViewState(int i){
		MyListViewFooter footer = mNewsInfoList.getMyListViewFooter();
		if(footer!=null){
			footer.setState(i);
		}
	}

	@Override
	public void onRefresh(int id) {
		mCurrentPage = 1;
		// This re-enables load-more, which the 999 message turns off at the last page.
		mNewsInfoList.setPullLoadEnable(true);
		getNewsInfoList(mCurrentPage);
	}

	@Override
	public void onLoadMore(int id) {
		mNewsInfoList.setPullLoadEnable(true);
		// A request is made only while mCurrentPage has not passed the known page total. Before
		// any data has arrived, mPageCount is 0, so load-more just sends 999.
		if(mCurrentPage <= mPageCount) {
			getNewsInfoList(mCurrentPage);
		}else {
			mHandler.sendEmptyMessage(999);
		}
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == MSG_UPDATE_NEWS) {					
				getNewsInfoList(mCurrentPage);
			}else if (msg.what == 999){
				mNewsInfoList.cHandler.sendEmptyMessage(0);
				mNewsInfoList.cHandler.sendEmptyMessage(1);
				
				mNewsInfoList.setPullLoadEnable(false);
				changeFooterViewState(MyListViewFooter.STATE_ZERO);
			}
		};
	};
}
