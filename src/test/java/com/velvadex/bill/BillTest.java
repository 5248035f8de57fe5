/*
 * Checks the credit-limit, bill, statement and repayment screens of the logged-in user against the
 * StubServer, asserting the amounts that follow from the seed described on the class. The static
 * helpers open activities, read views and unwrap list adapters; LoanTest reuses open, text and
 * next. Most tests wait for a server reply with TestSupport.waitFor, then follow a tap by reading
 * the intent Robolectric recorded, and where the flow goes on they open that intent as a new
 * activity. bill(n) builds the statement numbers from the current month, so the expected values
 * move with the calendar.
 */
package com.velvadex.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.TestSupport;
import com.velvadex.activity.bill.BillRepaymentDetailActivity;
import com.velvadex.activity.bill.MyAllBillActivity;
import com.velvadex.activity.bill.MyBillActivity;
import com.velvadex.activity.bill.MyBillRepaymentActivity;
import com.velvadex.activity.bill.MyCreditConsumeDetailActivity;
import com.velvadex.activity.bill.MyCreditGoodDetailActivity;
import com.velvadex.activity.bill.MyCreditLimitActivity;
import com.velvadex.activity.bill.MyCreditLimitDetailActivity;
import com.velvadex.activity.bill.RempaymentSuccessActivity;
import com.velvadex.activity.bill.WczBillListActivity;
import com.velvadex.activity.bill.YczBillListActivity;
import com.velvadex.activity.bill.YczDetailActivity;
import com.velvadex.stubserver.StubServer;
import com.velvadex.view.mylistview.MyListView;
import com.velvadex.view.Titlebar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Credit and bills of the seeded user against the stand-in server. The seed (see BillApi) gives credit orders of
 * 1056.00 two months ago, 798.00 + 180.00 last month and 138.00 this month; repayments of 1056.00 last month and
 * 1000.00 this month. So both statements are paid off, 22.00 went to this month's orders and 116.00 is owed.
 */
@RunWith(RobolectricTestRunner.class)
public class BillTest {

    private StubServer s;

    @Before
    public void setUp() {
        s = TestSupport.server();
        TestSupport.login(s);
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setClass points the intent at cls, so an intent recorded from another screen can be
        // opened as it is. setup() takes the activity through its lifecycle to a resumed, visible
        // state before it is returned.
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    static String text(Activity a, int id) {
        // The view must be a TextView or the cast throws; the text is copied to a String for
        // comparison.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The list's own adapter (without the header and footer rows). */
    static ListAdapter rows(Activity a, int listId) {
        ListAdapter adapter = ((ListView) a.findViewById(listId)).getAdapter();
        // A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter
        // whose count includes those views. Unwrapping leaves only the data rows, so index 0 is
        // the first data row.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The number of rows, or -1 while the list has no adapter. */
    static int count(Activity a, int listId) {
        ListAdapter adapter = rows(a, listId);
        // Returning -1 rather than 0 tells "no adapter yet" apart from an empty list:
        // waitFor(count >= 0) ends once the adapter is set, even when it has no rows.
        return adapter == null ? -1 : adapter.getCount();
    }

    static View row(Activity a, int listId, int i) {
        // Each call builds a new row view with a null convertView and the list as its parent, so
        // two calls give two separate views of the same row.
        return rows(a, listId).getView(i, null, (ListView) a.findViewById(listId));
    }

    static Intent next(Activity a, Class<?> expected) {
        // getNextStartedActivity removes the intent from the queue, so each call sees the next
        // start. When nothing was started it returns null, and getComponent then fails.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The statement number of the month so many months ago. */
    static String bill(int monthsAgo) {
        // Counts back from the first day of this month and formats the result as yyyyMM after a B.
        // Across a year end, in January bill(1) gives the previous year followed by 12.
        return "B" + LocalDate.now().withDayOfMonth(1).minusMonths(monthsAgo).format(DateTimeFormatter.ofPattern("yyyyMM"));
    }

    @Test
    public void myCreditLimit() {
        MyCreditLimitActivity a = open(MyCreditLimitActivity.class, new Intent());
        TestSupport.waitFor(() -> !text(a, R.id.tv_my_total_credit).isEmpty());
        assertEquals("50000.00", text(a, R.id.tv_my_total_credit));
        // The 50000.00 limit less the 116.00 owed gives the 49884.00 balance.
        assertEquals("49884.00", text(a, R.id.tv_my_balance_credit));
        assertEquals("116.00", text(a, R.id.tv_my_used_credit));
        a.findViewById(R.id.rl_my_used_credit).performClick();
        next(a, MyAllBillActivity.class);
        ((Titlebar) a.findViewById(R.id.titlebar)).getRightTextRl().performClick();
        next(a, MyCreditLimitDetailActivity.class);
    }

    @Test
    public void creditLimitLog() {
        MyCreditLimitDetailActivity a = open(MyCreditLimitDetailActivity.class, new Intent());
        // Six entries: four credit orders (1056, 798, 180 and 138) and two repayments (1056 and
        // 1000).
        TestSupport.waitFor(() -> count(a, R.id.lv_detail_list) == 6);
        assertEquals("50000.00", text(a, R.id.tv_detail_total_credit));
        // newest first: this month's order, then the repayment made this month
        View order = row(a, R.id.lv_detail_list, 0), repay = row(a, R.id.lv_detail_list, 1);
        assertEquals("-138.00", text(order, R.id.tv_cl_detail_lv_amount));
        // Orders appear as negative amounts and repayments as positive ones.
        assertEquals("+1000.00", text(repay, R.id.tv_cl_detail_lv_amount));
        order.findViewById(R.id.ll_credit_detail_item).performClick();
        assertEquals("C9004", next(a, MyCreditConsumeDetailActivity.class).getStringExtra("orderNo"));
        repay.findViewById(R.id.ll_credit_detail_item).performClick();
        assertEquals("R9002", next(a, BillRepaymentDetailActivity.class).getStringExtra("orderNo"));
    }

    @Test
    public void creditLogComesInPagesOfTen() {
        // six more orders paid with credit today (in the orders area's shape, see OrderApi)
        for (int i = 0; i < 6; i++) {
            // Each added order is shaped like a credit order: orderStatus "2", 1.00 paid with
            // credit, no goods, and created now in epoch seconds. Each is put at the head of the
            // bag.
            JSONObject order = new JSONObject();
            order.put("orderNo", "D" + i);
            order.put("createdAt", System.currentTimeMillis() / 1000);
            order.put("orderStatus", "2");
            order.put("creditAmount", "1.00");
            order.put("goods", new com.alibaba.fastjson.JSONArray());
            s.store.bag("1", "orders").add(0, order);
        }
        MyCreditLimitDetailActivity a = open(MyCreditLimitDetailActivity.class, new Intent());
        // With 6 + 6 = 12 entries, the first page stops at 10.
        TestSupport.waitFor(() -> count(a, R.id.lv_detail_list) == 10);
        View footer = ((MyListView) a.findViewById(R.id.lv_detail_list)).getMyListViewFooter();
        // Tapping the footer loads the next page, which holds the remaining 2.
        footer.performClick();
        TestSupport.waitFor(() -> count(a, R.id.lv_detail_list) == 12);
        assertEquals("the footer leaves its loading state", View.GONE, footer.findViewById(R.id.mylistview_footer_hint).getVisibility());
        // A further load-more finds nothing, so the count stays at 12; a refresh starts again from
        // the first page of 10.
        a.onLoadMore(0);
        TestSupport.waitFor(() -> count(a, R.id.lv_detail_list) == 12);
        a.onRefresh(0);
        TestSupport.waitFor(() -> count(a, R.id.lv_detail_list) == 10);
    }

    @Test
    public void allBillsUnbilledAndBilledTabs() {
        MyAllBillActivity a = open(MyAllBillActivity.class, new Intent());
        // The unbilled tab lists only this month's order; the other three orders are on
        // statements.
        TestSupport.waitFor(() -> count(a, R.id.lv_wcz_bill) == 1);
        // 116.00 owed is this month's 138.00 less 22.00, the part of the 1000.00 repayment left
        // after last month's 978.00 statement was paid.
        assertEquals("116.00", text(a, R.id.tv_wcz_pay_amount));
        assertEquals("22.00", text(a, R.id.tv_wcz_already_pay_amount));
        assertEquals("提前还款", text(a, R.id.tv_all_bill_pay));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_all_bill_pay).getVisibility());
        View order = row(a, R.id.lv_wcz_bill, 0);
        assertEquals("博世 空气滤清器 0986AF", text(order, R.id.tv_bill_order_no));
        order.findViewById(R.id.ll_bill_item).performClick();
        assertEquals("C9004", next(a, MyCreditConsumeDetailActivity.class).getStringExtra("orderNo"));
        a.findViewById(R.id.ll_all_bill_pay).performClick();
        // Early repayment from the unbilled tab passes billStatus 1.
        assertEquals(1, next(a, MyBillRepaymentActivity.class).getIntExtra("billStatus", -1));
        a.findViewById(R.id.ll_wcz_already_repayment).performClick();
        next(a, WczBillListActivity.class);

        // the billed tab: last month's statement, paid off, so no pay button
        a.findViewById(R.id.ll_ycz_bill).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_ycz_bill_header).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_ycz_payoff).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_all_bill_pay).getVisibility());
        // 978.00 is last month's 798.00 + 180.00, which makes two orders.
        assertEquals("978.00", text(a, R.id.tv_ycz_already_pay_amount));
        assertEquals("本期共产生订单2笔", text(a, R.id.tv_order_amount));
        a.findViewById(R.id.ll_ycz_already_repayment).performClick();
        // The billed tab's repayment list is keyed by last month's statement number.
        assertEquals(bill(1), next(a, YczBillListActivity.class).getStringExtra("orderNo"));
        a.findViewById(R.id.rl_zdyf).performClick();
        next(a, MyBillActivity.class);
    }

    @Test
    public void billedTabChosenBeforeTheBillsArriveKeepsItsOwnList() {
        MyAllBillActivity a;
        // The lock on the store is released only after the tap, and that holds the bills reply
        // back until the billed tab is chosen.
        synchronized (s.store) {
            // the server answers only once the billed tab is chosen
            a = open(MyAllBillActivity.class, new Intent());
            a.findViewById(R.id.ll_ycz_bill).performClick();
        }
        TestSupport.waitFor(() -> "978.00".equals(text(a, R.id.tv_ycz_already_pay_amount)));
        // The shared list must show the billed tab's two orders, not the unbilled tab's one, once
        // the late reply is applied.
        assertEquals(2, count(a, R.id.lv_wcz_bill));
        assertEquals("本期共产生订单2笔", text(a, R.id.tv_order_amount));
        assertEquals(View.GONE, a.findViewById(R.id.ll_all_bill_pay).getVisibility());
    }

    @Test
    public void monthlyStatements() {
        MyBillActivity a = open(MyBillActivity.class, new Intent());
        TestSupport.waitFor(() -> count(a, R.id.lv_bill_list) > 0);
        // the newest year first, its newest month first
        LinearLayout months = (LinearLayout) row(a, R.id.lv_bill_list, 0).findViewById(R.id.ll_bill_layout);
        // The first month of the newest year is last month's statement, which is paid off at
        // 978.00.
        View last = months.getChildAt(0);
        assertEquals("978.00", text(last, R.id.tv_bill_month_money));
        assertEquals("已还清", text(last, R.id.tv_bill_month_type));
        last.findViewById(R.id.ll_bill_child).performClick();
        Intent i = next(a, YczDetailActivity.class);
        assertEquals(bill(1), i.getStringExtra("orderNo"));
        // billName is cut from the statement number: characters 1–4 give the year and the rest
        // give the month, each followed by 年 and 月.
        assertEquals(bill(1).substring(1, 5) + "年" + bill(1).substring(5) + "月", i.getStringExtra("billName"));
    }

    @Test
    public void statementDetail() {
        YczDetailActivity a = open(YczDetailActivity.class,
                new Intent().putExtra("orderNo", bill(2)).putExtra("billName", "两月前"));
        TestSupport.waitFor(() -> count(a, R.id.lv_detail_list) == 1);
        // The statement of two months ago holds the single 1056.00 order, which last month's
        // repayment paid off.
        assertEquals("1056.00", text(a, R.id.tv_ycz_already_pay_amount));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_ycz_payoff).getVisibility());
        assertEquals("本期共产生订单1笔", text(a, R.id.tv_order_amount));
        View order = row(a, R.id.lv_detail_list, 0);
        // The row names the first goods and the count of 2 items.
        assertEquals("博世 前刹车片 0986AB等2件", text(order, R.id.tv_bill_order_no));
        order.findViewById(R.id.ll_bill_item).performClick();
        assertEquals("C9001", next(a, MyCreditConsumeDetailActivity.class).getStringExtra("orderNo"));
        a.findViewById(R.id.ll_ycz_already_repayment).performClick();
        Intent i = next(a, YczBillListActivity.class);
        // Opened from a statement detail, the repayment list gets fromDetail true and that
        // statement's number.
        assertTrue(i.getBooleanExtra("fromDetail", false));
        assertEquals(bill(2), i.getStringExtra("orderNo"));
    }

    @Test
    public void statementRepayments() {
        YczBillListActivity a = open(YczBillListActivity.class,
                new Intent().putExtra("orderNo", bill(1)).putExtra("creditBillOrderNo", bill(1)));
        // count >= 0 waits only until an adapter exists; the exact row count is checked next.
        TestSupport.waitFor(() -> count(a, R.id.lv_bill_list) >= 0);
        assertEquals(1, count(a, R.id.lv_bill_list));
        View r = row(a, R.id.lv_bill_list, 0);
        // Of repayment R9002's 1000.00, 978.00 went to last month's statement; the other 22.00
        // shows among the unbilled repayments.
        assertEquals("978.00", text(r, R.id.tv_bill_amount));
        r.findViewById(R.id.ll_bill_child).performClick();
        Intent i = next(a, BillRepaymentDetailActivity.class);
        assertEquals("R9002", i.getStringExtra("orderNo"));
        // A repayment against a statement passes repayTo 2, and the unbilled list passes 1.
        assertEquals(2, i.getIntExtra("repayTo", 0));
        assertEquals(bill(1), i.getStringExtra("creditBillOrderNo"));
    }

    @Test
    public void unbilledRepayments() {
        WczBillListActivity a = open(WczBillListActivity.class, new Intent());
        TestSupport.waitFor(() -> count(a, R.id.lv_bill_list) >= 0);
        assertEquals(1, count(a, R.id.lv_bill_list));
        View r = row(a, R.id.lv_bill_list, 0);
        assertEquals("22.00", text(r, R.id.tv_bill_amount));
        r.findViewById(R.id.ll_bill_child).performClick();
        assertEquals(1, next(a, BillRepaymentDetailActivity.class).getIntExtra("repayTo", 0));
    }

    @Test
    public void repaymentDetail() {
        BillRepaymentDetailActivity a = open(BillRepaymentDetailActivity.class, new Intent()
                .putExtra("orderNo", "R9002").putExtra("repayTo", 2).putExtra("creditBillOrderNo", bill(1)));
        TestSupport.waitFor(() -> !text(a, R.id.tv_repayment_amount).isEmpty());
        // The detail shows the full 1000.00 of R9002, not the 978.00 share that the statement list
        // showed.
        assertEquals("1000.00", text(a, R.id.tv_repayment_amount));
        assertEquals("R9002", text(a, R.id.tv_repayment_orderno));
        assertEquals("信用额", text(a, R.id.tv_repayment_payto));
    }

    @Test
    public void creditOrderDetailAndGoods() {
        // from the order's row on the statement of two months ago
        YczDetailActivity bill = open(YczDetailActivity.class,
                new Intent().putExtra("orderNo", bill(2)).putExtra("billName", "两月前"));
        TestSupport.waitFor(() -> count(bill, R.id.lv_detail_list) == 1);
        row(bill, R.id.lv_detail_list, 0).findViewById(R.id.ll_bill_item).performClick();
        // The intent the row recorded is opened, so the detail gets exactly the order number the
        // statement passed.
        MyCreditConsumeDetailActivity a = open(MyCreditConsumeDetailActivity.class, next(bill, MyCreditConsumeDetailActivity.class));
        TestSupport.waitFor(() -> !text(a, R.id.tv_detail_ordernum).isEmpty());
        assertEquals("1056.00", text(a, R.id.tv_detail_total_amount));
        assertEquals("博世 前刹车片 0986AB", text(a, R.id.tv_detail_goodsname));
        assertEquals(View.GONE, a.findViewById(R.id.ll_detail_coupons).getVisibility());
        a.findViewById(R.id.ll_detail_goods).performClick();
        MyCreditGoodDetailActivity goods = open(MyCreditGoodDetailActivity.class, next(a, MyCreditGoodDetailActivity.class));
        assertEquals(2, count(goods, R.id.lv_detail_good_list));
        // row() indexes the unwrapped adapter, so index 1 is the second goods.
        assertEquals("博世 后刹车片 0986BB", text(row(goods, R.id.lv_detail_good_list, 1), R.id.tv_credit_good_name));
        // a goods row opens the same order's detail
        ((ListView) goods.findViewById(R.id.lv_detail_good_list)).performItemClick(null, 2, 0);
        // The goods tap above gave a ListView position, which counts any header rows, unlike the
        // adapter index that row() takes. Both goods belong to C9001, so the tap leads back to
        // that order.
        MyCreditConsumeDetailActivity again = open(MyCreditConsumeDetailActivity.class, next(goods, MyCreditConsumeDetailActivity.class));
        TestSupport.waitFor(() -> !text(again, R.id.tv_detail_ordernum).isEmpty());
        assertEquals("C9001", text(again, R.id.tv_detail_ordernum));
    }

    @Test
    public void resultScreenRefreshesTheLimitAndTheBills() {
        MyCreditLimitActivity a = open(MyCreditLimitActivity.class, new Intent());
        MyAllBillActivity bills = open(MyAllBillActivity.class, new Intent());
        // Both screens are waited on first, so the later change can only come from a refresh and
        // not from their first load.
        TestSupport.waitFor(() -> "116.00".equals(text(a, R.id.tv_my_used_credit)) && "116.00".equals(text(bills, R.id.tv_wcz_pay_amount)));
        // the payment is taken (as the gateway would report it); the result screen's "完成" refreshes the limit
        JSONObject paid = new JSONObject();
        paid.put("orderNo", "R1");
        paid.put("payCreditAmount", "16.00");
        paid.put("createdAt", "2099-01-01 00:00:00");
        paid.put("paid", true);
        // The repayment is added straight to the stored repayments and marked paid.
        s.store.map("1", "credit").getJSONArray("repayments").add(paid);
        RempaymentSuccessActivity done = open(RempaymentSuccessActivity.class, new Intent().putExtra("rempaymentMoney", "16.00"));
        assertEquals("16.00", text(done, R.id.tv_rempayment_money));
        ((Titlebar) done.findViewById(R.id.titlebar)).getRightTextRl().performClick();
        assertTrue(done.isFinishing());
        // 116.00 − 16.00 = 100.00 must appear on both the limit screen and the bills screen, with
        // no new load started by the test.
        TestSupport.waitFor(() -> "100.00".equals(text(a, R.id.tv_my_used_credit)) && "100.00".equals(text(bills, R.id.tv_wcz_pay_amount)));
    }
}
