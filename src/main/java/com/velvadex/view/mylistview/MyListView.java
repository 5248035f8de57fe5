/*
 * A ListView with a pull-to-refresh header and a load-more footer. Finger moves at the top grow
 * the header by the drag distance divided by 1.8. On release, a header at least 60 dp tall starts
 * a refresh and calls onRefresh with the stored id; a shorter one collapses. An idle scroll to the
 * end, or a tap on the footer, calls startLoadMore, which calls onLoadMore once and then blocks
 * further loads until cHandler receives message 1. Message 0 ends a refresh, and a load never
 * starts while a refresh is running.
 */
package com.velvadex.view.mylistview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvadex.R;

/**
 * 下拉刷新、上拉加载更多的 ListView。头部占第 0 行，数据从 position 1 开始；
 * 结束刷新发 cHandler 消息 0，结束加载更多发消息 1。
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	public interface MyListViewListener {
		void onRefresh(int id);

		void onLoadMore(int id);
	}

	/**
	 * Example: a 90 px finger drag grows the header by 50 px.
	 */
	private static final float PULL_RATIO = 1.8f;

	private View mHeader;
	private TextView mHeaderHint;
	private MyListViewFooter mFooter;
	private int mRefreshHeight;

	private boolean mEnablePullRefresh;
	private boolean mEnablePullLoad;
	private boolean mRefreshing;
	private boolean mLoading;

	private MyListViewListener mListener;
	private int mId;
	/**
	 * -1 means there is no previous touch point; every release or cancel resets it.
	 */
	private float mLastY = -1;

	/**
	 * The handler is bound to the main looper, so messages sent from any thread update the header
	 * and footer on the UI thread.
	 */
	public Handler cHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				stopRefresh();
			} else if (msg.what == 1) {
				mLoading = false;
				// A footer that the caller set to another state (more to load, the end) keeps it.
				if (mFooter.getState() == MyListViewFooter.STATE_LOADING) {
					mFooter.setState(MyListViewFooter.STATE_NORMAL);
				}
			}
		}
	};

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The refresh threshold is 60 dp converted to pixels: at a density of 3 it is 180 px.
		mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeader = LayoutInflater.from(context).inflate(R.layout.mylistview_header, null);
		mHeaderHint = (TextView) mHeader.findViewById(R.id.mylistview_header_hint);
		// The header starts at height 0, so it stays hidden until it is pulled.
		mHeader.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// The header is added as an unselectable row at position 0, so the data starts at position
		// 1.
		addHeaderView(mHeader, null, false);

		mFooter = new MyListViewFooter(context);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer is added as an unselectable row, so it is always the last position.
		addFooterView(mFooter, null, false);
		super.setOnScrollListener(this);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
	}

	public void setMyListViewListenerAndDownloadID(MyListViewListener listener, int id) {
		mListener = listener;
		mId = id;
	}

	public MyListViewFooter getMyListViewFooter() {
		return mFooter;
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		// The clamp keeps an upward drag from giving the header a negative height.
		lp.height = Math.max(0, height);
		mHeader.setLayoutParams(lp);
	}

	private int getHeaderHeight() {
		return mHeader.getLayoutParams().height;
	}

	private void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
		mHeaderHint.setText(R.string.mylistview_header_hint_normal);
	}

	private void startLoadMore() {
		// This guard allows only one load at a time, and none during a refresh or when no listener
		// is set.
		if (!mEnablePullLoad || mLoading || mRefreshing || mListener == null) {
			return;
		}
		mLoading = true;
		mFooter.setState(MyListViewFooter.STATE_LOADING);
		mListener.onLoadMore(mId);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// A move resizes the header only when the top row is visible and either the header is
			// already open, so that pushing up shrinks it, or the finger moves down. Returning
			// true consumes the move, and setSelection(0) keeps the header in view, so the list
			// does not scroll during the pull.
			if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATIO));
				mHeaderHint.setText(getHeaderHeight() >= mRefreshHeight
						? R.string.mylistview_header_hint_ready : R.string.mylistview_header_hint_normal);
				setSelection(0);
				return true;
			}
			break;
		// This branch handles ACTION_UP, ACTION_CANCEL and any other action that is not a down or
		// a move.
		default:
			mLastY = -1;
			// During a refresh the header stays at mRefreshHeight until message 0 calls
			// stopRefresh.
			if (!mRefreshing && getHeaderHeight() > 0) {
				if (mEnablePullRefresh && getHeaderHeight() >= mRefreshHeight && mListener != null) {
					mRefreshing = true;
					setHeaderHeight(mRefreshHeight);
					mHeaderHint.setText(R.string.mylistview_header_hint_loading);
					mListener.onRefresh(mId);
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A load starts when scrolling stops with the footer visible and at least one data row
		// present. Example: the header, 5 rows and the footer give a count of 7, so the last
		// visible position must be at least 6.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
