/*
 * Pager adapter over a list of fragments built by the caller: page i is fragment i, and the page
 * count is the list size. The list is kept as given, so later changes to it show on the next
 * query.
 */
package com.velvadex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 资讯、公告两页
 */
public class NewsViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragmentList;

    public NewsViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
