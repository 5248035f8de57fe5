/*
 * Tests checkout from the order screen through order creation, the pay screen and the success
 * screen, using a StubServer seeded with a default address. Order screens are built from intents
 * and wait for their asynchronous preview. Tests submit through a helper that drains earlier
 * started activities, so only the reply's screen is caught. They then look the created order up in
 * the server's orders bag by the number the next screen received. Pay-screen tests tap pay now at
 * once and read each gateway's outcome from the status text, toasts and started activities. One
 * test runs under an extra shadow that makes a payment come back paid.
 */
package com.velvadex.order;

import static com.velvadex.order.OrderListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.PaidAlipay;
import com.velvadex.R;
import com.velvadex.TestSupport;
import com.velvadex.activity.CouponActivity;
import com.velvadex.activity.order.OrderPayActivity;
import com.velvadex.activity.order.OrderSubmitActivity;
import com.velvadex.activity.pay.PaySuccessActivity;
import com.velvadex.stubserver.StubServer;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** The order screen, creating the order, the pay screen through the payment stand-ins, and the result screens. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    /**
     * A fresh server per test, set up and logged into in setUp.
     */
    private StubServer s;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        s = TestSupport.server();
        TestSupport.login(s);
        // The default address gives the order screen a recipient to show without a picker.
        s.store.bag("1", "addresses").add(JSON.parseObject("{\"addressId\":\"9001\",\"recipient\":\"张三\","
                + "\"recipientMobile\":\"13800000001\",\"pcdName\":\"北京市 北京市 朝阳区\",\"address\":\"建国路1号\","
                + "\"fullAddress\":\"北京市 北京市 朝阳区 建国路1号\",\"isDefault\":\"1\"}"));
    }

    /**
     * Adds one checked unit of goods 1, standard 101, at dealer 201; callers pass a new cartId for
     * each order because a submit empties the cart.
     */
    private void cart(String cartId) {
        s.store.bag("1", "cart").add(JSON.parseObject("{\"cartId\":\"" + cartId + "\",\"goodsId\":\"1\",\"sellerId\":\"201\","
                + "\"goodsStandardId\":\"101\",\"quantity\":1,\"is_check\":true}"));
    }

    /** The order screen as the cart opens it after choosing a dealer: it loads the preview itself. */
    private OrderSubmitActivity orderScreen(Intent intent) {
        OrderSubmitActivity a = Robolectric.buildActivity(OrderSubmitActivity.class, intent).setup().get();
        ListView stores = a.findViewById(R.id.lv_order);
        // The preview arrives asynchronously, so the adapter may still be null; a single store is
        // expected because every cart line here is from dealer 201.
        TestSupport.waitFor(() -> stores.getAdapter() != null && stores.getAdapter().getCount() == 1);
        return a;
    }

    private Intent submit(OrderSubmitActivity a) {
        // forget the starts seen so far (a picker's start stays listed), so that only the reply's start is taken
        while (shadowOf(a).getNextStartedActivity() != null) ;
        a.findViewById(R.id.btn_order_pay).performClick();
        // A lambda cannot assign a local variable, so the polled intent is captured in a
        // one-element array.
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Linear scan of user 1's orders by transactionId, returning null when none matches; the tests
     * pass the paySn or order_sn the next screen received.
     */
    private JSONObject created(String transactionId) {
        for (Object o : s.store.bag("1", "orders")) {
            if (transactionId.equals(((JSONObject) o).getString("transactionId"))) return (JSONObject) o;
        }
        return null;
    }

    @Test
    public void orderScreenShowsThePreviewAndSubmittingCreatesTheOrder() {
        cart("5001");
        OrderSubmitActivity a = orderScreen(new Intent(app, OrderSubmitActivity.class));
        View root = a.getWindow().getDecorView();
        assertEquals("张三", text(root, R.id.tv_addr_person_name));
        assertEquals("¥369.00", text(root, R.id.tv_pay_sums));
        // Six payment-type rows on the order screen, compared with four in the order list's
        // online-pay dialog.
        assertEquals(6, ((ViewGroup) a.findViewById(R.id.ll_pay_type)).getChildCount());
        ListView stores = a.findViewById(R.id.lv_order);
        View store = stores.getAdapter().getView(0, null, stores);
        assertEquals("北京众诚汽配", text(store, R.id.tv_order_item_store));
        assertEquals("普通配送（¥10.00）", text(store, R.id.tv_peisong_common_type));
        assertEquals("加急配送（¥25.00）", text(store, R.id.tv_peisong_jiaji_type));

        // Submitting with the default pay type creates the order and opens the pay screen with the
        // total.
        Intent pay = submit(a);
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("alipay", pay.getStringExtra("payType"));
        assertEquals("369.00", pay.getStringExtra("payAmount"));
        JSONObject order = created(pay.getStringExtra("paySn"));
        assertEquals("1", order.getString("orderStatus"));
        assertEquals("369.00", order.getString("realAmount"));
        // The submitted cart line is removed, which is why later tests add a new cart entry before
        // each order.
        assertTrue(s.store.bag("1", "cart").isEmpty());
    }

    /** Goods 1 at dealer 201 has the seed's gift promotion: the goods row, its gift and the store's promotions popup. */
    @Test
    public void orderScreenShowsTheSeededPromotionAndItsGift() {
        cart("5001");
        OrderSubmitActivity a = orderScreen(new Intent(app, OrderSubmitActivity.class));
        ListView stores = a.findViewById(R.id.lv_order);
        View store = stores.getAdapter().getView(0, null, stores);
        assertEquals("满赠", text(store, R.id.tv_sale_title));
        assertEquals("曼牌机油滤芯", text(store, R.id.tv_promotion_gift_name));
        assertEquals("¥45.00", text(store, R.id.tv_promotion_gift_price));
        assertEquals("¥369.00", text(a.getWindow().getDecorView(), R.id.tv_pay_sums)); // a gift takes nothing off

        assertEquals(View.VISIBLE, store.findViewById(R.id.tv_sale_type).getVisibility());
        store.findViewById(R.id.tv_sale_type).performClick();
        // The promotions popup is tracked on the application's shadow, not the activity's.
        ListView promotions = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.goods_sales_list);
        assertEquals(1, promotions.getAdapter().getCount());
        View promotion = promotions.getAdapter().getView(0, null, promotions);
        assertEquals("满赠", text(promotion, R.id.tv_sale_title));
        assertEquals("买二送滤芯", text(promotion, R.id.tv_sale_rule));
        assertEquals("曼牌机油滤芯", text(promotion, R.id.tv_promotion_gift_name));
    }

    /** Buy now from the goods screen: the intent it sends, with the preview GOODS_BUY_NOW gave it. */
    @Test
    public void totalCountsTheChosenDeliveryAsTheOrderDoes() throws Exception {
        // The preview comes from a real POST to the buy-now endpoint and is passed in data along
        // with the item's ids, the way the goods screen supplies it.
        Intent buyNow = new Intent(app, OrderSubmitActivity.class).putExtra("buyNow", true)
                .putExtra("data", post(URLConstants.GOODS_BUY_NOW, "userId=1&goodsId=1&sellerId=201&quantity=1&goodsStandardId=101"))
                .putExtra("goodsId", "1").putExtra("sellerId", "201").putExtra("quantity", "1").putExtra("goodsStandards", "101");
        OrderSubmitActivity a = orderScreen(buyNow);
        ListView stores = a.findViewById(R.id.lv_order);
        View store = stores.getAdapter().getView(0, null, stores);
        // Switching to urgent delivery gives 359 + 25 = ¥384.00, where the default ¥369.00 was 359
        // + 10.
        store.findViewById(R.id.ll_peisong_jiaji).performClick();
        assertEquals("¥384.00", text(a.getWindow().getDecorView(), R.id.tv_pay_sums));
        Intent pay = submit(a);
        assertEquals("384.00", pay.getStringExtra("payAmount"));
        JSONObject order = created(pay.getStringExtra("paySn"));
        assertEquals("384.00", order.getString("realAmount"));
        // The created order records the chosen delivery price, not the default one.
        assertEquals("25.00", order.getJSONObject("express").getString("price"));
        assertEquals("1", order.getJSONArray("goods").getJSONObject(0).getString("goodsQuantity"));
    }

    /** The store's coupon, picked as the order screen opens the picker, comes off the total with the delivery chosen. */
    @Test
    public void aPickedCouponComesOffTheTotalAndTheOrderUsesIt() {
        cart("5001");
        OrderSubmitActivity a = orderScreen(new Intent(app, OrderSubmitActivity.class));
        View root = a.getWindow().getDecorView();
        ListView stores = a.findViewById(R.id.lv_order);
        View store = stores.getAdapter().getView(0, null, stores);
        assertEquals("1张可用", text(store, R.id.tv_order_coupons)); // the used and the expired ones are not offered
        store.findViewById(R.id.tv_order_coupons).performClick();
        // The picker is started for a result, so its intent is taken from the for-result list; it
        // builds the picker and is then matched in receiveResult.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        CouponActivity picker = Robolectric.buildActivity(CouponActivity.class, pick).setup().get();
        ((ListView) picker.findViewById(R.id.lv_coupons)).performItemClick(null, 1, 1);
        // Delivers the picker's result code and intent back to the order screen as its activity
        // result.
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("- ¥20", text(store, R.id.tv_order_coupons));
        assertEquals("¥349.00", text(root, R.id.tv_pay_sums)); // 359 + 10 - 20
        store.findViewById(R.id.ll_peisong_jiaji).performClick();
        assertEquals("¥364.00", text(root, R.id.tv_pay_sums)); // 359 + 25 - 20

        Intent pay = submit(a);
        assertEquals("364.00", pay.getStringExtra("payAmount"));
        JSONObject order = created(pay.getStringExtra("paySn"));
        assertEquals("364.00", order.getString("realAmount"));
        assertEquals("20.00", order.getString("coupon_amount"));
        // Coupon 301 in user 1's home data is the one picked, and creating the order marks it
        // used.
        JSONObject coupon = (JSONObject) s.store.map("1", "home").getJSONArray("coupons").stream()
                .filter(c -> ((JSONObject) c).getIntValue("couponId") == 301).findFirst().get();
        assertEquals(1, coupon.getIntValue("isUsed"));
    }

    @Test
    public void offlineAndCreditOrdersGoStraightToPaySuccess() {
        cart("5001");
        OrderSubmitActivity offline = orderScreen(new Intent(app, OrderSubmitActivity.class));
        // Choosing offline payment makes the reply open the success screen directly, with the
        // order already at status 2.
        offline.findViewById(R.id.rl_offline_pay).performClick();
        Intent done = submit(offline);
        assertEquals(PaySuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("offlinepay", done.getStringExtra("payType"));
        JSONObject order = created(done.getStringExtra("order_sn"));
        assertEquals("2", order.getString("orderStatus"));
        assertTrue(order.getBooleanValue("offline"));

        // A second cart line is needed because the first submit emptied the cart.
        cart("5002");
        OrderSubmitActivity credit = orderScreen(new Intent(app, OrderSubmitActivity.class));
        credit.findViewById(R.id.rl_credit_pay).performClick();
        done = submit(credit);
        assertEquals("creditpay", done.getStringExtra("payType"));
        order = created(done.getStringExtra("order_sn"));
        // The whole 369.00 goes on credit, leaving 0.00 to pay.
        assertEquals("369.00", order.getString("creditAmount"));
        assertEquals("0.00", order.getString("payAmount"));
    }

    /** The pay screen as the order list opens it for the seeded unpaid order. */
    private OrderPayActivity payScreen(String payType) {
        // Pay now is tapped right after setup, so every caller gets a payment already under way
        // for the seeded unpaid order of 428.00.
        Intent intent = new Intent(app, OrderPayActivity.class).putExtra("fromMyOrder", true).putExtra("payType", payType)
                .putExtra("paySn", "D2026010300003").putExtra("payAmount", "428.00").putExtra("useOrderSnParams", true);
        OrderPayActivity p = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
        p.findViewById(R.id.tv_pay_now).performClick();
        return p;
    }

    @Test
    public void payScreenPaysThroughTheStandInsAndTheOrderStaysUnpaid() {
        OrderPayActivity alipay = payScreen("alipay");
        TestSupport.waitFor(() -> "支付失败，订单未支付".equals(text(alipay.getWindow().getDecorView(), R.id.tv_pay_status)));
        // A failed payment starts no further screen.
        assertNull(shadowOf(alipay).getNextStartedActivity());

        OrderPayActivity jd = payScreen("jdpay");
        TestSupport.waitFor(() -> "支付已取消，订单未支付".equals(text(jd.getWindow().getDecorView(), R.id.tv_pay_status)));

        payScreen("wxpay");
        Intent[] answer = new Intent[1];
        // This gateway's answer is started outside the pay screen, so it is read from the
        // application's shadow.
        TestSupport.waitFor(() -> (answer[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Building the entry screen from that intent plays the answer back: with no paid code set,
        // it toasts a cancel, finishes and starts nothing.
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, answer[0]).setup().get();
        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
        assertNull(shadowOf(wx).getNextStartedActivity());
        // None of the three attempts changes the seeded order, which stays at status 1.
        assertEquals("1", OrderListTest.order(s, "D2026010300003").getString("orderStatus"));
    }

    @Test
    @Config(shadows = PaidAlipay.class)
    public void onlyAPaidAnswerOpensPaySuccess() {
        OrderPayActivity alipay = payScreen("alipay");
        Intent[] next = new Intent[1];
        // Under the shadow configured above, the same pay path now opens the success screen for
        // the seeded order.
        TestSupport.waitFor(() -> (next[0] = shadowOf(alipay).getNextStartedActivity()) != null);
        assertEquals(PaySuccessActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("D2026010300003", next[0].getStringExtra("order_sn"));

        PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class, next[0]).setup().get();
        assertEquals("订单编号：D2026010300003", text(success.getWindow().getDecorView(), R.id.tv_pay_order_sn));
        // The pay screen finishes once the success screen has been opened.
        TestSupport.waitFor(alipay::isFinishing);
        success.findViewById(R.id.btn_pay_finished).performClick();
        assertTrue(success.isFinishing());
        // Closing the success screen sends a broadcast, and the last one sent must carry the order
        // list's refresh action.
        assertEquals("com.qipeimall.order.refesh", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());

        payScreen("wxpay");
        TestSupport.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        next[0].putExtra("wxapi_resp_errCode", 0); // WeChat's answer, as paid
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, next[0]).setup().get();
        Intent fromWx = shadowOf(wx).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), fromWx.getComponent().getClassName());
        assertEquals("D2026010300003", fromWx.getStringExtra("order_sn"));
    }

    /**
     * Posts form as a URL-encoded UTF-8 body and returns the reply's data field as a JSON string.
     * The \A delimiter makes next() read the whole body as one token, and an empty body makes
     * next() throw.
     */
    static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return JSON.parseObject(in.next()).getString("data");
        }
    }
}
