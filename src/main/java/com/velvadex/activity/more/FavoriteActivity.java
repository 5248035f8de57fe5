/*
 * Shows the signed-in user's favorited goods as a paged list with pull-to-refresh and load-more,
 * and lets the user open an item or remove it from favorites. Page requests go out through
 * getCollectionList. CollectionListCallBack hands each response to mHandler, which reads status,
 * totalPage and the list, then calls displayCollectionList to fill mDatas. mCurrentPage and
 * mTotalPage are shared by the refresh, load-more and response paths, and message 999 marks the
 * list as fully loaded. For removal, the chosen index is stored in mCurrentItem before the shared
 * delete dialog posts the request, and CancelFavoriteCallBack removes that index when the server
 * reports success.
 */
package com.velvadex.activity.more;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.activity.goods.GoodsDetailActivity;
import com.velvadex.adapter.list.CollectionListAdapter;
import com.velvadex.bean.GoodItem;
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

//我的收藏
public class FavoriteActivity extends BaseActivity implements View.OnClickListener,
		CollectionListAdapter.IOnGoodsListAdapterListener,
		MyListView.MyListViewListener {

	/**
	 * Shared by both request callbacks; each onStart that creates a dialog replaces this
	 * reference, so a later dismiss acts on whichever dialog was created last.
	 */
	private CustomDialog mLoadingDailog = null;

	private CollectionListAdapter mAdapter;
	private List<GoodItem> mDatas;
	private Titlebar mTitlebar;

	private MyListView mListView;
	private LinearLayout ll_no_collect;
	private Button btn_ganggang;

	/**
	 * Set only from a response with a non-empty list, with a reported 0 treated as 1; while it is
	 * still 0, onLoadMore sends 999 instead of requesting a page.
	 */
	private int mTotalPage = 0;// 总页数
	private int mPageSize = 10;// 一页显示的条目数
	/**
	 * One-based page index sent as currentPageNo; the value 1 makes a response replace the list
	 * instead of appending to it.
	 */
	private int mCurrentPage = 1;// 当前页

	private Dialog mDeleteDialog;
	/**
	 * Index into mDatas of the item picked for removal; it is read again when the removal response
	 * arrives, so it refers to whichever item was chosen last.
	 */
	private int mCurrentItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_favorite);
		mHttp = new MyHttpUtils(this);

		initView();

		// The first request is page 1 of size 10, so its callback shows the full-screen loading
		// dialog.
		getCollectionList(mPageSize, mCurrentPage);
	}

	private void initView() {

		mDatas = new ArrayList<GoodItem>();
		mAdapter = new CollectionListAdapter(mContext, mDatas);
		mAdapter.isDeleteVisiable = true;
		mAdapter.isPriceVisiable = false;
		// deleteGoods uses its argument directly as an mDatas index, while the list listeners
		// below subtract one from the list position.
		mAdapter.setListener(this);

		mTitlebar = (Titlebar) findViewById(R.id.titlebar);
		mTitlebar.setTitle("我的收藏");

		ll_no_collect = (LinearLayout) findViewById(R.id.ll_no_collect);
		btn_ganggang = (Button) findViewById(R.id.btn_ganggang);
		btn_ganggang.setOnClickListener(this);

		mListView = (MyListView) findViewById(R.id.listView);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		// The second argument is the id handed back to onRefresh and onLoadMore; this screen
		// ignores it.
		mListView.setMyListViewListenerAndDownloadID(this, 0);
		mListView.setDivider(null);
		mListView.setAdapter(mAdapter);
		changeFooterViewState(MyListViewFooter.STATE_READY);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
				Intent intent = new Intent(mContext,
						GoodsDetailActivity.class);
				// List positions run one ahead of mDatas indices, so position 1 opens
				// mDatas.get(0).
				intent.putExtra("goods_id", mDatas.get(pos - 1).getGoods_id());
				startActivity(intent);
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View v,
					final int pos, long arg3) {

				// Same one-position offset as item clicks; the dialog's handler reads this field
				// when pressed rather than pos, which lets the dialog be built once and reused.
				mCurrentItem = pos - 1;
				// Whichever of this listener or deleteGoods runs first creates the dialog, and
				// both then share it; the two handlers post the same request.
				if(null == mDeleteDialog){
					
					mDeleteDialog = DialogUtils.getDeleteDialog(mContext, "确定取消该商品的收藏?", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							String goodsId=mDatas.get(mCurrentItem).getGoods_id();
							
							RequestParams params=new RequestParams();
							params.addBodyParameter("userId", UserInfo.getInstance().getUserId());
							params.addBodyParameter("goodsId", goodsId);
							
							// CancelFavoriteCallBack handles the reply and removes mCurrentItem
							// from the list only when the status is 1.
							mHttp.doPost(URLConstants.GOOD_COLLECTION, params, new CancelFavoriteCallBack());
							
							mDeleteDialog.dismiss();
						}
					});
				}
				mDeleteDialog.show();

				return true;
			}
		});

	}

	private void getCollectionList(int pageSize, int pageNum) {

		// The query string is built by concatenation; for example, page 2 of size 10 gives
		// ...?userId=<id>&pageSize=10&currentPageNo=2.
		String url = URLConstants.GOOD_COLLECTION_LIST + "?userId="
				+ UserInfo.getInstance().getUserId() + "&pageSize=" + pageSize
				+ "&currentPageNo=" + pageNum;

		mHttp.doGet(url, new CollectionListCallBack());
	}

	@SuppressWarnings("deprecation")
	private void displayCollectionList(JSONArray listArray) {
		
		// Page 1 comes from the first load or a refresh, so existing rows are dropped before the
		// new page is added.
		if(mCurrentPage==1){
			mDatas.clear();
			mAdapter.notifyDataSetInvalidated();
		}

		for (int i = 0; i < listArray.size(); i++) {

			JSONObject jobj = listArray.getJSONObject(i);

			// 商品id
			String goodsId = jobj.getString("goodsId");
			// 商品图片
			String imageUrl = jobj.getString("goodsImages");
			// 商品标题
			String title = jobj.getString("title");

			// Only id, image and title are copied from each JSON entry into the row item.
			GoodItem goods = new GoodItem();
			goods.setGoods_id(goodsId);
			goods.setGoods_img(imageUrl);
			goods.setGoods_name(title);

			mDatas.add(goods);
		}

		// Page 1 reattaches the adapter to the rebuilt list; later pages only notify, so the
		// appended rows show after the existing ones.
		if (mCurrentPage == 1) {
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}

		// The handler sets mTotalPage from this response before this call.
		if (mCurrentPage == mTotalPage) {
			// Example: with totalPage 3, receiving page 3 closes load-more at once instead of
			// waiting for another pull.
			mHandler.sendEmptyMessage(999);
		}
	}
	
	@Override
	public void deleteGoods(int pos) {
		// Unlike the long-click path, pos is used unchanged as the mDatas index.
		mCurrentItem=pos;
		if(null == mDeleteDialog){
			
			mDeleteDialog = DialogUtils.getDeleteDialog(mContext, "确定取消该商品的收藏?", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					String goodsId=mDatas.get(mCurrentItem).getGoods_id();
					
					RequestParams params=new RequestParams();
					params.addBodyParameter("userId", UserInfo.getInstance().getUserId());
					params.addBodyParameter("goodsId", goodsId);
					
					mHttp.doPost(URLConstants.GOOD_COLLECTION, params, new CancelFavoriteCallBack());
					
					mDeleteDialog.dismiss();
				}
			});
		}
		mDeleteDialog.show();
	}
	
	@Override
	public void onRefresh(int downloadId) {
		// Resetting to 1 makes the next response replace the list, and load-more is re-enabled in
		// case an earlier last page turned it off.
		mCurrentPage = 1;
		mListView.setPullLoadEnable(true);
		getCollectionList(mPageSize, mCurrentPage);
	}

	@Override
	public void onLoadMore(int downloadId) {

		mListView.setPullLoadEnable(true);
		// Example: with mCurrentPage 2 and mTotalPage 3, page 3 is requested; at 3 of 3, no
		// request goes out and 999 closes the footer.
		if (mCurrentPage < mTotalPage) {
			// The page number is advanced before the request and is stepped back if the request
			// fails.
			getCollectionList(mPageSize, ++mCurrentPage);
		}

		else if (mCurrentPage >= mTotalPage) {

			mHandler.sendEmptyMessage(999);
		}
	}

	// 更改listview加载视图状态
	private void changeFooterViewState(int state) {
		// If the list has no footer view, the state change is skipped.
		MyListViewFooter footerView = mListView.getMyListViewFooter();

		if (footerView != null) {
			footerView.setState(state);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_ganggang:

			// Sends this action with the home tab id as vid, then closes this screen.
			Intent intent = new Intent(
					"com.qipeimall.activity.MainActivity.action.changeview"); //切换到首页tab的广播
			intent.putExtra("vid", R.id.tab_home);
			sendBroadcast(intent);
                    finish();

			break;

		default:
			break;
		}
	}

	/**
	 * Built without a looper argument, so it runs on the thread that created the activity;
	 * response parsing and all list and view changes below happen there, in arrival order.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Message 3 carries the raw list response string from
			// CollectionListCallBack.onSuccess.
			case 3:

				final String collectionResult = (String) msg.obj;
				JSONObject collectionJObj = JSON.parseObject(collectionResult);

				// 判断返回的数据是否为null
				boolean isEmpty = StringUtils.isEmpty(collectionJObj);

				// Any non-empty response first hides the empty view; it is shown again below only
				// when page 1 comes back with no rows.
				if (!isEmpty) {

					ll_no_collect.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);

					// 消息状态码
					int status = collectionJObj.getIntValue("status");

					if (status == 1) {

						// 数据
						String data_str = collectionJObj.getString("data");

						// 判断data里面的内容是否为null
						boolean isDataEmpty = StringUtils.isEmpty(data_str);

						// If the data field is empty or the literal {}, the list is left
						// untouched.
						if (!isDataEmpty && !"{}".equals(data_str)) {

							JSONObject data_jobj = JSONObject
									.parseObject(data_str);

							// 收藏列表
							JSONArray listArray = data_jobj
									.getJSONArray("list");
							
							//总页面数
							int totalPage = data_jobj.getIntValue("totalPage");

							boolean isListEmpty = StringUtils.isEmpty(listArray);

							if (!isListEmpty) {

								// Example: a response with rows but totalPage 0 is treated as a
								// single page, so load-more is turned off.
								if(totalPage==0){
									mTotalPage=1;
								}else{
									mTotalPage=totalPage;
								}
								
								//页面为1 ，不能加载更多
								if(mTotalPage==1){
									
									mListView.setPullLoadEnable(false);
									// STATE_ZERO is the one used wherever no more pages can be
									// loaded.
									changeFooterViewState(MyListViewFooter.STATE_ZERO);
								}else{
									
									// -1 is not a named footer state; it is the same value onStart
									// uses for page 1.
									changeFooterViewState(-1);
									mListView.setPullLoadEnable(true);
								}
								displayCollectionList(listArray);
								
								
								
							} else {

								// An empty page 1 means there are no favorites at all, so the list
								// is cleared and the empty view shown; an empty later page only
								// ends loading.
								if (mCurrentPage == 1) {

									mDatas.clear();
									mAdapter.notifyDataSetChanged();
									
									mListView.setPullLoadEnable(false);
									changeFooterViewState(-1);
                                          
									ll_no_collect.setVisibility(View.VISIBLE);
									mListView.setVisibility(View.GONE);
								} else {

									mListView.setPullLoadEnable(false);
									changeFooterViewState(MyListViewFooter.STATE_ZERO);
								}
							}
						}

					} else if (status == 42170 || status == 42172
							|| status == 42171 || status == 42173) {

						// These four status codes are answered the same way by the removal
						// callback: the user is sent to log in again.
						LoginUtils.loginAgain(FavoriteActivity.this, true);
					}
				}

				break;

			case 999:

				// The same pair of messages to the list's handler that is sent when a list request
				// finishes.
				mListView.cHandler.sendEmptyMessage(0);
				mListView.cHandler.sendEmptyMessage(1);
				mListView.setPullLoadEnable(false);
				changeFooterViewState(MyListViewFooter.STATE_ZERO);
				break;
			default:
				break;
			}
			
		}
	};
	/**
	 * Handles the removal POST; the loading dialog is dismissed before any parsing, on both
	 * success and failure.
	 */
	class CancelFavoriteCallBack extends MyHttpCallback{
		
		public void onStart() {
			mLoadingDailog = CustomDialog.createDialog(FavoriteActivity.this,
					true, "正在取消收藏");
			mLoadingDailog.show();
		};
		
		@Override
		public void onFailure(Throwable arg0) {
			
			if(null!=mLoadingDailog){
				
				mLoadingDailog.dismiss();
			}
		}

		@Override
		public void onSuccess(String result) {
			
			if(null!=mLoadingDailog){
				
				mLoadingDailog.dismiss();
			}
			
			JSONObject resultObj=JSON.parseObject(result);
			
			String msgStr=resultObj.getString("msg");
			int status=resultObj.getIntValue("status");
			
			if(status==1){
				
				// Removes by the stored index, so mDatas must not change between the dialog tap
				// and this response.
				mDatas.remove(mCurrentItem);
				mAdapter.notifyDataSetChanged();
				
				// Removing the last row shows the empty view without fetching again.
				if(mDatas.size()==0){
					ll_no_collect.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				
			}else if(status == 42173 || status == 42170 || status == 42172
				|| status == 42171){
				LoginUtils.loginAgain(FavoriteActivity.this, true);
			}
			else {
				
				ToastUtils.shortToast(FavoriteActivity.this, msgStr);
			}
		}
		
	}
	
	class CollectionListCallBack extends MyHttpCallback {

		@Override
		public void onStart() {

			// Only page 1 shows the blocking dialog; later pages only set the footer to
			// STATE_READY.
			if (mCurrentPage == 1) {

				mLoadingDailog = CustomDialog.createDialog(FavoriteActivity.this, true, "正在加载...");
				mLoadingDailog.show();
				changeFooterViewState(-1);
			} else {
				changeFooterViewState(MyListViewFooter.STATE_READY);
			}
		}

		@Override
		public void onSuccess(String result) {
			// These messages are sent before the hand-off, so they go out even if parsing in
			// mHandler stops early.
			mListView.cHandler.sendEmptyMessage(0);
			mListView.cHandler.sendEmptyMessage(1);

			if (mLoadingDailog != null) {

				mLoadingDailog.dismiss();
			}

			// Parsing is passed to mHandler as message 3 rather than done inside this callback.
			Message msg = Message.obtain();
			msg.what = 3;
			msg.obj = result;
			mHandler.sendMessage(msg);

		}

		@Override
		public void onFailure(Throwable arg0) {

			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}

			// Undoes the increment from onLoadMore; page 1 is never decremented.
			if (mCurrentPage > 1) {
				mCurrentPage--;
			}
			
			mListView.cHandler.sendEmptyMessage(0);
			mListView.cHandler.sendEmptyMessage(1);
		}
	}

}
