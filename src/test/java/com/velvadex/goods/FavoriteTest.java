/*
 * Drives the favourites screen against the stub server's store, with user 1 logged in before each
 * test. Each test opens the screen through open(), which waits for the first page, then works the
 * list. Removals are confirmed through the latest dialog, and the test checks both the rows on
 * screen and the server's favourites bag. rows() unwraps the header adapter, so every count covers
 * favourites only and never the list's header or footer views.
 */
package com.velvadex.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.velvadex.R;
import com.velvadex.TestSupport;
import com.velvadex.activity.goods.GoodsDetailActivity;
import com.velvadex.activity.more.FavoriteActivity;
import com.velvadex.stubserver.StubServer;
import com.velvadex.view.mylistview.MyListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My favourites: the list and its pages, opening a row, removing one. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    /**
     * The server-side favourites of user 1. Removals made through the screen show up here, so
     * tests read it only after waiting for the screen's row count to change.
     */
    private JSONArray favorites;

    @Before
    public void setUp() {
        StubServer server = TestSupport.server();
        TestSupport.login(server);
        // the seed's favourites of user 1: goods 1 to 12, in that order
        favorites = server.store.bag("1", "favorites");
    }

    /**
     * The list wraps its adapter to add header and footer views; the wrapped adapter counts and
     * positions favourite rows only.
     */
    static ListAdapter rows(MyListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * The screen loads asynchronously, so without this wait a count taken right after setup would
     * be zero.
     */
    static FavoriteActivity open() {
        FavoriteActivity a = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        MyListView list = a.findViewById(R.id.listView);
        TestSupport.waitFor(() -> rows(list).getCount() > 0);
        return a;
    }

    @Test
    public void listsAndPagesTheFavouritesAndARowOpensTheDetail() {
        FavoriteActivity a = open();
        MyListView list = a.findViewById(R.id.listView);
        // The first page holds ten of the twelve seeded favourites, and loading more adds the last
        // two.
        assertEquals(10, rows(list).getCount());
        a.onLoadMore(0);
        TestSupport.waitFor(() -> rows(list).getCount() == 12);
        // Position 0 is the list header, so position 1 is the first favourite, goods 1.
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("goods_id"));
    }

    @Test
    public void confirmingTheLongPressDialogRemovesTheFavouriteOnTheServer() {
        FavoriteActivity a = open();
        MyListView list = a.findViewById(R.id.listView);
        // Position 2 is the second favourite, goods 2. The long press only opens a confirm dialog;
        // nothing is removed until confirm is pressed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dlg_confirm).performClick();
        TestSupport.waitFor(() -> rows(list).getCount() == 9);
        assertFalse(favorites.contains("2"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anEmptyLaterPageAfterRemovalsKeepsTheRowsShown() {
        FavoriteActivity a = open();
        MyListView list = a.findViewById(R.id.listView);
        // Two removals take the server from 12 favourites to 10, exactly one page, so the next
        // page request comes back empty.
        for (int left = 9; left >= 8; left--) { // the server then holds one page
            // Copied because the lambda below may only capture an effectively final variable.
            int after = left;
            a.deleteGoods(0);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_confirm).performClick();
            TestSupport.waitFor(() -> rows(list).getCount() == after);
        }
        // Asks for the now-empty page two. The footer hint reports the end of the list, and the 8
        // rows already shown must stay on a visible list.
        a.onLoadMore(0);
        TextView footer = list.getMyListViewFooter().findViewById(R.id.mylistview_footer_hint);
        TestSupport.waitFor(() -> footer.getText().toString().contains("到底了"));
        assertEquals(8, rows(list).getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void removingTheLastFavouriteShowsTheEmptyView() {
        FavoriteActivity a = open();
        MyListView list = a.findViewById(R.id.listView);
        // Loads page two first, so all twelve rows are shown before each is removed.
        a.onLoadMore(0);
        TestSupport.waitFor(() -> rows(list).getCount() == 12);
        for (int left = 11; left >= 0; left--) {
            int after = left;
            a.deleteGoods(0);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_confirm).performClick();
            TestSupport.waitFor(() -> rows(list).getCount() == after);
        }
        // After the twelfth removal, the empty view shows and the server's bag is empty.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_no_collect).getVisibility());
        assertEquals(0, favorites.size());
    }
}
