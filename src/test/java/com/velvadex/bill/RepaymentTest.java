/*
 * Drives the repayment screen, opened with billStatus 1 against a fresh StubServer, and checks the
 * order each confirm click leaves as the last entry of user "1"'s credit repayments. Each test
 * opens the screen through BillTest.open and waits for the pay-type rows before clicking anything.
 * It then waits on a toast, on the screen finishing or on a started activity, because order and
 * payment answers arrive asynchronously. The outcome depends on the pay type: the default Alipay
 * answers unpaid unless the PaidAlipay shadow is configured, a WeChat answer is delivered by
 * opening WXPayEntryActivity by hand, and JD reports a cancel.
 */
package com.velvadex.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.PaidAlipay;
import com.velvadex.R;
import com.velvadex.TestSupport;
import com.velvadex.activity.bill.MyBillRepaymentActivity;
import com.velvadex.activity.bill.RempaymentSuccessActivity;
import com.velvadex.stubserver.StubServer;
import com.velvadex.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Repaying from "提前还款" (this month's 116.00, see BillTest): the order is made, the payment stand-ins answer. */
@RunWith(RobolectricTestRunner.class)
public class RepaymentTest {

    /**
     * Recreated in setUp for every test; its store holds the user data the assertions read back.
     */
    private StubServer s;

    @Before
    public void setUp() {
        s = TestSupport.server();
        // Login runs against the server just made, so the screens in each test load that logged-in
        // user's bill.
        TestSupport.login(s);
    }

    private MyBillRepaymentActivity open() {
        MyBillRepaymentActivity a = BillTest.open(MyBillRepaymentActivity.class, new Intent().putExtra("billStatus", 1));
        // The pay-type rows are filled by an asynchronous load; tests click rl_weixin_pay or
        // rl_jd_pay only after at least one row exists.
        TestSupport.waitFor(() -> ((LinearLayout) a.findViewById(R.id.ll_pay_type)).getChildCount() > 0);
        return a;
    }

    private JSONArray repayments() {
        // The tests treat the last element of this array as the order created by the most recent
        // confirm click.
        return s.store.map("1", "credit").getJSONArray("repayments");
    }

    private static EditText amount(MyBillRepaymentActivity a) {
        return (EditText) a.findViewById(R.id.et_pay_amount);
    }

    @Test
    public void repaymentIsMadeAndStaysUnpaid() {
        MyBillRepaymentActivity a = open();
        // The field starts at the full available amount, so confirming without typing repays all
        // of it.
        assertEquals("116.00", amount(a).getText().toString());
        assertEquals("可还116.00元", BillTest.text(a, R.id.tv_total_repayment));
        // Three rows, matching the three types the tests pick: Alipay, WeChat and JD.
        assertEquals(3, ((LinearLayout) a.findViewById(R.id.ll_pay_type)).getChildCount());
        // Alipay (sortNum 1) is preselected; its stand-in answers unpaid
        a.findViewById(R.id.tv_repayment_confirm).performClick();
        TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject r = repayments().getJSONObject(repayments().size() - 1);
        assertEquals("116.00", r.getString("payCreditAmount"));
        assertEquals(1, r.getIntValue("payType"));
        assertFalse(r.getBooleanValue("paid"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void payTypeChangedWhileTheRepaymentIsMadeKeepsTheOneSent() {
        MyBillRepaymentActivity a = open();
        // Both clicks happen while this thread holds the store's lock, so the switch to WeChat
        // lands before the test releases the store; the order must still carry the type selected
        // when confirm was clicked.
        synchronized (s.store) {
            a.findViewById(R.id.tv_repayment_confirm).performClick();
            a.findViewById(R.id.rl_weixin_pay).performClick();
        }
        TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // 1 is Alipay's payType, not WeChat's 5, so the later click did not alter the order
        // already being sent.
        assertEquals(1, repayments().getJSONObject(repayments().size() - 1).getIntValue("payType"));
    }

    @Test
    @Config(shadows = PaidAlipay.class)
    public void paidRepaymentOpensTheResult() {
        MyBillRepaymentActivity a = open();
        // A one-decimal amount is accepted as typed, and the result screen receives it unchanged
        // as "16.5", not reformatted to "16.50".
        amount(a).setText("16.5");
        a.findViewById(R.id.tv_repayment_confirm).performClick();
        // Finishing marks that the paid answer was handled; only then is the next started activity
        // the result screen.
        TestSupport.waitFor(a::isFinishing);
        Intent result = BillTest.next(a, RempaymentSuccessActivity.class);
        assertEquals("16.5", result.getStringExtra("rempaymentMoney"));
    }

    @Test
    public void weChatPaidRepaymentOpensTheResultAndClosesTheRepayment() {
        MyBillRepaymentActivity a = open();
        a.findViewById(R.id.rl_weixin_pay).performClick();
        a.findViewById(R.id.tv_repayment_confirm).performClick();
        // WeChat answers by starting the app's WXPayEntryActivity
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The intent the app started for WeChat is reused with errCode 0, WeChat's success code,
        // to open WXPayEntryActivity the way a WeChat callback would.
        WXPayEntryActivity answer = BillTest.open(WXPayEntryActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().putExtra("wxapi_resp_errCode", 0));
        assertEquals("116.00", BillTest.next(answer, RempaymentSuccessActivity.class).getStringExtra("rempaymentMoney"));
        // The repayment screen closes only after the WeChat answer has opened the result screen
        // with the full 116.00.
        TestSupport.waitFor(a::isFinishing);
        // payType codes seen in these tests: 1 for Alipay, 5 for WeChat and 9 for JD.
        assertEquals(5, repayments().getJSONObject(repayments().size() - 1).getIntValue("payType"));
    }

    @Test
    public void jdPayIsChosenAndItsCancelIsShown() {
        MyBillRepaymentActivity a = open();
        a.findViewById(R.id.rl_jd_pay).performClick();
        a.findViewById(R.id.tv_repayment_confirm).performClick();
        TestSupport.waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(9, repayments().getJSONObject(repayments().size() - 1).getIntValue("payType"));
    }

    @Test
    public void amountIsClampedToTwoDecimalsAndTheAvailableAmount() {
        MyBillRepaymentActivity a = open();
        EditText et = amount(a);
        // 999 exceeds the 116.00 available and is replaced by that maximum.
        et.setText("999");
        assertEquals("116.00", et.getText().toString());
        // Extra decimals are cut, not rounded: 12.345 becomes 12.34 rather than 12.35.
        et.setText("12.345");
        assertEquals("12.34", et.getText().toString());
        // A lone point gets a leading zero.
        et.setText(".");
        assertEquals("0.", et.getText().toString());
        // After a leading zero no further digit is accepted, so "05" is left as "0".
        et.setText("05");
        assertEquals("0", et.getText().toString());
        // A zero amount is refused with a toast before any order is made.
        a.findViewById(R.id.tv_repayment_confirm).performClick();
        assertEquals("还款金额必须大于0", ShadowToast.getTextOfLatestToast());
        // The modify button clears the field, and an empty amount gets a different toast from a
        // zero one.
        a.findViewById(R.id.tv_modify_pay_amount).performClick();
        assertTrue(et.getText().toString().isEmpty());
        a.findViewById(R.id.tv_repayment_confirm).performClick();
        assertEquals("请输入还款金额", ShadowToast.getTextOfLatestToast());
        // Neither refused confirm created an order, so the list keeps the 2 entries it held before
        // the test.
        assertEquals(2, repayments().size());
    }
}
