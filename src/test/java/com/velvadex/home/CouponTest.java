/*
 * Drives the coupon screen under Robolectric against a stub server, with a logged-in user set up
 * before each test. The coupon list is read through its adapter, not through the visible views.
 * The tests cover four cases: the usable, used and expired marks on the user's own coupons; a page
 * that is asked for again after the server stops and restarts; the order-screen picker, started
 * with a coupon list and a fromOrder flag; and the empty state, whose button broadcasts a tab
 * change to the main screen. The rows and row helpers skip the list's header and footer views, so
 * coupon positions count from zero.
 */
package com.velvadex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.velvadex.R;
import com.velvadex.TestSupport;
import com.velvadex.activity.CouponActivity;
import com.velvadex.activity.MainActivity;
import com.velvadex.bean.CouponsListBean;
import com.velvadex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.List;

/** My coupons, and the coupon picker of the order screen. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    private StubServer server;

    @Before
    public void setUp() {
        // Logging in here, before any activity is built, means every test in this class starts as
        // a logged-in user; tests that edit the server's store do so before building the screen.
        server = TestSupport.server();
        TestSupport.login(server);
    }

    private static int rows(ListView list) {
        // Counts coupons only, because the adapter's count includes any header and footer views;
        // with one footer and 10 coupons the adapter reports 11 and this returns 10.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int i) {
        // Shifts the coupon index past the header views, so row(list, 0) is the first coupon even
        // when a header takes adapter position 0; the null convert view makes the adapter build a
        // fresh row.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    @Test
    public void myCouponsShowWhichAreUsable() {
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_coupons);
        // The list fills asynchronously from the stub server, so the test polls until three coupon
        // rows are bound before reading them.
        TestSupport.waitFor(() -> rows(list) == 3);
        assertEquals("20", ((TextView) row(list, 0).findViewById(R.id.tv_coupon_money)).getText().toString());
        // The use-status image is hidden on a usable coupon and shown on used or expired ones.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_use_status).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_use_status).getVisibility()); // used
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.iv_use_status).getVisibility()); // expired
    }

    @Test
    public void aPageThatFailedIsAskedForAgain() throws Exception {
        JSONArray eleven = new JSONArray();
        // Eleven copies of the first seeded coupon give a first page of ten plus one on the next
        // page, so each page shows up as a change in the row count.
        for (int i = 0; i < 11; i++) eleven.add(server.store.seed.getJSONArray("coupons").get(0));
        server.store.map("1", "home").put("coupons", eleven);
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_coupons);
        TestSupport.waitFor(() -> rows(list) == 10);
        // With the server stopped, the next-page request fails and a toast appears; after the
        // restart the same onLoadMore call must fetch the page that failed, taking the list from
        // 10 to 11 rows rather than skipping ahead.
        server.stop();
        activity.onLoadMore(0);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        TestSupport.restart(server);
        activity.onLoadMore(0);
        TestSupport.waitFor(() -> rows(list) == 11);
    }

    @Test
    public void thePickerReturnsAnUsableCouponToTheOrder() {
        // The first offered coupon is marked isUsed:1 and the second is usable; the test reads the
        // list right after setup without waiting, so the picker shows these passed-in coupons as
        // given.
        List<CouponsListBean> offered = JSON.parseArray(
                "[{couponId:302,agentId:202,amount:'50',isUsed:1},{couponId:301,agentId:201,amount:'20'}]",
                CouponsListBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class);
        intent.putExtra("couponsList", (Serializable) offered);
        intent.putExtra("fromOrder", true);
        CouponActivity picker = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.lv_coupons);
        // These are adapter positions, so 1 and 2 are the first and second offered coupons once
        // the header is counted.
        list.performItemClick(null, 1, 1); // used: stays open
        assertFalse(picker.isFinishing());
        // Picking the usable coupon finishes the picker with RESULT_OK and puts that coupon's
        // agentId, couponId and amount into the result, which is why 201, 301 and "20" come from
        // the second entry.
        list.performItemClick(null, 2, 2);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(201, result.getIntExtra("agentId", 0));
        assertEquals(301, result.getIntExtra("couponId", 0));
        assertEquals("20", result.getStringExtra("couponAount"));
    }

    @Test
    public void noCouponsShowTheWayBackToTheHomeTab() {
        // Emptying the store's coupon array before the screen starts makes the reply carry no
        // coupons, so the empty layout is shown instead of rows.
        server.store.map("1", "home").put("coupons", new JSONArray());
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        View empty = activity.findViewById(R.id.rl_coupon_empty);
        TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.btn_go_around).performClick();
        // The button's click sends a broadcast that the shadow application records; the first one
        // must be the tab change, with the home tab's id in the vid extra.
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(MainActivity.ACTION_CHANGE_VIEW, broadcast.getAction());
        assertEquals(R.id.tab_home, broadcast.getIntExtra("vid", 0));
    }
}
