/*
 * Walks the loan flow: the explanation screen's apply check, the application form with its photo
 * uploads and agreement, the commit, and the screen each application status leads to. The user's
 * loan record in the server store is both input and output: tests put applyStatus or applyMsg
 * there to choose the reply, and read the record back after commit. setUp does not log in, so each
 * test that needs a session logs in itself, and the guest tests get the server's refusal. apply
 * and upload poll through TestSupport.waitFor because both steps finish on a server reply.
 */
package com.velvadex.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.TestSupport;
import com.velvadex.activity.loan.LoanActivity;
import com.velvadex.activity.loan.LoanExplainActivity;
import com.velvadex.activity.loan.LoanPayH5Activity;
import com.velvadex.activity.loan.LoanResultActivity;
import com.velvadex.bean.loan.LoanApplyModel;
import com.velvadex.stubserver.StubServer;
import com.velvadex.utils.constant.URLConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The loan application: the check on the explanation screen, the form with its uploads, commit and results. */
@RunWith(RobolectricTestRunner.class)
public class LoanTest {

    private StubServer s;

    @Before
    public void setUp() {
        s = TestSupport.server();
    }

    private JSONObject loan() {
        // Tests put values into this map to choose what the server answers next.
        return s.store.map("1", "loan");
    }

    /** Taps "apply" on the explanation screen until the checked application is known; what it opened. */
    private Intent apply(LoanExplainActivity a) {
        // The toast count is taken before tapping, so only a toast from this check ends the wait.
        int toasts = ShadowToast.shownToastCount();
        TestSupport.waitFor(() -> {
            a.findViewById(R.id.iv_request).performClick();
            return shadowOf(a).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts;
        });
        // Returns null when the check ended with a toast only, as it does for status 6.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Picks a photo for an image slot through the dialog and the camera, and waits for its upload. */
    private void upload(LoanActivity a, int slot) throws IOException {
        a.findViewById(slot).performClick();
        // The latest dialog is the photo-source chooser that the slot tap opened.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_take_photo).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        // The camera intent names its output file in EXTRA_OUTPUT; a 40×30 PNG is written there so
        // the app finds a real image when the result comes back.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int toasts = ShadowToast.shownToastCount();
        // The result data is null because a camera given EXTRA_OUTPUT returns its picture through
        // that file.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // Each upload ends with a toast, either success or the server's message, so a new toast
        // marks the upload as finished.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void explanationChecksTheApplicationAndOpensTheForm() {
        TestSupport.login(s);
        Intent form = apply(BillTest.open(LoanExplainActivity.class, new Intent()));
        assertEquals(LoanActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(1, form.getIntExtra("applyStatus", 0));
    }

    @Test
    public void applicationIsFilledUploadedAgreedAndCommitted() throws IOException {
        TestSupport.login(s);
        LoanActivity a = BillTest.open(LoanActivity.class, new Intent().putExtra("applyStatus", 1));
        // Picks the credit-company type first, because which pictures commit needs depends on the
        // type.
        a.findViewById(R.id.tv_credit_company).performClick();
        type(a, R.id.et_loan_law_name, "李四");
        type(a, R.id.et_loan_law_card, "110101199001011234");
        type(a, R.id.et_loan_law_phone, "13800000002");
        type(a, R.id.et_loan_law_contact, "010-12345678");
        type(a, R.id.et_loan_law_bank_card, "6222000011112222");
        type(a, R.id.et_loan_urgent_name, "王五");
        type(a, R.id.et_loan_urgent_phone, "13800000003");
        type(a, R.id.et_loan_company_name, "示例汽修厂");
        type(a, R.id.et_loan_company_address, "北京市朝阳区示例路 2 号");
        // The four picture slots of the credit-company type are each uploaded and confirmed by the
        // success toast.
        for (int slot : new int[]{R.id.iv_credit_image_1, R.id.iv_credit_image_2, R.id.iv_credit_image_3, R.id.iv_credit_image_4}) {
            upload(a, slot);
            assertEquals("上传图片成功！", ShadowToast.getTextOfLatestToast());
        }
        // All fields and pictures are in, yet commit stays disabled until the agreement is
        // checked.
        assertFalse(a.findViewById(R.id.btn_loan_commit).isEnabled());
        a.findViewById(R.id.ll_loan_agreement).performClick();
        assertTrue(((CheckBox) a.findViewById(R.id.cb_agreement)).isChecked());
        assertTrue(a.findViewById(R.id.btn_loan_commit).isEnabled());
        // the common type also needs the organisation code and tax pictures
        a.findViewById(R.id.tv_common_company).performClick();
        assertFalse(a.findViewById(R.id.btn_loan_commit).isEnabled());
        a.findViewById(R.id.tv_credit_company).performClick();
        assertTrue(a.findViewById(R.id.btn_loan_commit).isEnabled());
        a.findViewById(R.id.btn_loan_commit).performClick();
        // The form finishes once commit is accepted, and the result screen gets applyStatus 2.
        TestSupport.waitFor(a::isFinishing);
        assertEquals(2, BillTest.next(a, LoanResultActivity.class).getIntExtra("applyStatus", 0));
        JSONObject held = loan();
        assertEquals(2, held.getIntValue("applyStatus"));
        // documentType "2" is stored for the credit-company type chosen above.
        assertEquals("2", held.getString("documentType"));
        assertEquals("李四", held.getString("legalPerson"));
        assertEquals("示例汽修厂", held.getString("companyName"));
        assertEquals("王五", held.getJSONArray("contact").getJSONObject(0).getString("name"));
        // Uploaded pictures are stored as http addresses.
        assertTrue(held.getString("businessLicenseImg").startsWith("http"));
        // slot 10 (the credit company's fourth picture) is the bank licence
        assertTrue(held.getString("bankLicenseImg").startsWith("http"));
    }

    @Test
    public void agreementPageIsShown() {
        TestSupport.login(s);
        LoanActivity a = BillTest.open(LoanActivity.class, new Intent());
        a.findViewById(R.id.tv_show_agreement).performClick();
        WebView page = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_loan_agreement);
        // Only the end of the address is checked, because its start depends on the server base.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/app/protocol?type=ljlpay"));
    }

    @Test
    public void eachApplicationStatusOpensItsScreen() {
        TestSupport.login(s);
        // Statuses 2, 4 and 5 lead to the result screen and status 3 to the web page; each pass
        // changes the stored status and then opens a new explanation screen.
        Object[][] cases = {{2, LoanResultActivity.class}, {3, LoanPayH5Activity.class}, {4, LoanResultActivity.class},
                {5, LoanResultActivity.class}};
        for (Object[] c : cases) {
            loan().put("applyStatus", c[0]);
            Intent i = apply(BillTest.open(LoanExplainActivity.class, new Intent()));
            assertEquals(((Class<?>) c[1]).getName(), i.getComponent().getClassName());
            // c[0] is a boxed Integer, so assertEquals(Object, Object) compares it by value with
            // the boxed extra.
            assertEquals(c[0], i.getIntExtra("applyStatus", 0));
            // Status 3 carries the page address for this user, and status 4 carries the
            // application to complete.
            if ((int) c[0] == 3) assertTrue(i.getStringExtra("redirectUrl").endsWith("/app/loan?userId=1"));
            if ((int) c[0] == 4) assertTrue(i.getSerializableExtra("loanApplyModel") instanceof LoanApplyModel);
        }
        loan().put("applyStatus", 6);
        loan().put("applyMsg", "暂不符合申请条件");
        // Status 6 opens nothing and shows the server's applyMsg instead.
        assertNull(apply(BillTest.open(LoanExplainActivity.class, new Intent())));
        assertEquals("暂不符合申请条件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultScreensGoHomeOrBackToTheForm() {
        // Opened without a login, the screen is driven by the status in its extras.
        LoanResultActivity checking = BillTest.open(LoanResultActivity.class, new Intent().putExtra("applyStatus", 2));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.is_loan_check_back),
                BillTest.text(checking, R.id.tv_loan_status));
        checking.findViewById(R.id.btn_loan_oper).performClick();
        // The home tab is requested by a broadcast whose vid extra names the tab, and the result
        // screen closes itself.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertTrue(home.getAction().endsWith("MainActivity.action.changeview"));
        assertEquals(R.id.tab_home, home.getIntExtra("vid", 0));
        assertTrue(checking.isFinishing());

        LoanApplyModel model = new LoanApplyModel();
        model.setLegalPerson("李四");
        // With documentType "3" the reopened form shows its personal-company section.
        model.setDocumentType("3");
        LoanResultActivity needsInfo = BillTest.open(LoanResultActivity.class,
                new Intent().putExtra("applyStatus", 4).putExtra("loanApplyModel", model));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.is_loan_complete_info),
                BillTest.text(needsInfo, R.id.btn_loan_oper));
        needsInfo.findViewById(R.id.btn_loan_oper).performClick();
        // The form is opened from the button's intent, so the name comes from the model passed
        // along.
        LoanActivity form = BillTest.open(LoanActivity.class, BillTest.next(needsInfo, LoanActivity.class));
        assertEquals("李四", BillTest.text(form, R.id.et_loan_law_name));
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_personal_company).getVisibility());
    }

    @Test
    public void grantedLoanPageTalksToTheApp() throws Exception {
        TestSupport.login(s);
        loan().put("applyStatus", 3);
        Intent page = apply(BillTest.open(LoanExplainActivity.class, new Intent()));
        LoanPayH5Activity a = BillTest.open(LoanPayH5Activity.class, page);
        WebView web = (WebView) a.findViewById(R.id.webview);
        assertEquals(page.getStringExtra("redirectUrl"), shadowOf(web).getLastLoadedUrl());
        // The page's bridge object is registered as "Phone". Its class is known only at run time,
        // so ToMineView is found and called by reflection; setAccessible lets the call through
        // even when that class is not public.
        Object phone = shadowOf(web).getJavascriptInterface("Phone");
        java.lang.reflect.Method toMine = phone.getClass().getMethod("ToMineView");
        toMine.setAccessible(true);
        toMine.invoke(phone);
        Intent tab = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        // The call asks for the me tab by broadcast and closes the page.
        assertEquals(R.id.tab_me, tab.getIntExtra("vid", 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedUploadShowsTheServerMessage() throws IOException {
        // a guest's upload is refused
        LoanActivity a = BillTest.open(LoanActivity.class, new Intent());
        // This test has no login, so the toast carries the server's refusal text.
        upload(a, R.id.iv_common_image_1);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverErrorOnUploadClosesTheLoadingDialog() throws IOException {
        TestSupport.login(s);
        // Every upload request now throws on the server; upload() still returns because the
        // failure also shows a toast.
        s.route(URLConstants.UPLOAD_IMAGE, req -> {
            throw new IllegalStateException("disk full");
        });
        LoanActivity a = BillTest.open(LoanActivity.class, new Intent());
        upload(a, R.id.iv_common_image_1);
        // The loading dialog must be dismissed after the failed request.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
