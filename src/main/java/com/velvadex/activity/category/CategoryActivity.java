/*
 * Loads the category tree from GET_CATEGORY_URL, adding the user id when logged in, and lists the
 * top-level categories. Tapping a category that has children shows a right-side popup grid of
 * those children, headed by an "all" entry. Tapping one without children goes straight to
 * GoodsListActivity. onItemClick writes cate_id, cate_name, mChildList and mChildAdapter before
 * the popup is built or refreshed, and the popup's constructor and grid clicks read them. The
 * popup's constructor in turn sets gridView and tv_cate_name, which a later tap uses to change the
 * popup's content in place.
 */
package com.velvadex.activity.category;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.activity.goods.GoodsListActivity;
import com.velvadex.adapter.grid.CategoryChildAdapter;
import com.velvadex.adapter.list.CategoryAdapter;
import com.velvadex.bean.CategoryBean;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.LoginUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.Utils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CategoryChildGridView;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.Titlebar;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private Titlebar mTitlebar;
	private ListView mListView;
	private CategoryAdapter mAdapter;
	private List<CategoryBean> mDatas;
	/**
	 * Children of the last tapped category, with a synthetic "all" entry at index 0; grid
	 * positions index this list directly.
	 */
	private List<CategoryBean> mChildList;
	private RelativeLayout rl_list_empty;
	

	private CustomDialog mLoadingDailog = null;
	/**
	 * Cleared by the first response of any status; a failure replaces the list with the empty view
	 * only while this is still true.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Id and title of the last tapped top-level category; the popup title and its index-0 entry
	 * use them.
	 */
	private String cate_id = "";
    private String cate_name = "";
    
	private SelectPopWindow selectPopWindow;//弹窗
	/**
	 * Lets a second tap on the same row close an open popup instead of rebuilding it.
	 */
	private int mCurrentClickItemPosition = -1;//当前点击item
	private CategoryChildAdapter mChildAdapter;
	/**
	 * Assigned by the SelectPopWindow constructor; while a popup is showing, a tap on another row
	 * gives this grid a new adapter.
	 */
	private CategoryChildGridView gridView;
	
	private LinearLayout ll_cate_layout;
	private TextView tv_cate_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_category);

		mHttp = new MyHttpUtils(this);
		mDatas = new ArrayList<CategoryBean>();

		initView();
		loadData();
	}

	private void initView() {
		mTitlebar = (Titlebar) findViewById(R.id.titlebar);
		mTitlebar.setTitle("分类");

		mListView = (ListView) findViewById(R.id.listview);
		ll_cate_layout = (LinearLayout) findViewById(R.id.ll_cate_layout);
		rl_list_empty = (RelativeLayout) findViewById(R.id.rl_list_empty);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFocusableInTouchMode(true);
		mListView.setFocusable(true);
		
		mAdapter = new CategoryAdapter(this, mDatas);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	private void loadData() {
		// When offline no request is sent, so no callback runs and the list stays empty.
		if (MyHttpUtils.isNetworkConnected(this)) {
			String url = URLConstants.GET_CATEGORY_URL;
			if (UserInfo.getInstance().isLogin()) {
				url += "?userId=" + UserInfo.getInstance().getUserId();
			}
			mHttp.doGet(url, new GetCategoryListCallBack());
		}
	}

	/**
	 * Appends to mDatas without clearing it. A child list is attached only when "sub_cate_list" is
	 * non-empty, and onItemClick treats a null or empty child list as a leaf category.
	 */
	private void parseDatas(JSONArray dataArray) {
		for (int i = 0; i < dataArray.size(); i++) {
			JSONObject jobj = dataArray.getJSONObject(i);
			CategoryBean bean = new CategoryBean();
			bean.setCate_id(jobj.getString("id"));
			bean.setTitle(jobj.getString("title"));
			bean.setParent_id(jobj.getString("parent_id"));
			bean.setIcon(jobj.getString("icon"));
			JSONArray jarr = jobj.getJSONArray("sub_cate_list");
			if (!StringUtils.isEmpty(jarr)) {
				List<CategoryBean> childList = new ArrayList<CategoryBean>();
				for (int j = 0; j < jarr.size(); j++) {
					JSONObject childObj = jarr.getJSONObject(j);
					CategoryBean childBean = new CategoryBean();
					childBean.setCate_id(childObj.getString("id"));
					childBean.setTitle(childObj.getString("title"));
					childBean.setParent_id(childObj.getString("parent_id"));
					childBean.setIcon(childObj.getString("icon"));
					childList.add(childBean);
				}
				
				bean.setChildList(childList);
			}
			
			mDatas.add(bean);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Same row tapped while its popup is showing: the popup closes.
		if(mCurrentClickItemPosition==position&& selectPopWindow!=null&&selectPopWindow.isShowing()){
			mCurrentClickItemPosition = position;
			selectPopWindow.dismiss();
		}else{
			mCurrentClickItemPosition = position;
			// A new list is built on every tap, so an earlier adapter keeps its own list.
			mChildList = new ArrayList<CategoryBean>();
			List<CategoryBean> mTempChildList = mDatas.get(position).getChildList();
			cate_id = mDatas.get(position).getCate_id();
			cate_name = mDatas.get(position).getTitle();
			if(mTempChildList!=null&&mTempChildList.size()>0){
				// The "all" entry stands for the parent category itself; a grid click at position
				// 0 sends the parent's cate_id and name instead of this bean's values.
				CategoryBean allBean = new CategoryBean();
				allBean.setCate_id("100000000000");
				allBean.setTitle("全部");
				mChildList.add(0,allBean);
				for(int i=0;i<mTempChildList.size();i++){
					mChildList.add(mTempChildList.get(i));
				}
			
				mChildAdapter = new CategoryChildAdapter(this, mChildList);
				// If a popup is already showing, its grid and title are updated in place.
				// Otherwise a new popup is built, and its constructor reads the mChildAdapter
				// assigned just above.
				if(selectPopWindow!=null&&selectPopWindow.isShowing()&& mChildAdapter !=null&&gridView!=null){
					gridView.setAdapter(mChildAdapter);
					if(tv_cate_name!=null){
						tv_cate_name.setText(cate_name);
					}
				}else{
					selectPopWindow = new SelectPopWindow(this);
					selectPopWindow.showPopupWindow(ll_cate_layout);
				}
				
			}else{
				// A category without children opens the goods list directly and closes any open
				// popup first.
				Intent intent = new Intent(mContext, GoodsListActivity.class);
				intent.putExtra("name",cate_name);
				intent.putExtra("cate_id",cate_id);
				intent.putExtra("from","category");
				intent.putExtra("goodsName","");
				if(selectPopWindow!=null&&selectPopWindow.isShowing()){
					selectPopWindow.dismiss();
				}
				
				startActivity(intent);
			}
		} 
	}
	
	
	  /**
	   * Right-anchored popup listing the current category's children. A new instance is built each
	   * time none is showing, and its constructor stores its grid and title view in the activity's
	   * fields.
	   */
	  private class SelectPopWindow extends PopupWindow {
		  
		   private View contentView;
		   private TextView tv_cancel;
		   public SelectPopWindow(Activity context) {
		       contentView = View.inflate(context, R.layout.popup_select_view,
		               null);
		       setContentView(contentView);
		       tv_cate_name = (TextView) contentView.findViewById(R.id.tv_cate_name);
		       tv_cate_name.setText(cate_name);
		       tv_cancel = (TextView) contentView.findViewById((R.id.tv_cancel));
		       
		       tv_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		    
		       
		       // 设置SelectPopWindow的宽高
		       int screenWidth = BaseUtils.getWindowWidth(CategoryActivity.this);
		       // Full screen height, with a width 80dp narrower than the screen, so part of the
		       // category list stays uncovered on the left.
		       setWidth(screenWidth - Utils.dp2px(CategoryActivity.this, 80));
		       setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		       // 设置SelectPopWindow透明背景
		      ColorDrawable dw = new ColorDrawable(0x00);
		      setBackgroundDrawable(dw);

		      // 设置SelectPopWindow弹出窗体动画效果
		      setAnimationStyle(R.style.AnimationSelect);
		      // Since the popup neither takes focus nor handles outside touches, taps on the
		      // visible list still reach onItemClick, which swaps or closes the popup.
		      setFocusable(false);// 设置PopupWindow不可获得焦点
		      setOutsideTouchable(false);
		      setTouchable(true);// 设置PopupWindow可触摸
		      update();
		       //点击事件

	      gridView = (CategoryChildGridView) contentView.findViewById(R.id.lv_selection);
	      gridView.setAdapter(mChildAdapter);
	        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position,
	                    long id) {
	            	Intent intent = new Intent(mContext, GoodsListActivity.class);
	            			// Position 0 is the synthetic "all" entry, so the parent's id and name
	            			// are sent; other positions take the child's own values from
	            			// mChildList.
	            			if(position==0){
	            				intent.putExtra("name",cate_name);
	                			intent.putExtra("cate_id",cate_id);
	            			}else{
	            				intent.putExtra("name",mChildList.get(position).getTitle());
	                			intent.putExtra("cate_id",mChildList.get(position).getCate_id());
	            			}
	            			intent.putExtra("from","category");
	            			intent.putExtra("goodsName","");
	            			SelectPopWindow.this.dismiss();
	            			startActivity(intent);
	            }
	        });
   	        
	        
		  }
		
		  
		   public void showPopupWindow(View parent) {
		       // Guards against showing the same window twice.
		       if (!this.isShowing()) {
		        // 靠右显示popupwindow
		        this.showAtLocation(parent, Gravity.RIGHT, 0, 0);
		    }
		   }
		}
	  
	class GetCategoryListCallBack extends MyHttpCallback {
		@Override
		public void onStart() {
			mLoadingDailog = CustomDialog.createDialog(
					CategoryActivity.this, true, "正在加载...");
			mLoadingDailog.show();
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onSuccess(String result) {
			isFirstLoad = false;
			JSONObject resultJobj = JSON.parseObject(result);
			// fastjson's getIntValue gives 0 when "status" is missing, so such a response falls
			// through to the toast branch with the server's msg.
			int status = resultJobj.getIntValue("status");
			String msg = resultJobj.getString("msg");
				
				if (status == 1) {
					
					String dataStr = resultJobj.getString("data");
					// "data" is tested first as text and then as an array; either test failing
					// switches the list for the empty view.
					if(StringUtils.isJsonEmpty(dataStr)){
						mListView.setVisibility(View.GONE);
						rl_list_empty.setVisibility(View.VISIBLE);
					}else{
						JSONArray dataArray = resultJobj.getJSONArray("data");
						if (!StringUtils.isEmpty(dataArray)) {
							mListView.setVisibility(View.VISIBLE);
							rl_list_empty.setVisibility(View.GONE);
							// parseDatas fills the same list the adapter holds, so a notify is
							// enough to show it.
							parseDatas(dataArray);
							mAdapter.notifyDataSetChanged();
						}else{
							mListView.setVisibility(View.GONE);
							rl_list_empty.setVisibility(View.VISIBLE);
						}
					}
				} else if (status == 42170 || status == 42171
						|| status == 42172 || status == 42173) {
					LoginUtils.loginAgain(CategoryActivity.this, true);
				} else {
					ToastUtils.shortToast(mContext, msg);
				}

			// The loading dialog is dismissed after every branch above has run.
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
		}

		@Override
		public void onFailure(Throwable e) {
			// A failure after a successful load leaves the existing list visible.
			if (isFirstLoad) {
				mListView.setVisibility(View.GONE);
				rl_list_empty.setVisibility(View.VISIBLE);
				
			}
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
		}
	}

}
