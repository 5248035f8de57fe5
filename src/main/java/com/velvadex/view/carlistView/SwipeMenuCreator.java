package com.velvadex.view.carlistView;

/**
 * Create a menu which will be show when swipe.
 * 创建滑动列表项上滑动时出现的菜单。
 */
public interface SwipeMenuCreator {

    /**
     * Implementations add to the given menu the items that appear when one list entry is swiped.
     */
    public void create(SwipeMenu menu);
}
