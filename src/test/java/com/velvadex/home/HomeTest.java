/*
 * Starts the main activity against a stub server and checks the home tab through the intents it
 * starts and the broadcasts it receives, not through the started screens themselves. startHome
 * builds the activity and waits until the category grid has items, and the other helpers rely on
 * that data being present. tap clicks a view and returns the next started intent, and target
 * reduces that intent's component to a bare class name. Where a tap behaves differently for guests
 * and users, the test logs in midway. After each test the controller is taken down so no activity
 * outlives it.
 */
package com.velvadex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.velvadex.R;
import com.velvadex.TestSupport;
import com.velvadex.activity.MainActivity;
import com.velvadex.bean.UserInfo;
import com.velvadex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home tab: its sections, ads, grids, ticker, search mode, version popup, login check and broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private StubServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    @After
    public void tearDown() {
        // Only tests that built an activity have a controller; pause, stop and destroy run the
        // lifecycle callbacks in order before the next test starts.
        if (controller != null) controller.pause().stop().destroy();
    }

    private void startHome() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The category grid is filled from the server reply, so a non-empty grid shows the home
        // data has arrived and the other sections can be read.
        TestSupport.waitFor(() -> grid(R.id.category_view).getCount() > 0);
    }

    private AdapterView<?> grid(int id) {
        return (AdapterView<?>) main.findViewById(id);
    }

    /** The grid of one of the four goods sections. */
    private AdapterView<?> goods(int sectionId) {
        // Each goods section holds its own view with the id gridview, so the lookup first narrows
        // to the section to pick the right one of the four.
        return (AdapterView<?>) main.findViewById(sectionId).findViewById(R.id.gridview);
    }

    private void tapItem(AdapterView<?> list, int position) {
        // A null view with a matching position and id is enough to fire the grid's item listener.
        list.performItemClick(null, position, position);
    }

    private Intent tap(int id) {
        main.findViewById(id).performClick();
        // The intent is read right after the click, so the click handler must start the activity
        // at once; next removes it from the shadow's queue, so each started intent is read only
        // once.
        return next();
    }

    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        // Strips everything up to the last dot, so ".activity.LoginActivity" becomes
        // "LoginActivity" and the checks do not depend on the package.
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void homeShowsTheServersSectionsAndTheGuideOnce() {
        startHome();
        assertEquals(5, grid(R.id.category_view).getCount()); // four categories and "更多"
        assertEquals(4, grid(R.id.home_hot_brand_view).getCount());
        assertEquals(4, goods(R.id.home_new_view).getCount()); // goodsType 1
        assertEquals(4, ((android.view.ViewGroup) main.findViewById(R.id.pointLL)).getChildCount());
        View row = goods(R.id.home_new_view).getAdapter().getView(0, null, goods(R.id.home_new_view));
        // No login happens before this test, so the price row shows the member-only text instead
        // of a price.
        assertEquals("价格：会员可见", ((TextView) row.findViewById(R.id.goods_price)).getText().toString());

        // versionCode 300 shows the guide over the page, without the footer, until it is tapped
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_guide_img).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_foot).getVisibility());
        main.findViewById(R.id.iv_guide_img).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.iv_guide_img).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_foot).getVisibility());
    }

    @Test
    public void adsOpenWhatTheirTypeSays() {
        startHome();
        // The gallery's ad opens the web activity with the ad's URL, built on the stub server's
        // base address.
        Intent web = tap(R.id.adgallery);
        assertEquals("HomeAdsH5Activity", target(web));
        assertEquals(server.base() + "/h5/spring", web.getStringExtra("url"));
        // Each image of this ad block opens a different target: the category screen, a brand goods
        // list, a goods detail by id, and the brand screen.
        assertEquals("CategoryActivity", target(tap(R.id.iv_cate_1_4_1)));
        Intent brand = tap(R.id.iv_cate_1_4_2);
        assertEquals("GoodsListActivity", target(brand));
        assertEquals("1", brand.getStringExtra("cate_id"));
        assertEquals("brand", brand.getStringExtra("from"));
        assertEquals("1", tap(R.id.iv_cate_1_4_3).getStringExtra("goods_id"));
        assertEquals("BrandActivity", target(tap(R.id.iv_cate_1_4_4)));
        // Items of ads4GridView open a goods list filtered by category, with from set to category
        // rather than brand.
        tapItem(grid(R.id.ads4GridView), 0);
        Intent category = next();
        assertEquals("11", category.getStringExtra("cate_id"));
        assertEquals("category", category.getStringExtra("from"));

        // the points shop and the loan need a login
        Intent loan = tap(R.id.iv_cate_1_4_5);
        assertEquals("LoginActivity", target(loan));
        assertEquals(1, loan.getIntExtra("fromType", 0));
        // As a guest, item 0 of this grid leads to login like the loan image above; after
        // TestSupport.login the same taps reach the points shop at item 0 and the loan explanation
        // at item 1.
        tapItem(grid(R.id.adsVerticalListView5), 0);
        assertEquals("LoginActivity", target(next()));
        TestSupport.login(server);
        tapItem(grid(R.id.adsVerticalListView5), 0);
        assertEquals("CreditsShopListActivity", target(next()));
        tapItem(grid(R.id.adsVerticalListView5), 1);
        assertEquals("LoanExplainActivity", target(next()));
    }

    @Test
    public void gridsAndMoreLinksOpenTheirGoodsLists() {
        startHome();
        tapItem(grid(R.id.category_view), 0);
        Intent category = next();
        assertEquals("GoodsListActivity", target(category));
        assertEquals("1", category.getStringExtra("cate_id"));
        assertEquals("保养用品", category.getStringExtra("name"));
        // Position 4 is the fifth cell after the four categories, and it opens the full category
        // screen instead of a goods list.
        tapItem(grid(R.id.category_view), 4);
        assertEquals("CategoryActivity", target(next()));
        tapItem(grid(R.id.home_hot_brand_view), 0);
        Intent brand = next();
        assertEquals("3", brand.getStringExtra("cate_id"));
        assertEquals("brand", brand.getStringExtra("from"));
        assertEquals("BrandActivity", target(tap(R.id.tv_home_more_brand)));

        tapItem(goods(R.id.home_hot_view), 0);
        Intent detail = next();
        assertEquals("GoodsDetailActivity", target(detail));
        assertEquals("1", detail.getStringExtra("goods_id"));
        // The recommended section's more link carries goodsType 2 and isHomeMore, and
        // ll_news_product_more carries goodsType 4.
        Intent more = tap(R.id.ll_home_recommed_more);
        assertTrue(more.getBooleanExtra("isHomeMore", false));
        assertEquals(2, more.getIntExtra("goodsType", 0));
        assertEquals(4, tap(R.id.ll_news_product_more).getIntExtra("goodsType", 0));
    }

    @Test
    public void newsTickerOpensTheNewsDetail() {
        startHome();
        TextView ticker = (TextView) main.findViewById(R.id.stv_news);
        // The ticker text is set once the news reply arrives, so the test waits for the leading
        // bracket of the formatted text before reading it.
        TestSupport.waitFor(() -> ticker.getText().toString().startsWith("["));
        assertEquals("[公告] 平台春节发货安排", ticker.getText().toString());
        Intent detail = tap(R.id.stv_news);
        assertEquals("NewsDetailActivity", target(detail));
        assertEquals("12", detail.getStringExtra("newsId"));
        // newsType 2 and fromHome travel with the intent so that the detail can route back to the
        // matching tab, as NewsTest checks.
        assertEquals(2, detail.getIntExtra("newsType", 0));
        assertTrue(detail.getBooleanExtra("fromHome", false));
        assertEquals("HomeNewsActivity", target(tap(R.id.iv_news_list)));
    }

    @Test
    public void searchModeScanAndVoice() {
        startHome();
        main.findViewById(R.id.tv_search_key).performClick();
        // Clicking the search key opens a popup of search modes; picking VIN relabels the key and
        // makes the search screen open with vinSearch set.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.tv_search_key_vin).performClick();
        assertEquals("VIN", ((TextView) main.findViewById(R.id.tv_search_key)).getText().toString());
        Intent search = tap(R.id.tv_home_search_txt);
        assertEquals("SearchActivity", target(search));
        assertTrue(search.getBooleanExtra("vinSearch", false));
        assertEquals("ScanVINCodeActivity", target(tap(R.id.iv_scan)));
        assertEquals("SearchVoiceActivity", target(tap(R.id.iv_voice_search)));
    }

    @Test
    public void versionPopupOffersTheUpdate() {
        startHome();
        // The version popup appears some time after the home data, so the test waits for it
        // instead of reading it right after startHome.
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = pop.getContentView();
        // The version number shown comes from the server's reply; confirming opens the download
        // URL with ACTION_VIEW and closes the popup.
        assertTrue(((TextView) content.findViewById(R.id.tv_dlg_version)).getText().toString().endsWith("3.1.0"));
        content.findViewById(R.id.btn_dlg_confirm).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.base() + "/download/app.apk", view.getDataString());
        assertFalse(pop.isShowing());
    }

    @Test
    public void aNewerVersionWithFewerDigitsIsOfferedToo() {
        // A two-part version such as 4.0 must still count as newer than the app's three-part
        // version, so the popup has to appear even though it has fewer digits.
        server.store.seed.getJSONObject("version").put("versionNo", "4.0");
        startHome();
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(((TextView) content.findViewById(R.id.tv_dlg_version)).getText().toString().endsWith("4.0"));
    }

    @Test
    public void aLoginTheServerNoLongerAcceptsIsLoggedOut() {
        TestSupport.login(server);
        // The token saved by login is revoked in the store before the activity starts, so the
        // server refuses it; the activity must then clear the login and open the login screen with
        // isFromDetail set.
        server.store.revokeToken(RuntimeEnvironment.getApplication()
                .getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("appToken", null));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        TestSupport.waitFor(() -> !UserInfo.getInstance().isLogin());
        Intent login = next();
        assertEquals("LoginActivity", target(login));
        assertTrue(login.getBooleanExtra("isFromDetail", false));
    }

    @Test
    public void messagesNeedALogin() {
        startHome();
        Intent login = tap(R.id.ll_msg_layout);
        assertEquals("LoginActivity", target(login));
        // A guest tapping messages gets the login screen with isFromDetail false, unlike the
        // revoked-token case, where it is true.
        assertFalse(login.getBooleanExtra("isFromDetail", true));
        TestSupport.login(server);
        assertEquals("MessageActivity", target(tap(R.id.ll_msg_layout)));
    }

    @Test
    public void refreshAndLoanBroadcasts() {
        startHome();
        // The seed is changed after the first load, so only the refresh broadcast can drop the
        // grid from 5 cells to 4 (one category fewer plus the extra cell) and hide the ads_3
        // section.
        server.store.seed.getJSONObject("home").getJSONArray("cate_list").remove("4");
        server.store.seed.getJSONObject("ads").put("ads_3", new JSONArray());
        // the actions share the prefix of the app's own tab-change action
        String prefix = MainActivity.ACTION_CHANGE_VIEW.substring(0, MainActivity.ACTION_CHANGE_VIEW.indexOf("activity."));
        main.sendBroadcast(new Intent(prefix + "home.refresh"));
        TestSupport.waitFor(() -> grid(R.id.category_view).getCount() == 4);
        assertEquals(View.GONE, main.findViewById(R.id.home_ads_3).getVisibility()); // ads_3 came back empty
        main.sendBroadcast(new Intent(prefix + "home.ljlui"));
        // The loan broadcast leads to an activity start later, so peek waits without consuming the
        // intent that next then reads.
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("LoanExplainActivity", target(next()));
    }

    @Test
    public void aFailedRequestShowsTheCachedPage() {
        startHome();
        // The first start fills the cache; once that activity is destroyed and the server stopped,
        // a second start must still show five categories and four new goods from that cache.
        controller.pause().stop().destroy();
        server.stop();
        startHome();
        assertEquals(5, grid(R.id.category_view).getCount());
        assertEquals(4, goods(R.id.home_new_view).getCount());
    }
}
