/*
 * A list footer that shows a hint text for loading more rows. init inflates the footer layout into
 * an inner LinearLayout that every other method reads back; showLoadMore and hideLoadMore collapse
 * or restore it through its height, setBottomMargin adjusts its margin, and setState maps one of
 * the STATE_ constants to hint text while remembering the value for getState.
 */
package com.velvadex.view.mylistview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvadex.R;

/**
 * 下面的footer加载更多
 * 
 */
 public class MyListViewFooter extends LinearLayout {
	 
	/** 正常状态, 现在的状态是是不是显示加载Loading Layout */
	public static final int STATE_NORMAL = 0;
	/** 准备去加载 */
	public static final int STATE_READY = 1;
	/** 加载中 */
	public static final int STATE_LOADING = 2;
	/** 这里加载完 */
	public static final int STATE_OK = 3;
	/** 到底了 */
	public static final int STATE_ZERO = 4;
 
	private LinearLayout cLinearLayoutFooter;
	private ProgressBar cProgressBar;
	private TextView cTextViewLoadMore;
	private AnimationDrawable  loadAnimation; 
	private int mState = STATE_NORMAL;
 
	public MyListViewFooter(Context context){
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		cLinearLayoutFooter = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.refresh_footer, null);
		addView(cLinearLayoutFooter);
		// Set after addView so the params are LinearLayout.LayoutParams, which showLoadMore,
		// hideLoadMore and the margin methods cast to.
		cLinearLayoutFooter.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Searches this view's children, so it finds the inflated views only because the layout
		// was added above.
		cProgressBar = (ProgressBar) findViewById(R.id.mylistview_footer_progressbar);		
		cTextViewLoadMore = (TextView) findViewById(R.id.mylistview_footer_hint);
		
	} 

	public void showLoadMore(){ 
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)cLinearLayoutFooter.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT; 
		cLinearLayoutFooter.setLayoutParams(lp);
	}
	
	public void hideLoadMore(){ 
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)cLinearLayoutFooter.getLayoutParams();
		// A zero height collapses the footer while it stays attached, so showLoadMore can restore
		// it.
		lp.height = 0; 
		cLinearLayoutFooter.setLayoutParams(lp);
	}
	
	public void loading(){  
		cProgressBar.setVisibility(View.GONE); 
		// Shows the same hint text that setState uses for STATE_READY and STATE_LOADING, while
		// nomal hides it.
		if (loadAnimation != null) loadAnimation.start(); 
		cTextViewLoadMore.setVisibility(View.VISIBLE);
		cTextViewLoadMore.setText("加载更多...");
		
    }
    public void nomal(){ 
    	cProgressBar.setVisibility(View.GONE);
    	if (loadAnimation != null) loadAnimation.stop();  
    	cTextViewLoadMore.setVisibility(View.GONE);
    }
	
	/**
	 * 设置此视图底部边距
	 * 
	 * @param height
	 */
	public void setBottomMargin(int height) {
		// Negative values are ignored, leaving the previous margin.
		if (height < 0) return ;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)cLinearLayoutFooter.getLayoutParams();
		lp.bottomMargin = height;
		cLinearLayoutFooter.setLayoutParams(lp);
	}
	
	/**
	 * Get the bottom margin for this view's footer.
	 * 
	 * @return The height of the bottom of the footer for this view.
	 */
	public int getBottomMargin() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cLinearLayoutFooter.getLayoutParams();
		return lp.bottomMargin;
	}
	
	/**
	 * 设置底部状态
	 * 
	 * @param state
	 */
	public void setState(int state) {
		// The raw value is stored even when it matches no constant; both views are first reset so
		// each branch starts from a hidden, empty hint.
		mState = state;
		cProgressBar.setVisibility(View.GONE);
		cTextViewLoadMore.setVisibility(View.GONE);
		cTextViewLoadMore.setText("");
		
		if (state == STATE_READY) { 
			cTextViewLoadMore.setVisibility(View.VISIBLE);
			cTextViewLoadMore.setText("加载更多...");
		} else if (state == STATE_LOADING) { 
			cTextViewLoadMore.setVisibility(View.VISIBLE);
			cTextViewLoadMore.setText("加载更多...");
		}else if (state == STATE_OK) { 
			cTextViewLoadMore.setVisibility(View.GONE);
			cTextViewLoadMore.setText("");
		}else if (state == STATE_ZERO) { 
			cTextViewLoadMore.setVisibility(View.VISIBLE);
			cTextViewLoadMore.setText("----------已经到底了哦----------");
		} else {
			cTextViewLoadMore.setVisibility(View.GONE);
		}
	}
	 
	public int getState() {
		return mState;
	}
}
