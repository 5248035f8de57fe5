// Stand-in for the windwolf fragment library (com.windwolf.fg), which no registry serves: a small working
// replacement. It puts one tab per fragment class on a FragmentTabHost, ties footer button i to tab i,
// switches tabs and hands activity results to the fragment on show.
package com.windwolf.fg;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import java.util.ArrayList;

public class FGBaseFragmentActivity extends FragmentActivity {

	private FragmentTabHost mFgTabHost;
	private ArrayList<View> mFootBtns = new ArrayList<View>();

	/** The listener the fragments tell in onResume; this app registers none, so it stays null. */
	protected IFGFragmentListener mPopBackListener;

	/**
	 * Adds one tab per fragment class (tab i holds fragmentClasses[i]) and makes footer button i show tab i.
	 * The tab host must already be set up.
	 */
	public void init(FragmentTabHost tabHost, ArrayList<View> footBtns, Class[] fragmentClasses) {
		mFgTabHost = tabHost;
		mFootBtns = footBtns;
		for (int i = 0; i < fragmentClasses.length; i++) {
			String tag = String.valueOf(i);
			tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tag), fragmentClasses[i], null);
		}
		for (int i = 0; i < footBtns.size(); i++) {
			final int index = i;
			footBtns.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setFootBtnSelect(index);
				}
			});
		}
	}

	/** Shows tab index and marks footer button index selected, the others not. */
	public void setFootBtnSelect(int index) {
		mFgTabHost.setCurrentTab(index);
		for (int i = 0; i < mFootBtns.size(); i++) {
			mFootBtns.get(i).setSelected(i == index);
		}
	}

	/**
	 * Hands an activity result to the fragment on show. A result for a request that a fragment started
	 * itself (request index in the upper 16 bits) was already delivered to it by FragmentActivity.
	 */
	public void activityResultListener(int requestCode, int resultCode, Intent data) {
		if (mFgTabHost == null || (requestCode >> 16) != 0) {
			return;
		}
		Fragment current = getSupportFragmentManager().findFragmentByTag(mFgTabHost.getCurrentTabTag());
		if (current != null) {
			current.onActivityResult(requestCode, resultCode, data);
		}
	}

	public IFGFragmentListener getPopBackListener() {
		return mPopBackListener;
	}
}
