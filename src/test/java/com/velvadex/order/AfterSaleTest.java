/*
 * Exercises the after-sale flow with Robolectric against a StubServer. Each test builds activities
 * directly from the intents that earlier screens started, waits on asynchronous loads with
 * TestSupport.waitFor, and checks both the rendered views and the JSON the server stored. The main
 * test goes from order detail to the request form, the refund list, the refund detail, and back to
 * order detail. Each of those steps depends on the refunds bag that the previous step left behind.
 * The other two tests seed that bag directly to check view recycling and a refresh that races a
 * page load.
 */
package com.velvadex.order;

import static com.velvadex.order.OrderListTest.rows;
import static com.velvadex.order.OrderListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.TestSupport;
import com.velvadex.activity.order.OrderDetailActivity;
import com.velvadex.activity.order.RefundChangeActivity;
import com.velvadex.activity.order.RefundDetailActivity;
import com.velvadex.activity.order.RefundOrderActivity;
import com.velvadex.stubserver.StubServer;
import com.velvadex.view.mylistview.MyListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The order detail, the after-sale request from it, the after-sale list and its detail. */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest {

    private StubServer s;

    @Before
    public void setUp() {
        // Each test gets a new server, so refunds written by one test never reach the next; login
        // runs against it before any screen is built.
        s = TestSupport.server();
        TestSupport.login(s);
    }

    @Test
    public void detailRequestListAndRecord() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("orderNo", "D2026010100001");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        ListView goods = detail.findViewById(R.id.lv_order);
        // The goods list loads asynchronously, so the header fields are only checked once its
        // single line has arrived.
        TestSupport.waitFor(() -> goods.getAdapter().getCount() == 1);
        assertEquals("订单号：D2026010100001", text(detail.getWindow().getDecorView(), R.id.tv_order_no));
        assertEquals("已收货", text(detail.getWindow().getDecorView(), R.id.tv_order_status));
        assertEquals("¥540.00", text(detail.getWindow().getDecorView(), R.id.tv_order_actual_amount));
        assertEquals("+ ¥10.00", text(detail.getWindow().getDecorView(), R.id.tv_order_shipping_amount));

        // With a null convertView, getView inflates a fresh line whose buttons can be clicked
        // without laying out the list.
        View line = goods.getAdapter().getView(0, null, goods);
        assertEquals("申请售后", text(line, R.id.tv_refund));
        line.findViewById(R.id.tv_refund).performClick();
        // The captured intent is then used to build the request screen, so the extras the detail
        // put in reach it exactly as the app would pass them.
        Intent request = shadowOf(detail).getNextStartedActivity();
        assertEquals(2, request.getIntExtra("goodsQuantity", 0));

        RefundChangeActivity change = Robolectric.buildActivity(RefundChangeActivity.class, request).setup().get();
        change.findViewById(R.id.rl_refund).performClick();
        // Two taps on the add button leave the count at 2, matching the goodsQuantity the detail
        // sent.
        change.findViewById(R.id.iv_refund_add).performClick();
        change.findViewById(R.id.iv_refund_add).performClick();
        assertEquals("2", ((EditText) change.findViewById(R.id.et_refund_num)).getText().toString());
        change.findViewById(R.id.btn_refund_change).performClick();
        assertEquals("请填写退款原因", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.et_refund_reason)).setText("尺寸不对");
        change.findViewById(R.id.btn_refund_change).performClick();
        // Submission is asynchronous; the screen only finishes with RESULT_OK after the server has
        // answered and stored the record.
        TestSupport.waitFor(change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        JSONObject record = s.store.bag("1", "refunds").getJSONObject(0);
        // 530.00 equals the order's shown ¥540.00 less its ¥10.00 shipping.
        assertEquals("530.00", record.getString("refundAmount"));
        assertEquals("尺寸不对", record.getString("reason"));

        RefundOrderActivity list = Robolectric.buildActivity(RefundOrderActivity.class).setup().get();
        ListView records = list.findViewById(R.id.order_list);
        // The rows helper unwraps the header adapter; exactly one record is expected because only
        // this test's request is in the bag.
        TestSupport.waitFor(() -> rows(records).getCount() == 1);
        View row = rows(records).getView(0, null, records);
        assertEquals("待审核", text(row, R.id.tv_order_status));
        assertEquals("退货详情", text(row, R.id.btn_show_refund_detail));
        row.findViewById(R.id.btn_show_refund_detail).performClick();
        Intent shown = shadowOf(list).getNextStartedActivity();
        RefundDetailActivity one = Robolectric.buildActivity(RefundDetailActivity.class, shown).setup().get();
        assertEquals("¥530.00", text(one.getWindow().getDecorView(), R.id.tv_refund_price));
        assertEquals("尺寸不对", text(one.getWindow().getDecorView(), R.id.tv_refund_reason));

        // Reopening the detail loads the order again, so the line now reflects the pending
        // request: new button text and a disabled button.
        Intent again = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("orderNo", "D2026010100001");
        OrderDetailActivity after = Robolectric.buildActivity(OrderDetailActivity.class, again).setup().get();
        ListView goodsAfter = after.findViewById(R.id.lv_order);
        TestSupport.waitFor(() -> goodsAfter.getAdapter().getCount() == 1);
        View lineAfter = goodsAfter.getAdapter().getView(0, null, goodsAfter);
        assertEquals("退货申请中", text(lineAfter, R.id.tv_refund));
        assertTrue(!lineAfter.findViewById(R.id.tv_refund).isEnabled());
    }

    @Test
    public void aRecycledRowOfARefundWithoutGoodsShowsNoGoods() {
        // R1 carries one goods entry, while R2 has no goods key at all.
        s.store.bag("1", "refunds").add(JSON.parseObject("{\"orderNo\":\"R1\",\"refundType\":1,\"goods\":[{\"goodsTitle\":\"机油\"}]}"));
        s.store.bag("1", "refunds").add(JSON.parseObject("{\"orderNo\":\"R2\",\"refundType\":1}"));
        RefundOrderActivity a = Robolectric.buildActivity(RefundOrderActivity.class).setup().get();
        ListView records = a.findViewById(R.id.order_list);
        TestSupport.waitFor(() -> rows(records).getCount() == 2);
        View row = rows(records).getView(0, null, records);
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.ll_goods_list)).getChildCount());
        // Passing the first row back as convertView makes the adapter reuse it for R2, so zero
        // children means the goods left over from R1 must be cleared.
        row = rows(records).getView(1, row, records);
        assertEquals(0, ((ViewGroup) row.findViewById(R.id.ll_goods_list)).getChildCount());
    }

    @Test
    public void aRefreshWhileTheNextPageLoadsShowsTheFirstPageOnce() {
        // Twelve records make two pages here, 10 on the first load and 2 on the next.
        for (int i = 0; i < 12; i++) {
            s.store.bag("1", "refunds").add(JSON.parseObject("{\"orderNo\":\"R" + i + "\",\"refundType\":1}"));
        }
        RefundOrderActivity a = Robolectric.buildActivity(RefundOrderActivity.class).setup().get();
        MyListView records = a.findViewById(R.id.order_list);
        TestSupport.waitFor(() -> rows(records).getCount() == 10);
        // Kept so the wait below can tell when the refresh has put up its own progress dialog.
        Dialog firstPage = ShadowDialog.getLatestDialog();
        synchronized (s.store) { // the server answers neither page until the refresh is out
            // While the lock is held, the load-more request is confirmed out by the footer's
            // loading hint before the refresh is issued, so both requests are pending at once.
            a.onLoadMore(0);
            TestSupport.waitFor(() -> "加载更多...".equals(text(records.getMyListViewFooter(), R.id.mylistview_footer_hint)));
            a.onRefresh(0);
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != firstPage);
        }
        // Once the refresh's dialog hides, the list must hold exactly the first page, 10 rows
        // starting at R0, with no rows from the late load-more answer.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(10, rows(records).getCount());
        assertEquals("R0", text(rows(records).getView(0, null, records), R.id.tv_order_num));
    }
}
