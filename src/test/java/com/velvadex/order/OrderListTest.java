/*
 * Tests the order list screen against a StubServer: tab filtering, paging, cancelling with a
 * reason, confirming receipt, and the pay, detail and online-pay buttons. Each test opens
 * OrderActivity on a tab and waits for the asynchronous list. It then acts through row views built
 * with a null convertView and checks both the views and the order status in the server's orders
 * bag. The static helpers are shared with the other order tests for unwrapping list adapters,
 * reading text and finding orders.
 */
package com.velvadex.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.TestSupport;
import com.velvadex.activity.order.OrderActivity;
import com.velvadex.activity.order.OrderDetailActivity;
import com.velvadex.activity.order.OrderPayActivity;
import com.velvadex.stubserver.StubServer;
import com.velvadex.view.OnLinePayDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The order list (MeFragment's entries): tabs, paging, cancel, confirm receipt, paying, online pay. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    private StubServer s;

    @Before
    public void setUp() {
        s = TestSupport.server();
        TestSupport.login(s);
    }

    public static OrderActivity open(int type) {
        // type picks the starting tab; setup runs the activity up to resume, so the first list
        // request is already sent when this returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
    }

    public static ListAdapter rows(ListView list) {
        // These lists carry header or footer views, so ListView wraps their adapter; counts from
        // the wrapped adapter exclude those views.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    public static View row(ListView list, int i) {
        return rows(list).getView(i, null, list);
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView.
     */
    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Linear scan of user 1's orders by orderNo, returning null when none matches.
     */
    static JSONObject order(StubServer s, String orderNo) {
        for (Object o : s.store.bag("1", "orders")) {
            if (((JSONObject) o).getString("orderNo").equals(orderNo)) return (JSONObject) o;
        }
        return null;
    }

    @Test
    public void tabsFilterAndPagesLoadMoreAndRefresh() {
        // Index 1 of the seed is unpaid. With twelve renumbered copies there are 13 unpaid orders:
        // the first page shows 10, load more brings all 13, and refresh returns to 10.
        JSONObject unpaid = s.store.seed.getJSONArray("orders").getJSONObject(1);
        for (int i = 0; i < 12; i++) {
            JSONObject copy = unpaid.clone();
            copy.put("orderNo", "P" + i);
            s.store.bag("1", "orders").add(copy);
        }
        OrderActivity a = open(OrderActivity.TYPE_NO_PAY_ORDER);
        ListView list = a.findViewById(R.id.order_list);
        TestSupport.waitFor(() -> rows(list).getCount() == 10);
        assertEquals("待付款", text(row(list, 0), R.id.tv_order_status));

        a.onLoadMore(0);
        TestSupport.waitFor(() -> rows(list).getCount() == 13);
        a.onRefresh(0);
        TestSupport.waitFor(() -> rows(list).getCount() == 10);

        // Switching tabs reloads the list, which then holds the single order awaiting receipt.
        a.findViewById(R.id.tv_receiver_order).performClick();
        TestSupport.waitFor(() -> rows(list).getCount() == 1);
        assertEquals("待收货", text(row(list, 0), R.id.tv_order_status));
        assertEquals("D2026010200002", text(row(list, 0), R.id.tv_order_num));
    }

    @Test
    public void aTabTappedBeforeTheListArrivesShowsOnlyItsOwnOrders() {
        OrderActivity a;
        synchronized (s.store) { // the server answers neither list until the tab is tapped
            a = open(OrderActivity.TYPE_NO_PAY_ORDER);
            a.findViewById(R.id.tv_receiver_order).performClick();
        }
        ListView list = a.findViewById(R.id.order_list);
        // A dialog that has shown and then hidden again marks the answers as handled; only the
        // tapped tab's single order may then be listed, not the unpaid tab's late answer.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, rows(list).getCount());
        assertEquals("D2026010200002", text(row(list, 0), R.id.tv_order_num));
    }

    @Test
    public void cancelNeedsAReason() {
        OrderActivity a = open(OrderActivity.TYPE_NO_PAY_ORDER);
        ListView list = a.findViewById(R.id.order_list);
        TestSupport.waitFor(() -> rows(list).getCount() == 1);
        row(list, 0).findViewById(R.id.btn_cancel).performClick();
        // The cancel popup is tracked on the application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();

        // Confirming with no reason, and then with the free-text reason chosen but left empty, is
        // refused by a toast each time; the order keeps status 1.
        content.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        content.findViewById(R.id.rl_other_reason).performClick();
        content.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入取消原因", ShadowToast.getTextOfLatestToast());
        assertEquals("1", order(s, "D2026010300003").getString("orderStatus"));

        // A preset reason is accepted: the order moves to status 6 with that reason as its remark,
        // the row disappears and the empty view shows.
        content.findViewById(R.id.rl_high_price).performClick();
        content.findViewById(R.id.btn_ok).performClick();
        TestSupport.waitFor(() -> rows(list).getCount() == 0);
        assertEquals("6", order(s, "D2026010300003").getString("orderStatus"));
        assertEquals("价格有点贵", order(s, "D2026010300003").getString("cancelRemark"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_order_null).getVisibility());
    }

    @Test
    public void confirmReceipt() {
        OrderActivity a = open(OrderActivity.TYPE_NO_RECE_ORDER);
        ListView list = a.findViewById(R.id.order_list);
        TestSupport.waitFor(() -> rows(list).getCount() == 1);
        row(list, 0).findViewById(R.id.btn_commit).performClick();
        // The confirmation dialog must be accepted before the order moves to status 4 and leaves
        // the tab.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_dlg_confirm).performClick();
        TestSupport.waitFor(() -> rows(list).getCount() == 0);
        assertEquals("4", order(s, "D2026010200002").getString("orderStatus"));
    }

    @Test
    public void payAndDetailOpenTheirScreens() {
        OrderActivity a = open(OrderActivity.TYPE_NO_PAY_ORDER);
        ListView list = a.findViewById(R.id.order_list);
        TestSupport.waitFor(() -> rows(list).getCount() == 1);
        row(list, 0).findViewById(R.id.btn_pay).performClick();
        // Pay opens the pay screen with the order's number and amount; the detail button opens the
        // detail screen by orderNo.
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("alipay", pay.getStringExtra("payType"));
        assertEquals("D2026010300003", pay.getStringExtra("paySn"));
        assertEquals("428.00", pay.getStringExtra("payAmount"));

        row(list, 0).findViewById(R.id.btn_show_order_detail).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("D2026010300003", detail.getStringExtra("orderNo"));
    }

    @Test
    public void payOnlineOffersTheGatewaysAndStaysUnpaid() {
        OrderActivity a = open(OrderActivity.TYPE_NO_SEND_ORDER);
        ListView list = a.findViewById(R.id.order_list);
        TestSupport.waitFor(() -> rows(list).getCount() == 1);
        // The single order awaiting shipment shows the online-pay button.
        View offline = row(list, 0);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.btn_pay_online).getVisibility());
        offline.findViewById(R.id.btn_pay_online).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof OnLinePayDialog);
        OnLinePayDialog dialog = (OnLinePayDialog) ShadowDialog.getLatestDialog();
        // The dialog offers four payment types and starts on the default one with the order's
        // 264.00.
        assertEquals(4, ((android.view.ViewGroup) dialog.findViewById(R.id.ll_pay_type)).getChildCount());
        assertEquals("alipay", dialog.getPayType());
        assertEquals("264.00", dialog.getPayPrice());

        // Paying through the dialog reports failure by toast, starts no screen and leaves
        // onlinePayStatus at 0.
        dialog.findViewById(R.id.tv_pay_now).performClick();
        TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(0, order(s, "D2026010400004").getIntValue("onlinePayStatus"));
    }
}
