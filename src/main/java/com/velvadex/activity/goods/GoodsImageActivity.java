/*
 * Full-screen gallery for a list of product images passed in the imgs extra. initData inflates one
 * zoomable page per image and starts each image load. initView then hands those pages to a
 * ViewPager and keeps a page counter in step with swiping. initData must run first, since initView
 * reads both mImgs and mViewList.
 */
package com.velvadex.activity.goods;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.adapter.list.MyPagerAdapter;
import com.velvadex.bean.ImageAdsBean;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.view.Titlebar;
import com.velvadex.view.TouchImageView2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GoodsImageActivity extends BaseActivity{
	
	private Titlebar mTitlebar;
	private List<ImageAdsBean> mImgs;
	private LayoutInflater mInflater;
	private List<View> mViewList;
	private TextView tv_page,tv_total_page;
	private ViewPager mViewPager;
	

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_goods_imgs);
		initData();
		initView();
	}
	
	@SuppressWarnings("unchecked")
	private void initData(){
		// The imgs extra is required, because both initData and initView call size on this list.
		mImgs = (List<ImageAdsBean>) getIntent().getExtras().getSerializable("imgs");
		mInflater = LayoutInflater.from(this);
		mViewList = new ArrayList<View>();
		
		imageLoader = ImageLoader.getInstance();
		// RGB_565 uses two bytes per pixel instead of four for ARGB_8888, halving bitmap memory
		// for these images.
		options = ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading,
				Bitmap.Config.RGB_565);
		for(int i=0;i<mImgs.size();i++){
			View view = mInflater.inflate(R.layout.view_pager_goods_img, null);
			final TouchImageView2 image = (TouchImageView2) view.findViewById(R.id.imgview);
			String url = mImgs.get(i).getUrl();
			imageLoader.displayImage(url, image, options);
			// Each page allows zooming up to 4x.
			image.setMaxZoom(4f);
			mViewList.add(view);
		}
		
	}
	
	private void initView(){
		mTitlebar = (Titlebar) findViewById(R.id.titlebar);
		mTitlebar.setTitle("大图预览");
		
		tv_page = (TextView) findViewById(R.id.tv_page);
		tv_total_page = (TextView) findViewById(R.id.tv_total_page);
		// Set once; only tv_page changes as pages are swiped.
		tv_total_page.setText(""+mImgs.size());
		
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(new MyPagerAdapter(mViewList));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Positions are zero-based, so the first page shows 1 and the third shows 3.
				tv_page.setText(""+(position+1));
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
}
