/*
 * Tests the "me" tab of MainActivity: the user card and counts, the rows that open account
 * screens, a guest's path to login, and the daily sign-in. Each test opens the tab, waits for its
 * replies, and for rows in the ListView lays the list out first so that their views exist. Clicks
 * are checked through the intents that Robolectric records as started.
 */
package com.velvadex.account;

import static com.velvadex.account.AccountTest.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.TestSupport;
import com.velvadex.activity.CouponActivity;
import com.velvadex.activity.MainActivity;
import com.velvadex.activity.MessageActivity;
import com.velvadex.activity.address.AddressManagerActivity;
import com.velvadex.activity.bill.MyCreditLimitActivity;
import com.velvadex.activity.jfshop.CreditsShopListActivity;
import com.velvadex.activity.loan.LoanExplainActivity;
import com.velvadex.activity.login.LoginActivity;
import com.velvadex.activity.more.AboutUsActivity;
import com.velvadex.activity.more.FavoriteActivity;
import com.velvadex.activity.more.MyPointActivity;
import com.velvadex.activity.more.SettingActivity;
import com.velvadex.activity.order.OrderActivity;
import com.velvadex.activity.order.RefundOrderActivity;
import com.velvadex.activity.personal.PersonalEditActivity;
import com.velvadex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The "me" tab: the user card, the counts, the rows that open the account's screens, and the daily sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    private StubServer s;
    /**
     * Kept so that a test can pause and resume the main screen after it returns from login.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        // Each test gets a fresh seeded server and a guest user; tests that need a user call
        // TestSupport.login themselves.
        s = TestSupport.server();
    }

    /** The app's main screen on the "me" tab, once the user info (or, for a guest, the service phone) is in. */
    private void openMeTab(boolean loggedIn) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.tab_me).performClick();
        // The service phone arrives for guests and users alike, so it marks the tab's first reply;
        // a logged-in user also waits for a non-empty name.
        TestSupport.waitFor(() -> "400-800-1234".equals(text(R.id.tv_service_phone))
                && (!loggedIn || !text(R.id.tv_user_name).isEmpty()));
    }

    /** Lays the list out tall enough for all its rows: they are bound again, as when scrolling through them. */
    private void showAllRows() {
        ListView lv = main.findViewById(R.id.lv);
        // An exact 480 by 4000 size lets the ListView bind every row; without it the later rows
        // have no views, and text would return "".
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 4000);
    }

    private String text(int id) {
        TextView v = main.findViewById(id);
        // A missing view reads as "", so waits keep polling instead of throwing.
        return v == null ? "" : v.getText().toString();
    }

    private String opened(int id) {
        main.findViewById(id).performClick();
        // getNextStartedActivity takes the oldest recorded start off the queue, so each call sees
        // the start caused by its own click.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheUserAndTheCounts() {
        TestSupport.login(s);
        openMeTab(true);
        assertEquals("Test User", text(R.id.tv_user_name));
        // The name and user level come from the seeded user "1".
        assertEquals("普通用户", text(R.id.tv_user_credit));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_logined).getVisibility());
        showAllRows();
        assertEquals("12", text(R.id.tv_me_collect_count));
        assertEquals("2", text(R.id.tv_me_coupon_count));
    }

    @Test
    public void theRowsOpenTheAccountScreens() {
        TestSupport.login(s);
        // Sets the loan applyStatus in the server store before the tab loads, so the reply shows
        // the loan row.
        s.store.map("1", "loan").put("applyStatus", 2);
        openMeTab(true);
        showAllRows();
        main.findViewById(R.id.ll_no_send).performClick();
        Intent unsent = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), unsent.getComponent().getClassName());
        // The unsent-orders row opens OrderActivity with type 2, and the all-orders row with type
        // 0.
        assertEquals(2, unsent.getIntExtra("type", -1));
        main.findViewById(R.id.rl_all_order).performClick();
        assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("type", -1));
        assertEquals(RefundOrderActivity.class.getName(), opened(R.id.ll_order_return));
        assertEquals(AddressManagerActivity.class.getName(), opened(R.id.rl_address));
        assertEquals(FavoriteActivity.class.getName(), opened(R.id.ll_me_collect));
        assertEquals(CouponActivity.class.getName(), opened(R.id.ll_me_coupon));
        assertEquals(MessageActivity.class.getName(), opened(R.id.fl_message_layout));
        assertEquals(MyCreditLimitActivity.class.getName(), opened(R.id.ll_me_credit));
        assertEquals(MyPointActivity.class.getName(), opened(R.id.rl_my_jf));
        assertEquals(CreditsShopListActivity.class.getName(), opened(R.id.rl_jf_shop));
        assertEquals(SettingActivity.class.getName(), opened(R.id.fl_setting_layout));
        assertEquals(AboutUsActivity.class.getName(), opened(R.id.rl_me_about_app));
        assertEquals(PersonalEditActivity.class.getName(), opened(R.id.tv_user_edit));
        // a loan applied for shows its row
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_ljl_loan).getVisibility());
        assertEquals(LoanExplainActivity.class.getName(), opened(R.id.rl_ljl_loan));
    }

    @Test
    public void aGuestLogsInFromTheTab() {
        openMeTab(false);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_nologin).getVisibility());
        // For a guest, the account rows open LoginActivity instead of their own screens.
        assertEquals(LoginActivity.class.getName(), opened(R.id.rl_my_jf));
        assertEquals(LoginActivity.class.getName(), opened(R.id.rl_all_order));
        main.findViewById(R.id.btn_no_login).performClick();
        // The login screen is started from the intent that the main screen launched.
        LoginActivity login = AccountTest.start(LoginActivity.class, shadowOf(main).getNextStartedActivity());
        AccountTest.type(login, R.id.user_name_view, "13800000001");
        AccountTest.type(login, R.id.user_password_view, "123456");
        AccountTest.click(login, R.id.btn_login);
        // the main screen's tab switch closes the login screen; back on the tab, the user shows
        TestSupport.waitFor(login::isFinishing);
        // Pausing and resuming makes the tab load again, now with the stored login.
        controller.pause().resume();
        TestSupport.waitFor(() -> "Test User".equals(text(R.id.tv_user_name)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_logined).getVisibility());
    }

    @Test
    public void dailySignInGivesPointsOnceADay() {
        TestSupport.login(s);
        openMeTab(true);
        assertEquals("每日签到", text(R.id.tv_sign_point));
        main.findViewById(R.id.tv_sign_point).performClick();
        toast("签到成功");
        assertEquals("已签到", text(R.id.tv_sign_point));
        // After the first sign-in, the store holds 510 points under key "201" for user "1".
        assertEquals(510, s.store.map("1", "points").getJSONObject("201").getIntValue("balancePoint"));

        main.findViewById(R.id.tv_sign_point).performClick();
        toast("今天已签到");
        // A second sign-in on the same day is refused and leaves the balance at 510.
        assertEquals(510, s.store.map("1", "points").getJSONObject("201").getIntValue("balancePoint"));
    }
}
