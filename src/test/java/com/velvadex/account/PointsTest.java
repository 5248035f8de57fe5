/*
 * Drives the points screens, the credit list and the points shop against the StubServer that setUp
 * logs in before each test, then checks both the screens and the server's store. The points checks
 * rest on dealer 201, where the user holds 500 points and goods 501 costs 100, so buy(quantity)
 * followed by submit leaves 500 − 100 × quantity. pointsOrder and balance read the store directly,
 * so those assertions see what the server recorded rather than what a screen showed.
 */
package com.velvadex.account;

import static com.velvadex.account.AccountTest.click;
import static com.velvadex.account.AccountTest.start;
import static com.velvadex.account.AccountTest.text;
import static com.velvadex.account.AccountTest.toast;
import static com.velvadex.account.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.TestSupport;
import com.velvadex.activity.address.AddressManagerActivity;
import com.velvadex.activity.jfshop.CreditGoodDetailActivity;
import com.velvadex.activity.jfshop.CreditOrderSubmitActivity;
import com.velvadex.activity.jfshop.CreditsShopListActivity;
import com.velvadex.activity.more.MyCreditsActivity;
import com.velvadex.activity.more.MyPointActivity;
import com.velvadex.activity.more.PointDetailActivity;
import com.velvadex.activity.order.OrderActivity;
import com.velvadex.activity.order.OrderDetailActivity;
import com.velvadex.activity.pay.PaySuccessActivity;
import com.velvadex.bean.CreditsBean;
import com.velvadex.order.OrderListTest;
import com.velvadex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** My points and their log, the credit totals, and the points shop from the list to a submitted order. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    private StubServer s;

    @Before
    public void setUp() {
        s = TestSupport.server();
        TestSupport.login(s);
    }

    /** Rows of a list with a pull header and footer. */
    private static int rows(ListView l) {
        // getCount of the wrapped list includes the pull header and footer views, so they are
        // subtracted: an adapter count of 12 with one header and one footer gives 10 rows. No
        // adapter yet counts as 0, which lets waitFor poll before the first reply.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** The user's newest points-shop order, or null. */
    private JSONObject pointsOrder() {
        // Keeps the first order, in the bag's own order, whose isPointOrder is 1. Returns null
        // when none was stored, which pointsAreSpentOnlyWhenEnough relies on.
        return (JSONObject) s.store.bag("1", "orders").stream()
                .filter(o -> ((JSONObject) o).getIntValue("isPointOrder") == 1).findFirst().orElse(null);
    }

    private int balance(String agentId) {
        // The dealer must have an entry in the user's points map, or getJSONObject returns null
        // and the call fails. Example: after buying two of goods 501 at dealer 201 this reads 500
        // − 200 = 300.
        return s.store.map("1", "points").getJSONObject(agentId).getIntValue("balancePoint");
    }

    @Test
    public void myPointsAndThePointLog() {
        MyPointActivity a = start(MyPointActivity.class, new Intent());
        // The total comes from a server reply, so the test polls for it and counts the list only
        // after it has arrived.
        TestSupport.waitFor(() -> "530".equals(text(a, R.id.tv_avalible_ponit)));
        assertEquals(2, rows(a.findViewById(R.id.lv_my_point)));

        a.findViewById(R.id.tv_point_detail).performClick();
        // The detail screen is built from the intent the link recorded, and its total is asserted
        // without waiting, unlike its log, which is polled.
        Intent detail = shadowOf(a).getNextStartedActivity();
        PointDetailActivity d = start(PointDetailActivity.class, detail);
        assertEquals("530", text(d, R.id.tv_avalible_point));
        TestSupport.waitFor(() -> rows(d.findViewById(R.id.lv_point_detail)) == 2);
    }

    @Test
    public void creditTotalsAndLines() {
        MyCreditsActivity a = start(MyCreditsActivity.class, new Intent());
        // Polled because the credit totals come from a server reply; the screen must show the
        // amount with the ¥ sign and two decimals.
        TestSupport.waitFor(() -> "¥50000.00".equals(text(a, R.id.tv_credit_amount)));
        ListView list = a.findViewById(R.id.lv_credits);
        assertEquals(1, rows(list));
        // getItem takes a position that counts the header rows, so the header count is added to
        // reach the first data row.
        assertEquals("北京众诚汽配", ((CreditsBean) list.getAdapter().getItem(list.getHeaderViewsCount())).getSellerCompanyName());
    }

    @Test
    public void theShopListsPagesAndOpensAGoods() throws IOException {
        CreditsShopListActivity a = start(CreditsShopListActivity.class, new Intent());
        ListView list = a.findViewById(R.id.listView);
        // The first page holds 10 rows.
        TestSupport.waitFor(() -> rows(list) == 10);
        // a page that failed to load comes with the next pull
        s.stop();
        // With the server stopped this load-more request fails, and the failure toast is checked.
        a.onLoadMore(0);
        toast("请求失败，请稍后再试");
        TestSupport.restart(s);
        a.onLoadMore(0);
        // After TestSupport.restart the same call must bring the remaining 2 rows, 10 + 2 = 12, so
        // the page that failed is loaded again and not skipped.
        TestSupport.waitFor(() -> rows(list) == 12);

        // performItemClick takes a ListView position, so the header count selects the first goods;
        // its intent must carry the dealer, the goods id and the goods code.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(CreditGoodDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(201, open.getIntExtra("agentId", 0));
        assertEquals(501, open.getIntExtra("goodsId", 0));
        assertEquals("JF501", open.getStringExtra("goodsCode"));
    }

    private CreditGoodDetailActivity detail(int agentId, int goodsId) {
        // The goods code is built as "JF" plus the id, the same form the shop list sends (JF501
        // for goods 501).
        CreditGoodDetailActivity a = start(CreditGoodDetailActivity.class, new Intent().putExtra("agentId", agentId)
                .putExtra("goodsId", goodsId).putExtra("goodsCode", "JF" + goodsId));
        // An empty name means the goods reply has not arrived yet, and every later step needs the
        // loaded goods.
        TestSupport.waitFor(() -> !text(a, R.id.tv_goods_name).isEmpty());
        return a;
    }

    /** Buys goods 501 (100 points at dealer 201) and opens the confirmation screen with the reply. */
    private CreditOrderSubmitActivity buy(int quantity) {
        CreditGoodDetailActivity a = detail(201, 501);
        // The quantity is typed before the exchange tap so that the points check uses it.
        type(a, R.id.et_credit_number, String.valueOf(quantity));
        click(a, R.id.tv_change_goods);
        // The exchange check goes through the server, so the test polls with peek, which leaves
        // the intent queued for getNextStartedActivity.
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return start(CreditOrderSubmitActivity.class, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void buyWithAnAddressAndDeliveryAndSubmitSpendsThePoints() {
        // A default address (isDefault "1") is put in the user's address bag before the submit
        // screen opens, so that screen fills the recipient from it.
        s.store.bag("1", "addresses").add(JSONObject.parseObject("{\"addressId\":\"9001\",\"recipient\":\"张三\","
                + "\"recipientMobile\":\"13912345678\",\"address\":\"建国路1号\",\"pcdName\":\"北京市 北京市 朝阳区\",\"isDefault\":\"1\"}"));
        CreditOrderSubmitActivity a = buy(2);
        assertEquals("张三", text(a, R.id.tv_addr_person_name));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_credits_pay).getVisibility());
        // the urgent delivery adds its price to the total
        TestSupport.waitFor(() -> a.findViewById(R.id.ll_peisong_jiaji) != null);
        a.findViewById(R.id.ll_peisong_jiaji).performClick();
        assertEquals("¥25.00", text(a, R.id.tv_pay_sums));
        click(a, R.id.btn_order_pay);
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent done = shadowOf(a).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), done.getComponent().getClassName());
        // payType "pointpay" is what the result screen receives for this points payment.
        assertEquals("pointpay", done.getStringExtra("payType"));

        // Two of goods 501 at 100 points each leave 500 − 200 = 300 at dealer 201.
        assertEquals(300, balance("201"));
        JSONObject order = pointsOrder();
        // The order number sent to the result screen is the stored order's transactionId, and the
        // urgent option chosen above is stored as expressId "2".
        assertEquals(done.getStringExtra("order_sn"), order.getString("transactionId"));
        assertEquals("2", order.getJSONObject("express").getString("expressId"));
        // The shop stock of goods 501 must read 18 after the two units are taken.
        assertEquals(18, s.store.map("shop", "stock").getIntValue("501"));
    }

    @Test
    public void theAddressPickedOnTheAddressScreenIsUsed() {
        CreditOrderSubmitActivity a = buy(1);
        // No address was added, so the empty-address prompt shows, and submitting is refused with
        // a toast.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_address_null).getVisibility());
        click(a, R.id.btn_order_pay);
        toast("请选择收获地址");

        a.findViewById(R.id.tv_address_null).performClick();
        // The address screen is started for a result, and its record is kept so that receiveResult
        // can answer that same request.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AddressManagerActivity.class.getName(), pick.getComponent().getClassName());
        // The picked address is added to the server's bag before the result arrives, so the id
        // 9002 passed back exists there.
        s.store.bag("1", "addresses").add(JSONObject.parseObject("{\"addressId\":\"9002\",\"recipient\":\"李四\"}"));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("addressId", "9002")
                .putExtra("addressName", "李四").putExtra("addressPhone", "13900000000")
                .putExtra("addressArea", "广东省 广州市 天河区").putExtra("addressDetail", "天河路1号"));
        // The recipient on screen comes from the result's extras.
        assertEquals("李四", text(a, R.id.tv_addr_person_name));
        click(a, R.id.btn_order_pay);
        TestSupport.waitFor(() -> pointsOrder() != null);
        // The stored order takes the picked recipient, and one unit leaves 500 − 100 = 400.
        assertEquals("李四", pointsOrder().getString("recipient"));
        assertEquals(400, balance("201"));
    }

    @Test
    public void pointsAreSpentOnlyWhenEnough() {
        // goods 508 costs 900 points at dealer 201, where the user has 500
        CreditGoodDetailActivity a = detail(201, 508);
        click(a, R.id.tv_change_goods);
        toast("亲，您的积分不够兑换宝贝哦");
        // Nothing is started, the balance stays at 500 and no points order is stored, so the
        // refusal leaves the server unchanged.
        assertNull(shadowOf(a).peekNextStartedActivity());
        assertEquals(500, balance("201"));
        assertNull(pointsOrder());
    }

    /** The submitted points order is one of the user's orders: the list and the detail show it in points. */
    @Test
    public void aPointsOrderIsListedAndDetailedInPoints() {
        s.store.bag("1", "addresses").add(JSONObject.parseObject("{\"addressId\":\"9001\",\"recipient\":\"张三\","
                + "\"recipientMobile\":\"13912345678\",\"address\":\"建国路1号\",\"pcdName\":\"北京市 北京市 朝阳区\",\"isDefault\":\"1\"}"));
        CreditOrderSubmitActivity a = buy(2);
        click(a, R.id.btn_order_pay);
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

        // The unsent-orders tab must list 2 orders, and the first row must be the new points
        // order.
        OrderActivity orders = OrderListTest.open(OrderActivity.TYPE_NO_SEND_ORDER);
        ListView list = orders.findViewById(R.id.order_list);
        TestSupport.waitFor(() -> OrderListTest.rows(list).getCount() == 2);
        View row = OrderListTest.row(list, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_is_point_order).getVisibility());
        // A points order's row shows its price under the points label: 100 per unit and the
        // quantity X2.
        assertEquals("积分：", OrderListTest.text(row, R.id.tv_vip_price_tip));
        assertEquals("100", OrderListTest.text(row, R.id.tv_vip_price));
        assertEquals("X2", OrderListTest.text(row, R.id.tv_count));

        row.findViewById(R.id.btn_show_order_detail).performClick();
        OrderDetailActivity detail = start(OrderDetailActivity.class, shadowOf(orders).getNextStartedActivity());
        TestSupport.waitFor(() -> detail.findViewById(R.id.tv_is_point_order).getVisibility() == View.VISIBLE);
        // The detail's point line carries 200, which is 2 × 100 for the two units.
        assertEquals("返回积分200点", text(detail, R.id.tv_order_point));
        ListView goods = detail.findViewById(R.id.lv_order);
        // The goods row is built straight from the adapter and shows the per-unit price in points.
        assertEquals("100积分", OrderListTest.text(goods.getAdapter().getView(0, null, goods), R.id.tv_goods_price));
    }
}
