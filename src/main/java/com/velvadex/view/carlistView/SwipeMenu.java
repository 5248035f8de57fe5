package com.velvadex.view.carlistView;

/**
 * The menu that SwipeMenuCreator.create fills; nothing in the app adds items to it yet.
 */
public class SwipeMenu {
}
