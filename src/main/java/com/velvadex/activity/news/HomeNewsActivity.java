/*
 * Holds a two-page pager: the information list is position 0 and the notice list is position 1,
 * each with a tab above it. The tab row and the pager are kept in step by changeNewTypeView, which
 * both tab clicks and page swipes call. It moves the pager and recolours the tab's underline and
 * text. When opened from a news detail screen, the intent's news type picks the starting page.
 */
package com.velvadex.activity.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.adapter.NewsViewPagerAdapter;
import com.velvadex.fragment.news.NewsInfoFragment;
import com.velvadex.fragment.news.NewsNoticeFragment;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.Titlebar;

import java.util.ArrayList;
import java.util.List;

public class HomeNewsActivity extends FragmentActivity implements View.OnClickListener {

	private Titlebar mTitleBar;
	private MyHttpUtils mHttp;

	private LinearLayout mLlNewsInfomation;
	private LinearLayout mLlNewsNotice;
	private View mInfoSelectedView;
	private View mNoticeSelectedView;

	private TextView mTvNewsInfo;
	private TextView mTvNewsNotice;

	private ViewPager mNewViewPager;
	private NewsViewPagerAdapter mViewPagerAdapter;
	
	private NewsInfoFragment mNewInfoFragment;
	private NewsNoticeFragment mNewNoticeFragment;
	//资讯、公告页面
	private List<Fragment> mFragmentList;

	//新闻类型  1：资讯   2：公告
	private int mNewsType;
	/**
	 * True only when the detail screen reopens this list, so the starting tab is restored.
	 */
	private boolean mIsFromNewsDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home_news);
		mIsFromNewsDetail = getIntent().getBooleanExtra("fromNewDetail", false);
		// Defaults to 1 (information); read only when mIsFromNewsDetail is true.
		mNewsType = getIntent().getIntExtra("newsType", 1);
		
		mHttp = new MyHttpUtils(this);
		mTitleBar = (Titlebar) findViewById(R.id.titlebar);
		mTitleBar.setTitle("新闻资讯");
		
		mLlNewsInfomation = (LinearLayout) findViewById(R.id.ll_news_infomation);
		mLlNewsNotice = (LinearLayout) findViewById(R.id.ll_news_notice);
		mInfoSelectedView = findViewById(R.id.news_info_selected);
		mNoticeSelectedView = findViewById(R.id.news_notice_selected);
		mTvNewsInfo = (TextView) findViewById(R.id.tv_news_info);
		mTvNewsNotice = (TextView) findViewById(R.id.tv_news_notice);
		mLlNewsInfomation.setOnClickListener(this);
		mLlNewsNotice.setOnClickListener(this);
		
		mFragmentList = new ArrayList<Fragment>();
		mNewInfoFragment = new NewsInfoFragment();
		mNewNoticeFragment = new NewsNoticeFragment();
		mFragmentList.add(mNewInfoFragment);
		// List order sets the pager positions that changeNewTypeView and onClick assume: index 0
		// is information, 1 is notice.
		mFragmentList.add(mNewNoticeFragment);
		
		mNewViewPager = (ViewPager) findViewById(R.id.news_viewpager);
		mViewPagerAdapter = new NewsViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
		mNewViewPager.setAdapter(mViewPagerAdapter);
		
		if (mIsFromNewsDetail) {
			// Type 1 selects page 0, and any other value, 2 or not, selects page 1.
			if (mNewsType == 1) {
				changeNewTypeView(0);
			}
			else {
				changeNewTypeView(1);
			}
		}
		else {
			// Only the page is set here; the tab colours stay as the layout defines them until a
			// tab is chosen.
			mNewViewPager.setCurrentItem(0);
		}
		
		// Attached after the initial selection, so swipes keep the tab highlight in step with the
		// visible page.
		mNewViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int currentPosition) {
				changeNewTypeView(currentPosition);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	/**
	 * Only positions 0 and 1 change colours: the chosen tab turns red in text and underline, and
	 * the other gets gray text and a white underline.
	 */
	private void changeNewTypeView(int position) {
		mNewViewPager.setCurrentItem(position);
		
		if (position == 0) {
			mInfoSelectedView.setBackgroundColor(getResources().getColor(R.color.red));
			mNoticeSelectedView.setBackgroundColor(getResources().getColor(R.color.white));
			mTvNewsInfo.setTextColor(getResources().getColor(R.color.red));
			mTvNewsNotice.setTextColor(getResources().getColor(R.color.gray_52));
		} else if (position == 1) {
			mInfoSelectedView.setBackgroundColor(getResources().getColor(R.color.white));
			mNoticeSelectedView.setBackgroundColor(getResources().getColor(R.color.red));
			mTvNewsNotice.setTextColor(getResources().getColor(R.color.red));
			mTvNewsInfo.setTextColor(getResources().getColor(R.color.gray_52));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_news_infomation:
			changeNewTypeView(0);
			break;
		case R.id.ll_news_notice:
			changeNewTypeView(1);
			break;
		
		default:
			break;
		}
	}
}
