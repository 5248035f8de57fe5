/*
 * Pages through a fixed list of prebuilt views. instantiateItem adds the view at a position to the
 * pager's container and returns it as the page key, and destroyItem removes it. isViewFromObject
 * matches by identity because the key is the view itself.
 */
package com.velvadex.adapter.list;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 一页一个现成视图的 ViewPager 适配器。
 */
public class MyPagerAdapter extends PagerAdapter {

	private List<View> mViews;

	public MyPagerAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		// A null list means no pages.
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		// The same instance comes back each time, so destroyItem must have removed it first.
		// Otherwise addView fails because the view already has a parent.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
