/*
 * Tests the "more" screens: the about-us links, the company texts and agreement, the feedback form
 * with its service list, and the settings actions. Expected texts come from the server's seed, so
 * the tests follow the seed rather than fixed strings. Screens start through the helpers in
 * AccountTest, and replies are awaited with TestSupport.waitFor.
 */
package com.velvadex.account;

import static com.velvadex.account.AccountTest.click;
import static com.velvadex.account.AccountTest.start;
import static com.velvadex.account.AccountTest.text;
import static com.velvadex.account.AccountTest.toast;
import static com.velvadex.account.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.TestSupport;
import com.velvadex.activity.SearchActivity;
import com.velvadex.activity.more.AboutActivity;
import com.velvadex.activity.more.AboutUsActivity;
import com.velvadex.activity.more.AgreementActivity;
import com.velvadex.activity.more.CompanyIntroduceActivity;
import com.velvadex.activity.more.ContactUsActivity;
import com.velvadex.activity.more.LeaveMessageActivity;
import com.velvadex.activity.more.SettingActivity;
import com.velvadex.stubserver.StubServer;
import com.velvadex.view.VersionPopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** About, about us, agreement, company, contact, the feedback form and the settings. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    private StubServer s;

    @Before
    public void setUp() {
        s = TestSupport.server();
    }

    /**
     * Clicks the view and returns the class of the activity that the click recorded as started.
     */
    private static String opened(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aboutUsOpensTheCompanyScreens() {
        AboutUsActivity a = start(AboutUsActivity.class, new Intent());
        assertEquals(CompanyIntroduceActivity.class.getName(), opened(a, R.id.rl_company_intruduce));
        assertEquals(ContactUsActivity.class.getName(), opened(a, R.id.rl_contact_us));
        assertEquals(SearchActivity.class.getName(), opened(a, R.id.rl_about_search));
        assertEquals(AboutActivity.class.getName(), opened(a, R.id.rl_about_us));
    }

    @Test
    public void companyInfoIsShown() {
        // The seeded company object supplies the profile, contact, about-us and protocol texts
        // compared below.
        JSONObject company = s.store.seed.getJSONObject("company");
        CompanyIntroduceActivity intro = start(CompanyIntroduceActivity.class, new Intent());
        TestSupport.waitFor(() -> company.getString("companyProfile").equals(text(intro, R.id.tv_company_profile)));
        ContactUsActivity us = start(ContactUsActivity.class, new Intent());
        TestSupport.waitFor(() -> company.getString("contactUs").equals(text(us, R.id.tv_contact_us)));
        AboutActivity ab = start(AboutActivity.class, new Intent());
        TestSupport.waitFor(() -> company.getString("aboutUs").equals(text(ab, R.id.tv_about_us)));
        // The version label is read directly after the about text has loaded.
        assertEquals("v3.0.0", text(ab, R.id.tv_version));

        AgreementActivity ag = start(AgreementActivity.class, new Intent());
        WebView web = ag.findViewById(R.id.webview);
        // The agreement reaches the WebView through loadData, so the test compares the last loaded
        // data with the seed's protocol.
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadData() != null);
        assertEquals(company.getString("protocol"), shadowOf(web).getLastLoadData().data);
    }

    @Test
    public void leaveAMessageAndPickAServiceQq() {
        TestSupport.login(s);
        LeaveMessageActivity a = start(LeaveMessageActivity.class, new Intent());
        type(a, R.id.et_message, "发货快一点");
        click(a, R.id.btn_submit);
        // Submitting without a title is refused with a toast before any request is sent.
        toast("标题不能为空");

        type(a, R.id.et_msg_title, "建议");
        click(a, R.id.btn_submit);
        toast("提交留言成功");
        // bag("1", "feedback") is the list that the server stores for user "1"; the first entry
        // must hold the title and content that were sent.
        JSONArray feedback = s.store.bag("1", "feedback");
        assertEquals("建议", feedback.getJSONObject(0).getString("title"));
        assertEquals("发货快一点", feedback.getJSONObject(0).getString("content"));
        // After a successful submit, the title field is cleared.
        assertEquals("", text(a, R.id.et_msg_title));

        click(a, R.id.btn_service);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_qq_service);
        // The service list fills from the screen's first reply; the seed yields exactly two
        // entries, each shown as name:number.
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 0); // the numbers come in the screen's first reply
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("客服小张:10001", list.getAdapter().getItem(0));
    }

    @Test
    public void settingsClearTheCacheAndCheckTheVersion() {
        SettingActivity a = start(SettingActivity.class, new Intent());
        click(a, R.id.rl_clear_cache);
        // The latest dialog is the confirmation that the cache row opened; the clear runs only
        // after its confirm button is clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btn_dlg_confirm).performClick();
        toast("清除成功");
        // After clearing, the cache size label reads "0K".
        assertEquals("0K", text(a, R.id.tv_cache_size));

        click(a, R.id.rl_version);
        // The version check ends in a VersionPopupWindow, so the test waits until that is the
        // latest popup.
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof VersionPopupWindow);
    }
}
