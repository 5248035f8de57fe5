/*
 * Two-page vertical scroll container: the upper page holds GoodsDetailFirstView and the lower page
 * holds GoodsDetailSecondView. initView binds and initialises both, setViewData passes the same
 * JSON to each, and onLayout sizes the lower page to the viewport. On release, onTouchEvent snaps
 * the scroll position to one page or the other and records which page is current.
 */
package com.velvadex.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;

public class GoodsDetailView  extends ScrollView {
	private GoodsDetailFirstView mDetailFirstView;
	private GoodsDetailSecondView mDetailSecondView;
	private Activity mActivity;
	/**
	 * True while the upper page is current; changed only by the snap logic on release.
	 */
	private boolean ispageOne=true;
	public int pageOneHeight;
	/**
	 * Viewport height, captured at the first layout and kept afterwards.
	 */
	private int mHeight;
	public GoodsDetailFirstView getDetailFirstView() {
		return mDetailFirstView;
	}

	public GoodsDetailSecondView getDetailSecondView() {
		return mDetailSecondView;
	}

	public GoodsDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GoodsDetailView(Context context) {
		this(context, null);
	}

	/**
	 * The host context must be an Activity or the cast throws; the one-argument constructor also
	 * passes through here.
	 */
	public GoodsDetailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mActivity = (Activity) context;
	}

	/**
	 * Call before the first layout and before setViewData, since both use the two child views.
	 */
	public void initView() {
		mDetailFirstView = (GoodsDetailFirstView) findViewById(R.id.first_view);
		mDetailFirstView.init();
		mDetailSecondView = (GoodsDetailSecondView) findViewById(R.id.second_view);
		mDetailSecondView.init(this);

	}

	public void setViewData(JSONObject resultObj){
		mDetailFirstView.setData(resultObj);
		mDetailSecondView.setData(resultObj);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		ViewGroup pView = (ViewGroup) getChildAt(0);
		// Height of the upper page, which is also the scroll offset where the lower page starts.
		pageOneHeight = pView.getChildAt(0).getMeasuredHeight();
		if (mHeight == 0) {
			mHeight = getMeasuredHeight();
		}
		mDetailFirstView.setContentHeight(mHeight);

		mDetailSecondView.getLayoutParams().height = mHeight;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean b=true;
		
		switch(ev.getAction()){
		// Release is not passed to ScrollView, so its own fling never starts, and the event is
		// reported as consumed.
		case MotionEvent.ACTION_UP:
			int scrollY = getScrollY();
			// Example: mHeight 1600 gives creteria 400, and pageOneHeight 3000 gives detalY 1400.
			// A release at 1850 snaps to 3000 and switches to page two; at 1500 it snaps back to
			// 1400; below 1400 nothing moves. On page two, a release at 2500 leaves 500 ≥ 400 and
			// returns to 0.
			int creteria = mHeight / 4;
			if (ispageOne) {
				int detalY=pageOneHeight - mHeight;
				//滑到了界面二
				if (scrollY >=detalY+ creteria) {
					//自动滑到界面二的状态
					smoothScrollTo(0, pageOneHeight);
					ispageOne = false;
				} else if (scrollY >=detalY) {
					//操作自动滑回界面一
					smoothScrollTo(0, detalY);
				}
			}else {
				int scrollpadding=pageOneHeight-scrollY;
                if(scrollpadding>=creteria){
                	//滑到了界面一
                	//自动滑回界面一
                	b=true;
                	smoothScrollTo(0, 0);
    				ispageOne = true;
    			}else {
    			//操作回弹，回到界面二
    			b=true;
    			smoothScrollTo(0, pageOneHeight);
    		}
		}
		
			break;
		default:
			b= super.onTouchEvent(ev);
			break;
		}
		
		return b;
	}

	
}
