/*
 * Lists the order promotions passed in the promotionsList extra; the rows come from the list in
 * the starting Intent.
 */
package com.velvadex.activity.goods;

import android.os.Bundle;
import android.widget.ListView;

import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.adapter.list.GoodsSalesAdapter;
import com.velvadex.bean.GoodsSalesItem;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.Titlebar;

import java.util.List;

public class GoodsSalesActivity extends BaseActivity{
	
	private Titlebar mTitlebar;
	private ListView mGoodsSalesLv;
	private GoodsSalesAdapter mAdapter;
	private List<GoodsSalesItem> mDatas;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_goods_sales);
		mHttp = new MyHttpUtils(this);
		// The list is read as it is; getSerializableExtra returns null if the caller left the
		// extra out.
		mDatas = (List<GoodsSalesItem>) getIntent().getSerializableExtra("promotionsList");
		
		initView();
	}
	
	private void initView(){
		mGoodsSalesLv = (ListView) findViewById(R.id.lv_goods_sales);
		mTitlebar = (Titlebar) findViewById(R.id.titlebar);
		mTitlebar.setTitle("订单促销");
		// When StringUtils.isEmpty reports the list empty, no adapter is set and the ListView
		// stays blank.
		if(!StringUtils.isEmpty(mDatas)){
			mAdapter = new GoodsSalesAdapter(this, mDatas);
			mGoodsSalesLv.setAdapter(mAdapter);
		}
	}
}
