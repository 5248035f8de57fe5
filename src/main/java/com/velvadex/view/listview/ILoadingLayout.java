package com.velvadex.view.listview;

/**
 * Header or footer contract, driven by State changes and pull progress reported through onPull.
 */
public interface ILoadingLayout {

    /** LoadingLayout状态 */
	public static enum State {
		/**
		 * No comment given; listed first, before RESET.
		 */
		NONE,
		/** reset */
		RESET,
		/** 下拉刷新状态 */
		PULL_TO_REFRESH, 
		/** 释放刷新状态 */
		RELEASE_TO_REFRESH,
		/**正在刷新*/
		REFRESHING, 
		@Deprecated 
		LOADING,
		/**没有数据*/
		NO_MORE_DATA
	}

	/**
	 * 设置当前状态
	 * 
	 * @param state
	 */
	public void setState(State state);

	/**
	 * 获得当前状态
	 */
	public State getState();

	/**
	 * 下拉偏移量
	 * 
	 * @param scaleOfLayout
	 */
	public void onPull(float scaleOfLayout);

    /**
     * 获得LayoutView(布局中的内容容器)宽高
     */
    public int getContentSize();

}
