/*
 * Drives the register, login, password reset, settings and profile screens under Robolectric
 * against a fresh StubServer for each test. Each test checks both what the screen shows and what
 * the server's store holds. Package-level helpers here start screens, type, click and wait for
 * toasts, and the other account tests import them. Requests run asynchronously, so every check of
 * a reply goes through TestSupport.waitFor, which pumps the main looper until a condition holds.
 */
package com.velvadex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.TestSupport;
import com.velvadex.activity.address.AddressAreaSelectActivity;
import com.velvadex.activity.login.ForgetPwdActivity;
import com.velvadex.activity.login.LoginActivity;
import com.velvadex.activity.login.RegisterActivity;
import com.velvadex.activity.login.RegisterSuccessActivity;
import com.velvadex.activity.more.SettingActivity;
import com.velvadex.activity.personal.PersonalEditActivity;
import com.velvadex.bean.UserInfo;
import com.velvadex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account: register, log in, the forgotten password, log out and the profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private StubServer s;

    @Before
    public void setUp() {
        // TestSupport.server stops any earlier server, starts one with seed data and resets
        // UserInfo to a guest, so tests share no state.
        s = TestSupport.server();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Sets the component on the given intent, so an intent the app itself started can be
        // passed in; setup() runs the screen through create, start and resume.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        // A disabled view would ignore performClick, so the test fails here rather than waiting
        // for a reply that never comes.
        assertTrue(a.findViewById(id).isEnabled());
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the toast that a reply shows. */
    static void toast(String expected) {
        // Only the latest toast is compared; the wait ends as soon as its text equals expected,
        // and fails after 10 s.
        TestSupport.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String prefs(String key) {
        // Reads the same "userinfo" preferences that TestSupport.login writes; it returns null
        // when the key is absent.
        return RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString(key, null);
    }

    /** Asks for the SMS code on a register or password screen and returns the one the server issued. */
    private String code(Activity a, String phone, String type) {
        type(a, R.id.et_register_phone1, phone);
        click(a, R.id.btn_get_auth_code);
        // The server keeps issued codes under "type:phone", for example "register:" followed by
        // the number.
        TestSupport.waitFor(() -> s.store.map("sms", "codes").containsKey(type + ":" + phone));
        String code = s.store.map("sms", "codes").getString(type + ":" + phone);
        // Waiting for the toast shows that the app has handled the reply before the code is typed.
        toast("验证码已发送：" + code); // the app has read the reply
        return code;
    }

    @Test
    public void registerWithTheSmsCodeAreaAndDealer() {
        RegisterActivity a = start(RegisterActivity.class, new Intent());
        String code = code(a, "13911112222", "register");
        type(a, R.id.et_auth_code, code);
        type(a, R.id.et_user_pwd, "secret1");
        type(a, R.id.et_user_commit_pwd, "secret1");
        type(a, R.id.et_company_name, "Fast Garage");
        // the area comes back from the picker the app opens
        a.findViewById(R.id.rl_select_area).performClick();
        // The area picker is not run. Its launch is captured, and receiveResult hands back the
        // extras that the register screen reads.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AddressAreaSelectActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("area", "北京市 北京市 朝阳区")
                .putExtra("provinceId", "11").putExtra("cityId", "1101").putExtra("districtId", "110105"));
        ListView dealers = a.findViewById(R.id.lv_company);
        // The dealer list fills from a reply that follows the area choice, so the test waits for
        // at least one row before clicking the first one.
        TestSupport.waitFor(() -> dealers.getAdapter() != null && dealers.getAdapter().getCount() > 0);
        dealers.performItemClick(null, 0, 0);
        click(a, R.id.btn_register);

        TestSupport.waitFor(() -> s.store.byPhone("13911112222") != null);
        JSONObject u = s.store.byPhone("13911112222");
        assertEquals("secret1", u.getString("password"));
        // "201" is the id of the dealer in the first row.
        assertEquals("201", u.getString("agentId"));
        assertEquals("110105", u.getString("districtId"));
        // The screen finishes before it opens the success screen, and that started intent is
        // reused below.
        TestSupport.waitFor(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RegisterSuccessActivity.class.getName(), next.getComponent().getClassName());

        // the success screen styles the phone number
        RegisterSuccessActivity done = start(RegisterSuccessActivity.class, next);
        Spanned tip = (Spanned) ((TextView) done.findViewById(R.id.tv_register_success_content)).getText();
        // The first TextAppearanceSpan must cover exactly the phone number within the tip text.
        TextAppearanceSpan span = tip.getSpans(0, tip.length(), TextAppearanceSpan.class)[0];
        assertEquals("13911112222", tip.subSequence(tip.getSpanStart(span), tip.getSpanEnd(span)).toString());
    }

    @Test
    public void logInAndWrongPasswordIsRefused() {
        LoginActivity a = start(LoginActivity.class, new Intent().putExtra("isFromDetail", true));
        type(a, R.id.user_name_view, "13800000001");
        type(a, R.id.user_password_view, "wrong-pwd");
        click(a, R.id.btn_login);
        // A refused login shows the error toast and leaves UserInfo as a guest.
        toast("用户名或密码错误");
        assertFalse(UserInfo.getInstance().isLogin());

        type(a, R.id.user_password_view, "123456");
        click(a, R.id.btn_login);
        TestSupport.waitFor(a::isFinishing);
        assertTrue(UserInfo.getInstance().isLogin());
        assertEquals("1", UserInfo.getInstance().getUserId());
        // The token saved in preferences must resolve on the server to user "1".
        assertEquals("1", s.store.byToken(prefs("appToken")).getString("id"));
        assertNull("the password is not kept on the device", prefs("password"));
        // This screen was opened with the isFromDetail extra and must return RESULT_OK when it
        // closes.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void forgottenPasswordIsResetWithTheCode() {
        ForgetPwdActivity a = start(ForgetPwdActivity.class, new Intent());
        String code = code(a, "13800000001", "findpwd");
        // Picks a code that surely differs from the issued one: "111111" if the issued code is
        // "000000", otherwise "000000".
        type(a, R.id.et_auth_code, code.equals("000000") ? "111111" : "000000");
        type(a, R.id.et_new_pwd, "newpass");
        type(a, R.id.et_commit_pwd, "newpass");
        click(a, R.id.btn_commit);
        toast("验证码错误");
        // A wrong code must leave the seeded password unchanged.
        assertEquals("123456", s.store.byPhone("13800000001").getString("password"));

        type(a, R.id.et_auth_code, code);
        click(a, R.id.btn_commit);
        TestSupport.waitFor(a::isFinishing);
        assertEquals("newpass", s.store.byPhone("13800000001").getString("password"));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutFromTheSettings() {
        TestSupport.login(s);
        // The token is read before logout because the check below needs it after the app clears
        // it.
        String token = prefs("appToken");
        SettingActivity a = start(SettingActivity.class, new Intent());
        click(a, R.id.btn_logout);
        // The wait ends only when the server has dropped the token and the screen is closing.
        TestSupport.waitFor(() -> s.store.byToken(token) == null && a.isFinishing()); // the server and the app both logged out
        assertFalse(UserInfo.getInstance().isLogin());
        // The token is overwritten with "" rather than removed, since prefs would return null for
        // a missing key.
        assertEquals("", prefs("appToken"));
    }

    @Test
    public void profileIsEditedAndSaved() {
        TestSupport.login(s);
        // The extras prefill the form; the cityId given here must reach the server on save.
        PersonalEditActivity a = start(PersonalEditActivity.class, new Intent().putExtra("companyName", "Test Garage")
                .putExtra("cityName", "").putExtra("provinceId", "11").putExtra("cityId", "1101").putExtra("districtId", "110105"));
        assertFalse(a.findViewById(R.id.et_real_name).isEnabled());
        // The first click on tv_edit unlocks the fields and the second one saves them.
        click(a, R.id.tv_edit);
        type(a, R.id.et_real_name, "张三");
        type(a, R.id.et_email, "zhang@example.com");
        click(a, R.id.tv_edit);
        toast("修改成功");
        JSONObject u = s.store.users.get("1");
        assertEquals("张三", u.getString("truename"));
        assertEquals("zhang@example.com", u.getString("email"));
        assertEquals("1101", u.getString("cityId"));
        // After saving, the fields are read-only again.
        assertFalse(a.findViewById(R.id.et_real_name).isEnabled());
    }
}
